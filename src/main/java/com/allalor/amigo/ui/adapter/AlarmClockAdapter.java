/*
 * Builds the rows of an alarm clock list from BaseItemBean items using item_alarm_clock: a title,
 * content, background and a switch. Every switch reports changes to the one listener given to the
 * constructor, and each switch's tag carries its item's type so that listener can tell the rows
 * apart.
 */
package com.allalor.amigo.ui.adapter;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;

import java.util.List;

/**
 * <pre>
 *     desc   : 闹钟设置
 * </pre>
 */
public class AlarmClockAdapter extends BaseQuickAdapter<BaseItemBean, BaseViewHolder> {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public AlarmClockAdapter(List<BaseItemBean> data, CompoundButton.OnCheckedChangeListener listener) {
        super(R.layout.item_alarm_clock, data);
        checkedChangeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseItemBean item) {
        // An empty or null title falls back to the alarm_clock string, passed by resource id.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.o(R.id.tvTitle, R.string.alarm_clock);
        } else {
            helper.setText(R.id.tvTitle, item.getTitle());
        }

        helper.setText(R.id.tvContent, item.getContent());
        if (item.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
        } else {
            helper.i(R.id.rootView, item.getBgDrawable());
        }
        SwitchButton sbSwitch = helper.getView(R.id.sbSwitch);
        // The tag is set before the listener is attached again, so a callback from this switch
        // always sees the current row's type.
        sbSwitch.setTag(item.getType());
        // The listener is detached while the stored state is restored, so a recycled row does not
        // report a change the user never made; it is then attached again.
        sbSwitch.setOnCheckedChangeListener(null);
        sbSwitch.setCheckedImmediately(item.isSelect());
        sbSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }
}
