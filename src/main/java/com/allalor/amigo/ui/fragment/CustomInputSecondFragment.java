/*
 * Edits one text value and saves it through a server request chosen by the "type" argument.
 * initViews fills the input, splitting out the record id for type 8. save sends the request and
 * keeps the typed text, and for device types also the DeviceInfoModel, in fields. The handler
 * reads those fields when the reply arrives, stores the change locally, returns the text to the
 * opener and closes the page.
 */
package com.allalor.amigo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.dbflow5.config.FlowManager;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.AesUtil;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.PortraitUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * One text input, saved by "type": 1 the device's short number, 3 the device's phone, 4 the
 * device's nickname (returned as "name" too), 8 ("id#phone") and 9 (empty) the signed-in user's
 * phone. After the server accepts, the typed text is returned as "content".
 */
@Page(name = "CustomInputSecond", params = {"title", "content", "type"})
public class CustomInputSecondFragment extends BaseFragment {
    private int type;
    // The server id of the user's phone record for type 8, 0 otherwise.
    private long phoneId;
    private String text;
    private DeviceInfoModel info;
    private EditText etInput;

    // Only messages 22, 73 and 107 are handled. A null object shows the unknown-error toast and
    // leaves the page open.
    private Handler handler = new Handler(msg -> {
        if (msg.what != 22 && msg.what != 73 && msg.what != 107) {
            return false;
        }
        if (msg.obj == null) {
            XToastUtils.toast(R.string.request_unkonow_prompt);
            return false;
        }
        RequestResultBean result = (RequestResultBean) msg.obj;
        // A code of 0 counts as success for all three messages. Code 4 is also accepted, but only
        // for 73, and it shows the wait-for-online prompt instead of the success prompt. Any other
        // code shows the matching error and keeps the page open.
        if (result.getCode() != 0 && !(msg.what == 73 && result.getCode() == 4)) {
            RequestToastUtils.showRequestError(result.getCode());
            return false;
        }
        XToastUtils.toast(result.getCode() == 4 ? R.string.wait_online_update_prompt : R.string.update_success_prompt);
        Intent intent = new Intent();
        intent.putExtra("content", text);
        switch (msg.what) {
            case 22:
                info.save(FlowManager.getDatabase(AppDataBase.class));
                break;
            case 73:
                info.save(FlowManager.getDatabase(AppDataBase.class));
                // The portrait row uses the imei in both the imei and userId columns, the shape
                // ChatDeviceFragment looks up. An empty text falls back to the baby label for the
                // portrait name only, while "name" in the result still carries the raw text.
                PortraitModel portrait = new PortraitModel();
                portrait.setImei(info.getImei());
                portrait.setUserId(info.getImei());
                portrait.setName(TextUtils.isEmpty(text) ? getString(R.string.baby) : text);
                portrait.setUrl(info.getHead());
                portrait.save(FlowManager.getDatabase(AppDataBase.class));
                PortraitUtils.getInstance().updatePortrait(portrait);
                intent.putExtra("name", text);
                break;
            case 107:
                // The phone is stored encrypted under "user_phone" in the settings preferences.
                SettingSPUtils.getInstance().putString("user_phone", AesUtil.encrypt(text));
                break;
        }
        setFragmentResult(Activity.RESULT_OK, intent);
        popToBack();
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_input_second;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(getArguments().getString("title", ""));
        return titleBar;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        type = args.getInt("type");
        String content = args.getString("content", "");
        if (content == null) {
            content = "";
        }
        // Type 8 arrives as "id#phone": the phone is edited, the id is kept for the request.
        if (type == 8 && content.contains("#")) {
            // For example, the content "12#5550100" gives phoneId 12 and shows "5550100" in the
            // input.
            phoneId = Long.parseLong(content.substring(0, content.indexOf('#')));
            content = content.substring(content.indexOf('#') + 1);
        }
        etInput = findViewById(R.id.etInput);
        etInput.setText(content);
        findViewById(R.id.confirmBtn).setOnClickListener(v -> save());
    }

    private void save() {
        UserModel user = getUserModel();
        if (user == null) {
            return;
        }
        text = etInput.getText().toString().trim();
        // Types 8 and 9 only need the user, not a device. For type 9, phoneId stays 0.
        if (type == 8 || type == 9) {
            CWRequestUtils.getInstance().setUserPhone(mActivity, user.getToken(), phoneId, text, handler);
            return;
        }
        DeviceModel device = getDeviceModel();
        // info is kept in a field because the handler saves this same object after the reply. For
        // types 1 and 3 it is changed before sending, and for type 4 only the nickname is changed.
        info = getDeviceInfoModel();
        if (device == null) {
            return;
        }
        switch (type) {
            case 1:
                info.setShortNumber(text);
                CWRequestUtils.getInstance().updateDeviceInfo(mActivity, user.getToken(), device.getD_id(), info, handler);
                break;
            case 3:
                info.setPhone(text);
                CWRequestUtils.getInstance().updateDeviceInfo(mActivity, user.getToken(), device.getD_id(), info, handler);
                break;
            case 4:
                info.setNickname(text);
                CWRequestUtils.getInstance().updateDeviceProfile(mActivity, user.getToken(), String.valueOf(device.getD_id()),
                        device.getImei(), text, info.getHead() == null ? "" : info.getHead(), handler);
                break;
        }
    }
}
