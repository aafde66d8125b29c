package com.allalor.amigo.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dbflow5.config.FlowManager;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.AlarmClockAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's alarm clocks, kept in DeviceSettingsModel.alarmClock as "HH:mm|on" entries joined
 * by '#' (on is "1" or "0"). Switching one saves the value and sends it to the device.
 */
@Page(name = "AlarmClock")
public class AlarmClockFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    final List<BaseItemBean> alarms = new ArrayList<>();
    private AlarmClockAdapter adapter;

    private Handler handler = new Handler(msg -> {
        if (msg.what == 110 && msg.obj != null) {
            RequestResultBean result = (RequestResultBean) msg.obj;
            if (result.getCode() == 0) {
                Map<?, ?> param = gson.fromJson(gson.toJson(result.getResultBean()), Map.class);
                DeviceSettingsModel settings = getDeviceSettingsModel();
                if (settings != null && param != null && param.get("alarmClock") != null) {
                    settings.setAlarmClock(String.valueOf(param.get("alarmClock")));
                    settings.save(FlowManager.e(AppDataBase.class));
                    loadAlarms();
                }
            }
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.v(R.string.alarm_clock);
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter = new AlarmClockAdapter(alarms, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        loadAlarms();
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            CWRequestUtils.getInstance().requestDeviceParam(mActivity, user.getToken(), device.getD_id(), handler);
        }
    }

    private void loadAlarms() {
        alarms.clear();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        String value = settings == null ? null : settings.getAlarmClock();
        if (!TextUtils.isEmpty(value)) {
            String[] entries = value.split("#");
            for (int i = 0; i < entries.length; i++) {
                String[] fields = entries[i].split("\\|");
                BaseItemBean item = new BaseItemBean();
                item.setTitle(fields[0]);
                item.setContent("");
                item.setType(i);
                item.setSelect(fields.length > 1 && "1".equals(fields[1]));
                alarms.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int index = (int) buttonView.getTag();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        if (settings == null || index < 0 || index >= alarms.size()) {
            return;
        }
        alarms.get(index).setSelect(isChecked);
        StringBuilder value = new StringBuilder();
        for (BaseItemBean item : alarms) {
            if (value.length() > 0) {
                value.append('#');
            }
            value.append(item.getTitle()).append('|').append(item.isSelect() ? "1" : "0");
        }
        settings.setAlarmClock(value.toString());
        settings.save(FlowManager.e(AppDataBase.class));
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            CWRequestUtils.getInstance().setAlarmClock(mActivity, user.getToken(), device.getD_id(),
                    device.getImei(), value.toString(), handler);
        }
    }
}
