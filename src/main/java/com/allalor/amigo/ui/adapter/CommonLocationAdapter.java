/*
 * Builds the rows of a sectioned list of frequent locations from SectionItem beans using
 * item_common_location. Each row has an optional icon, title, content, background and arrow, and
 * section headers use item_space_section and bind nothing.
 */
package com.allalor.amigo.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;

import java.util.List;

/**
 * <pre>
 *     desc   : 经常出现的地点
 * </pre>
 */
public class CommonLocationAdapter extends BaseSectionQuickAdapter<SectionItem, BaseViewHolder> {


    public CommonLocationAdapter(List<SectionItem> data) {
        super(R.layout.item_common_location, R.layout.item_space_section, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SectionItem item) {
        BaseItemBean itemBean = item.t;
        // An imgDrawable of 0 hides the icon view. A nonzero value shows it and hands the id to
        // the holder, so each bind sets the icon from the current item rather than a recycled one.
        boolean hasIcon = itemBean.getImgDrawable() != 0;
        helper.getView(R.id.ivIcon).setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        if (hasIcon) {
            helper.n(R.id.ivIcon, itemBean.getImgDrawable());
        } else {
            helper.m(R.id.ivIcon, null);
        }
        helper.setText(R.id.tvTitle, itemBean.getTitle());
        helper.setText(R.id.tvContent, itemBean.getContent());
        // A bgDrawable of 0 falls back to btn_custom_item_selector; other values are used as the
        // background resource.
        if (itemBean.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
        } else {
            helper.i(R.id.rootView, itemBean.getBgDrawable());
        }
        helper.getView(R.id.ivArrow).setVisibility(itemBean.isHasArrow() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionItem item) {

    }

}
