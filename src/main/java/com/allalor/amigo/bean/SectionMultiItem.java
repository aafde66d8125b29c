package com.allalor.amigo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

/**
 * A section header or a BaseItemBean row shown with the layout of its item type.
 */
public class SectionMultiItem extends SectionMultiEntity<BaseItemBean> implements MultiItemEntity {
    private int itemType;

    public SectionMultiItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionMultiItem(int itemType, BaseItemBean t) {
        super(t);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
