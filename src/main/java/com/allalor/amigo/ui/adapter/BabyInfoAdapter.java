/*
 * Builds the rows of a sectioned list from SectionItem beans. Each row shows a portrait, title,
 * content, background and an optional arrow, and section headers bind nothing. The portrait source
 * is chosen in a fixed order. An imgDrawable of 0 hides it. A group value naming an existing file
 * is decoded directly. A group value that is not a file loads with a default chosen from
 * device_type. An empty group loads with the item's own imgDrawable as the default.
 */
package com.allalor.amigo.ui.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.SettingSPUtils;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc   : 宝贝信息
 * </pre>
 */
public class BabyInfoAdapter extends BaseSectionQuickAdapter<SectionItem, BaseViewHolder> {

    /**
     * Items use item_baby_info and section headers use item_space_section. convertHead binds nothing for
     * headers.
     */
    public BabyInfoAdapter(List<SectionItem> data) {
        super(R.layout.item_baby_info, R.layout.item_space_section, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItem item) {
        BaseItemBean itemBean = item.t;
        // An imgDrawable of 0 hides the portrait view; any other value goes through the source
        // choice below.
        if (itemBean.getImgDrawable() == 0) {
            helper.m(R.id.ivPortrait, null);
            helper.getView(R.id.ivPortrait).setVisibility(View.GONE);
        } else {
            // group is read as a file path here, and an existing file is decoded synchronously
            // inside convert, on each bind.
            if (!TextUtils.isEmpty(itemBean.getGroup())) {
                File file = new File(itemBean.getGroup());
                if (file.exists())
                    helper.setImageBitmap(R.id.ivPortrait, BitmapFactory.decodeFile(itemBean.getGroup()));
                else {
                    // device_type defaults to 0 when unset; 0, 2, 3 and 4 use ic_device_portrait
                    // as the fallback, and any other value uses ic_name_type_tenth.
                    int type = SettingSPUtils.getInstance().getInt("device_type", 0);
                    int resId;
                    if (type == 0 || type == 2 || type == 3 || type == 4) {
                        resId = R.mipmap.ic_device_portrait;
                    } else {
                        resId = R.mipmap.ic_name_type_tenth;
                    }
                    ImageLoadUtils.loadImageWithDefault(mContext, itemBean.getGroup(), resId, helper.getView(R.id.ivPortrait));
                }
            } else {
                // With an empty group, loadImageWithDefault receives that empty value and uses
                // imgDrawable as the default image.
                ImageLoadUtils.loadImageWithDefault(mContext, itemBean.getGroup(), itemBean.getImgDrawable(), helper.getView(R.id.ivPortrait));
            }
            helper.r(R.id.ivPortrait, true);
        }
        helper.setText(R.id.tvTitle, itemBean.getTitle());
        helper.setText(R.id.tvContent, itemBean.getContent());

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
