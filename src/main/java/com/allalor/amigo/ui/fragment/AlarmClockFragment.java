/*
 * Lists the current device's alarms, each with an on/off switch, and keeps them all in one stored
 * string. The base class gets the key "alarmClock" and two hooks: store writes a value into the
 * settings row, and send posts it to the device with the base's handler. initViews hands over to
 * the base's loadAndRefresh, and loadItems rebuilds the rows from the stored string.
 * onCheckedChanged turns all rows back into one string for saveAndSend.
 */
package com.allalor.amigo.ui.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.AlarmClockAdapter;
import com.allalor.amigo.utils.CWRequestUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's alarm clocks, kept in DeviceSettingsModel.alarmClock as "HH:mm|on" entries joined
 * by '#' (on is "1" or "0"). Switching one saves the value and sends it to the device.
 */
@Page(name = "AlarmClock")
public class AlarmClockFragment extends DeviceParamFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Adapter's backing list, refilled in place; each row's type is its position in the stored
     * string.
     */
    final List<BaseItemBean> alarms = new ArrayList<>();
    private AlarmClockAdapter adapter;

    public AlarmClockFragment() {
        super("alarmClock");
    }

    @Override
    protected void store(DeviceSettingsModel settings, String value) {
        settings.setAlarmClock(value);
    }

    @Override
    protected void send(UserModel user, DeviceModel device, String value) {
        CWRequestUtils.getInstance().setAlarmClock(mActivity, user.getToken(), device.getD_id(), device.getImei(), value, handler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.alarm_clock);
        return titleBar;
    }

    @Override
    protected void initViews() {
        // The fragment itself listens to the row switches.
        adapter = new AlarmClockAdapter(alarms, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        loadAndRefresh();
    }

    @Override
    protected void loadItems() {
        alarms.clear();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        String value = settings == null ? null : settings.getAlarmClock();
        if (!TextUtils.isEmpty(value)) {
            String[] entries = value.split("#");
            // For example "07:30|1#12:00|0" gives 07:30 switched on and 12:00 off; a missing or
            // other flag reads as off.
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
        // The switch's tag is expected to hold its row index.
        int index = (int) buttonView.getTag();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        // Without a settings row, or with an index outside the list, the change is ignored.
        if (settings == null || index < 0 || index >= alarms.size()) {
            return;
        }
        alarms.get(index).setSelect(isChecked);
        // Every row is written back as title and flag, so turning on the second row above yields
        // "07:30|1#12:00|1"; any field after the flag is not kept.
        StringBuilder value = new StringBuilder();
        for (BaseItemBean item : alarms) {
            if (value.length() > 0) {
                value.append('#');
            }
            value.append(item.getTitle()).append('|').append(item.isSelect() ? "1" : "0");
        }
        saveAndSend(settings, value.toString());
    }
}
