/*
 * Builds a sectioned list of mixed rows, where each SectionMultiItem wraps a BaseItemBean. The
 * row's view type, registered in the constructor, decides which of the bean's fields are shown.
 * Type 1 rows carry a switch wired to the shared listener. Type 0 rows show an arrow and a red
 * dot, types 2 and 3 show content with a background, and type 4 shows only a title. Section
 * headers bind nothing.
 */
package com.allalor.amigo.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionMultiItem;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

import java.util.List;

/**
 * <pre>
 *     desc   : 禁止上学
 * </pre>
 */
public class BanClassesAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultiItem, BaseViewHolder> {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * The numbers 0 to 4 are the view types switched on in convert, each paired here with its layout.
     * The section layout is given to super.
     */
    public BanClassesAdapter(List<SectionMultiItem> data, CompoundButton.OnCheckedChangeListener listener) {
        super(R.layout.item_space_section, data);
        addItemType(0, R.layout.item_custom_text);
        addItemType(1, R.layout.item_custom_switch);
        addItemType(2, R.layout.item_ban_classes);
        addItemType(3, R.layout.item_custom_remark);
        addItemType(4, R.layout.item_device_message_section);
        checkedChangeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultiItem item) {
        BaseItemBean t = item.t;
        // Dispatch uses the holder's view type, so an item only binds fields when its type is one
        // of 0 to 4; any other value reaches default and binds nothing here.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tvTitle, t.getTitle());
                helper.setText(R.id.tvContent, t.getContent());
                if (t.getBgDrawable() == 0) {
                    helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
                } else {
                    helper.i(R.id.rootView, t.getBgDrawable());
                }

                SwitchButton sbSwitch = helper.getView(R.id.sbSwitch);
                // The tag holds the bean's type, so the single listener can tell which switch
                // changed.
                sbSwitch.setTag(t.getType());
                // Detaching the listener while the stored state is restored stops a recycled row
                // from reporting a change for a value that is only being displayed; the listener
                // is attached again right after.
                sbSwitch.setOnCheckedChangeListener(null);
                sbSwitch.setCheckedImmediately(t.isSelect());
                sbSwitch.setOnCheckedChangeListener(checkedChangeListener);
                break;
            case 0:
                helper.setText(R.id.tvTitle, t.getTitle());
                helper.setText(R.id.tvContent, t.getContent());
                if (t.getBgDrawable() == 0) {
                    helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
                } else {
                    helper.i(R.id.rootView, t.getBgDrawable());
                }
                helper.getView(R.id.ivArrow).setVisibility(t.isHasArrow() ? View.VISIBLE : View.GONE);
                // In type 0 rows, isSelect controls the red dot rather than a switch.
                helper.getView(R.id.ivRedDot).setVisibility(t.isSelect() ? View.VISIBLE : View.GONE);
                break;
            case 4:
                helper.setText(R.id.tvTitle, t.getTitle());
                break;
            // Type 2 rows bind no title, only content, background and arrow.
            case 2:
                helper.setText(R.id.tvContent, t.getContent());
                if (t.getBgDrawable() == 0) {
                    helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
                } else {
                    helper.i(R.id.rootView, t.getBgDrawable());
                }
                helper.getView(R.id.ivArrow).setVisibility(t.isHasArrow() ? View.VISIBLE : View.GONE);
                break;
            case 3:
                // Type 3 binds content and background, then continues into default, which adds
                // nothing.
                helper.setText(R.id.tvContent, t.getContent());
                if (t.getBgDrawable() == 0) {
                    helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
                } else {
                    helper.i(R.id.rootView, t.getBgDrawable());
                }
            default:
                break;
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiItem item) {

    }
}
