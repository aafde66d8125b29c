/*
 * Binds SectionItem rows in a sectioned list: item rows use item_custom_text and section headers
 * use item_space_section, as passed to the super constructor.
 */
package com.allalor.amigo.ui.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;

import java.util.List;

/**
 * <pre>
 *     desc   : 个人中心
 * </pre>
 */
public class PersonalCenterAdapter extends BaseSectionQuickAdapter<SectionItem, BaseViewHolder> {

    public PersonalCenterAdapter(List<SectionItem> data) {
        super(R.layout.item_custom_text, R.layout.item_space_section, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItem item) {
        BaseItemBean itemBean = item.t;
        helper.setText(R.id.tvTitle, itemBean.getTitle());
        helper.setText(R.id.tvContent, itemBean.getContent());
        // A bgDrawable of 0 means none was given, so btn_custom_item_selector is used; any other
        // value is used as the resource id itself.
        if (itemBean.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
        } else {
            helper.i(R.id.rootView, itemBean.getBgDrawable());
        }
        // Arrow visibility follows isHasArrow on the item's bean.
        helper.r(R.id.ivArrow, itemBean.isHasArrow());
    }

    /**
     * Section headers have no data bound.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, SectionItem item) {

    }
}
