package com.allalor.amigo.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A section header or a BaseItemBean row of a section list.
 */
public class SectionItem extends SectionEntity<BaseItemBean> {

    public SectionItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionItem(BaseItemBean t) {
        super(t);
    }
}
