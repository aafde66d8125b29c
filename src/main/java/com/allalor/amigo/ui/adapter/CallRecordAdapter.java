/*
 * Builds the rows of a call record list from CallRecordModel items using item_call_record. Each
 * row has a direction icon and a title of nickname or stranger label plus the number. It also has
 * a content line that joins a command-type label with a duration or status text, a formatted time
 * and a background. Every value is read from the model at bind time, and nothing is kept between
 * rows.
 */
package com.allalor.amigo.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.CallRecordModel;
import com.allalor.amigo.utils.TimeUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 通话记录
 * </pre>
 */
public class CallRecordAdapter extends BaseQuickAdapter<CallRecordModel, BaseViewHolder> {

    public CallRecordAdapter(List<CallRecordModel> data) {
        super(R.layout.item_call_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CallRecordModel item) {
        // phone_type 1 picks ic_outgoing_call; every other value picks ic_incoming_call.
        if (item.getPhone_type() == 1) {
            helper.n(R.id.ivIcon, R.mipmap.ic_outgoing_call);
        } else {
            helper.n(R.id.ivIcon, R.mipmap.ic_incoming_call);
        }

        // An empty nickname falls back to the strange_number string, so the title keeps the form
        // label(phone), for example "Ann(12345)".
        if (TextUtils.isEmpty(item.getNick_name())) {
            String strangeNumberString = mContext.getString(R.string.strange_number);
            helper.setText(R.id.tvTitle, String.format("%s(%s)", strangeNumberString, item.getPhone()));
        } else {
            helper.setText(R.id.tvTitle, String.format("%s(%s)", item.getNick_name(), item.getPhone()));
        }


        String cmdTypeName;
        // cmdType 2, 3 and 4 each have their own string; any other value, such as 0 or 1, uses
        // cmd_type_first.
        if(item.getCmdType() == 2){
            cmdTypeName = mContext.getString(R.string.cmd_type_second);
        } else if (item.getCmdType() == 3){
            cmdTypeName = mContext.getString(R.string.cmd_type_third);
        }else if (item.getCmdType() == 4){
            cmdTypeName = mContext.getString(R.string.cmd_type_fourth);
        } else {
            cmdTypeName = mContext.getString(R.string.cmd_type_first);
        }

        // phone_status 1 and 3 both show the formatted call_duration, 2 shows
        // rc_voip_call_started, and any other value shows no_answer. Each is prefixed with the
        // command label in parentheses, as in "(label)text".
        if (item.getPhone_status() == 1) {
            helper.setText(R.id.tvContent, String.format("(%s)%s",cmdTypeName, TimeUtils.formatDuration(mContext, String.valueOf(item.getCall_duration()))));
        } else if (item.getPhone_status() == 2) {
            helper.setText(R.id.tvContent, String.format("(%s)%s",cmdTypeName, mContext.getString(R.string.rc_voip_call_started)));
        } else if (item.getPhone_status() == 3) {
            helper.setText(R.id.tvContent, String.format("(%s)%s",cmdTypeName, TimeUtils.formatDuration(mContext, String.valueOf(item.getCall_duration()))));
        } else {
            helper.setText(R.id.tvContent, String.format("(%s)%s",cmdTypeName, mContext.getString(R.string.no_answer)));
        }


        helper.setText(R.id.tvTime, TimeUtils.formatTime(mContext, item.getPhone_time()));


        // Here a bgDrawable of 0 falls back to bg_white rather than the item selector used by the
        // other adapters.
        if (item.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.bg_white);
        } else {
            helper.i(R.id.rootView, item.getBgDrawable());
        }
    }
}
