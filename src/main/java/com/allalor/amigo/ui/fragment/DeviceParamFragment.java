package com.allalor.amigo.ui.fragment;

import android.os.Handler;

import com.dbflow5.config.FlowManager;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;

import java.util.Map;

/**
 * A page over one value of DeviceSettingsModel that the device parameters (110) carry too: the
 * stored value shows first and the reply replaces it; a change is stored and sent to the device.
 */
abstract class DeviceParamFragment extends BaseFragment {
    private final String key;

    protected final Handler handler;

    /** key: the value's name in the device parameters. */
    DeviceParamFragment(String key) {
        this.key = key;
        handler = new Handler(msg -> {
            if (msg.what == 110 && msg.obj != null) {
                RequestResultBean result = (RequestResultBean) msg.obj;
                if (result.getCode() == 0) {
                    Map<?, ?> param = gson.fromJson(gson.toJson(result.getResultBean()), Map.class);
                    DeviceSettingsModel settings = getDeviceSettingsModel();
                    if (settings != null && param != null && param.get(key) != null) {
                        store(settings, String.valueOf(param.get(key)));
                        settings.save(FlowManager.getDatabase(AppDataBase.class));
                        loadItems();
                    }
                }
            }
            return false;
        });
    }

    /** Puts the value into its field of the settings row. */
    protected abstract void store(DeviceSettingsModel settings, String value);

    /** Sends the value to the device. */
    protected abstract void send(UserModel user, DeviceModel device, String value);

    /** Builds the rows from the stored value. */
    protected abstract void loadItems();

    /** Shows the stored value, then asks the device parameters for the device's own. */
    protected void loadAndRefresh() {
        loadItems();
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            CWRequestUtils.getInstance().requestDeviceParam(mActivity, user.getToken(), device.getD_id(), handler);
        }
    }

    /** Stores a changed value and sends it to the device. */
    protected void saveAndSend(DeviceSettingsModel settings, String value) {
        store(settings, value);
        settings.save(FlowManager.getDatabase(AppDataBase.class));
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            send(user, device, value);
        }
    }
}
