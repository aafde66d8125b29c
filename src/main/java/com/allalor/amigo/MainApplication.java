package com.allalor.amigo;

import android.app.Application;
import android.content.Context;

import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.google.gson.Gson;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.dbflow.UserModel_Table;
import com.allalor.amigo.utils.SettingSPUtils;
import com.rongyun.ui.message.PostIMMessage;
import com.xuexiang.xutil.XUtil;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the signed-in user, the current device and the user's device list, and sets up the
 * settings, the database and the IM client. A signed-in user is restored from the stored u_id and
 * token at start.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    private UserModel userModel;
    private DeviceModel deviceModel;
    private final List<DeviceModel> deviceModels = new ArrayList<>();
    // Device zone codes keyed as TimeUtils.getZoneKey() gives them: the offset in quarter hours.
    private final Map<String, Integer> zoneMap = new HashMap<>();
    private final Gson gson = new Gson();

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        XUtil.init(this);
        FlowManager.init(this);
        for (int quarter = -48; quarter <= 56; quarter++) {
            int minutes = Math.abs(quarter) * 15;
            zoneMap.put(String.format(Locale.US, "GMT%s%02d:%02d", quarter < 0 ? "-" : "+", minutes / 60, minutes % 60), quarter);
        }
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            EventBus.getDefault().post(new PostIMMessage(message, true));
            return true;
        });
        long uId = SettingSPUtils.getInstance().getLong("u_id", -1L);
        if (uId != -1L && !SettingSPUtils.getInstance().getString("token", "").isEmpty()) {
            UserModel user = SQLite.select().from(UserModel.class).where(UserModel_Table.u_id.eq(uId)).querySingle(FlowManager.getDatabase(AppDataBase.class));
            if (user != null) {
                select(user, SQLite.select().from(DeviceModel.class).where(DeviceModel_Table.u_id.eq(uId)).queryList(FlowManager.getDatabase(AppDataBase.class)));
            }
        }
    }

    /**
     * Replaces the user's stored devices with the server's device list, as BindSuccess does, and
     * makes the user current with it.
     */
    public void setDevices(UserModel user, List<?> deviceList) {
        SQLite.delete(DeviceModel.class).where(DeviceModel_Table.u_id.eq(user.getU_id())).execute(FlowManager.getDatabase(AppDataBase.class));
        List<DeviceModel> devices = new ArrayList<>();
        for (Object object : deviceList) {
            DeviceModel device = gson.fromJson(gson.toJson(object), DeviceModel.class);
            device.setU_id(user.getU_id());
            device.save(FlowManager.getDatabase(AppDataBase.class));
            devices.add(device);
        }
        select(user, devices);
    }

    /**
     * Makes the user current with these devices: the saved selection becomes the current device,
     * else the first device, whose imei is then saved as the selection.
     */
    private void select(UserModel user, List<DeviceModel> devices) {
        setUserModel(user);
        deviceModels.clear();
        deviceModels.addAll(devices);
        DeviceModel current = devices.isEmpty() ? null : devices.get(0);
        for (DeviceModel device : devices) {
            if (device.getImei().equals(user.getSelectImei())) {
                current = device;
            }
        }
        setDeviceModel(current);
        if (current != null && !current.getImei().equals(user.getSelectImei())) {
            user.setSelectImei(current.getImei());
            user.save(FlowManager.getDatabase(AppDataBase.class));
        }
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    /** The pages read the current device's type from the "device_type" setting. */
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        if (deviceModel != null) {
            SettingSPUtils.getInstance().putInt("device_type", deviceModel.getDevice_type());
        }
    }

    public List<DeviceModel> getDeviceModels() {
        return deviceModels;
    }

    public Map<String, Integer> getZoneMap() {
        return zoneMap;
    }

    public String buildImageUrl(String prefix, String imei, String name) {
        return prefix + imei + "/" + name + ".png";
    }

    public String buildPlainImageUrl(String prefix, String name) {
        return prefix + name + ".png";
    }
}
