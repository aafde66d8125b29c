/*
 * Adds one contact to the current device's phonebook string. save checks the two fields, appends
 * the new entry to the stored phonebook and sends the whole string. The combined value is kept in
 * a field so the handler can write it into the settings row when the reply arrives.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Adds a contact to the device's phonebook: entries "name|phone|||sos" joined by '#', where the
 * new one is not an SOS number.
 */
@Page(name = "ContactsAdd")
public class ContactsAddFragment extends BaseFragment {
    private EditText etName, etPhone;
    /**
     * This holds the full phonebook that was sent, both old entries and the new one, until the
     * reply to that request comes back. A later save overwrites it.
     */
    private String phonebook;

    private Handler handler = new Handler(msg -> {
        if (msg.what == 53) {
            // The lambda writes the sent phonebook into the settings row. The reply itself is
            // handled by onSettingsReply.
            onSettingsReply(msg.obj, settings -> settings.setPhonebook(phonebook));
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_add;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.address_book_add);
        return titleBar;
    }

    @Override
    protected void initViews() {
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        findViewById(R.id.confirmBtn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            XToastUtils.toast(R.string.contact_empty_prompt);
            return;
        }
        // '#' and '|' separate entries and fields.
        if ((name + phone).contains("#") || (name + phone).contains("|")) {
            XToastUtils.toast(R.string.special_char_toast);
            return;
        }
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        if (user == null || device == null) {
            return;
        }
        String entry = name + "|" + phone + "|||0";
        // An existing "Mom|123|||1" plus name "Dad" and phone "456" gives
        // "Mom|123|||1#Dad|456|||0". When the stored phonebook is empty, the result is just the
        // new entry.
        phonebook = TextUtils.isEmpty(settings.getPhonebook()) ? entry : settings.getPhonebook() + "#" + entry;
        CWRequestUtils.getInstance().setPhonebook(mActivity, user.getToken(), device.getD_id(), device.getImei(), phonebook, handler);
    }
}
