/*
 * Lets the user edit the selected device's Wi-Fi name and password and sends them to the server.
 * The stored wifi string is split on SEPARATOR to fill the two fields, and saving joins them back
 * the same way. The joined value is kept in a field and sent with request code 41. When the reply
 * arrives, the handler passes it to onSettingsReply with a step that copies the kept value into
 * the settings.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Handler;
import android.widget.EditText;

import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * The device's Wi-Fi: the settings' wifi value is the name and the password joined by SEPARATOR.
 */
@Page(name = "Wifi")
public class WifiFragment extends BaseFragment {
    static final String SEPARATOR = "d87ac33169474b458ab3752e424509e2";

    private EditText etName, etPassword;
    private String wifi;

    /**
     * Only code 41 is handled. The wifi field is the value from the last save, so it must be set
     * before the request goes out, which save does.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 41) {
            onSettingsReply(msg.obj, settings -> settings.setWifi(wifi));
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wifi;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.wifi_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        etName = findViewById(R.id.etWifiName);
        etPassword = findViewById(R.id.etWifiPassword);
        DeviceSettingsModel settings = getDeviceSettingsModel();
        if (settings != null && settings.getWifi() != null) {
            // split takes a regular expression, but this separator holds only letters and digits,
            // so it matches literally. Example: "home" + SEPARATOR + "pw1" gives ["home", "pw1"].
            // "home" + SEPARATOR + "" gives ["home"] because trailing empty parts are dropped, so
            // the password field is left empty.
            String[] parts = settings.getWifi().split(SEPARATOR);
            etName.setText(parts.length > 0 ? parts[0] : "");
            etPassword.setText(parts.length > 1 ? parts[1] : "");
        }
        findViewById(R.id.confirmBtn).setOnClickListener(v -> save());
    }

    private void save() {
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            // An empty password still leaves the separator in place, so the name reads back the
            // same way.
            wifi = etName.getText().toString() + SEPARATOR + etPassword.getText().toString();
            CWRequestUtils.getInstance().setDeviceWifi(mActivity, user.getToken(), device.getD_id(), device.getImei(), wifi, handler);
        }
    }
}
