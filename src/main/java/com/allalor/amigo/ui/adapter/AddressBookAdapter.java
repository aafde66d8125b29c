/*
 * Builds the rows of a draggable contact list from ContactBean items using item_address_book.
 * convert runs for each row as it is bound: it loads the portrait, shows the name, and adds a
 * highlighted sos label when the fifth pipe-separated field of the contact string is "1". It then
 * sets the phone, the background and the arrow icon. setArrowMode only stores the mode, so rows
 * already on screen keep their old icon until they are bound again.
 */
package com.allalor.amigo.ui.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.ContactBean;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.TextColorSizeHelper;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 通讯录
 * </pre>
 */
public class AddressBookAdapter extends BaseItemDraggableAdapter<ContactBean, BaseViewHolder> {

    /**
     * Starts at 0, so rows show the arrow icon until setArrowMode is called. -1 and every other
     * value are handled at the end of convert.
     */
    private int arrowMode;

    public AddressBookAdapter(List<ContactBean> data) {
        super(R.layout.item_address_book, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, final ContactBean item) {
        //头像
        ImageLoadUtils.loadImageWithDefault(mContext, item.getPortrait(), item.getPortraitId(), helper.getView(R.id.ivPortrait));
        // split takes a regular expression, so the pipe must be escaped; an unescaped "|" matches
        // the empty string and would split the text into single characters.
        String[] split = item.getContactString().split("\\|");
        String name = item.getName();
        if (name == null) name = "";
        TextView itemView = helper.getView(R.id.tvTitle);
        // The length check guards split[4]: "a|b|c|d|1" has five fields and gets the label, while
        // "a|b|c" or "a|b|c|d|" (trailing empty fields are dropped) fall back to the plain name
        // instead of throwing.
        if (split.length >= 5 && "1".equals(split[4])) {
            String sos = mContext.getString(R.string.sos);
            // The padded label is the same string handed to SpanInfo, so the styled text matches
            // what is inserted into nameAndSos, for example name "Ann" followed by two spaces and
            // the padded label.
            sos = String.format(" %s ", sos);
            String nameAndSos = String.format("%s  %s", name, sos);
            List<TextColorSizeHelper.SpanInfo> spanInfos = new ArrayList<>();
            spanInfos.add(new TextColorSizeHelper.SpanInfo(
                    sos, DensityUtils.sp2px(14), ContextCompat.getColor(mContext, R.color.white),
                    ContextCompat.getColor(mContext, R.color.orange), DensityUtils.dp2px(2f), true));
            CharSequence spannable = TextColorSizeHelper.buildSpannable(mContext, nameAndSos, spanInfos);
            itemView.setText(spannable);
        } else {
            helper.setText(R.id.tvTitle, name);
        }
        helper.setText(R.id.tvContent, item.getPhone());
        // A bgDrawable of 0 falls back to btn_custom_item_selector; any other value is used as the
        // background resource.
        if (item.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
        } else {
            helper.i(R.id.rootView, item.getBgDrawable());
        }

        // 0 picks ic_arrow, -1 passes false for ivArrow, and any other value, for example 1, picks
        // ic_drag.
        if (arrowMode == 0) {
            helper.n(R.id.ivArrow, R.mipmap.ic_arrow);
        } else if (arrowMode == -1) {
            helper.r(R.id.ivArrow, false);
        } else {
            helper.n(R.id.ivArrow, R.mipmap.ic_drag);
        }
    }

    /**
     * Stores the mode only; nothing is refreshed here, so the caller decides when rows are
     * rebound.
     */
    public void setArrowMode(int arrowMode) {
        this.arrowMode = arrowMode;
    }
}
