/*
 * Shows the current device's class-ban setting as a switch row followed by its time periods, all
 * read from one stored string. The base class gets the key "banClasses" with two hooks: store
 * writes the value into the settings row, and send posts it to the device with the base's handler.
 * loadItems rebuilds the rows from storage. onCheckedChanged changes only the leading flag before
 * passing the whole string to saveAndSend.
 */
package com.allalor.amigo.ui.fragment;

import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionMultiItem;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.BanClassesAdapter;
import com.allalor.amigo.utils.CWRequestUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's class-ban periods, kept in DeviceSettingsModel.banClasses as "on#HH:mm-HH:mm#..."
 * (on is "1" or "0"). The switch row saves the value and sends it to the device.
 */
@Page(name = "BanClasses")
public class BanClassesFragment extends DeviceParamFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Adapter's backing list; after loadItems the switch row is always at index 1, which
     * onCheckedChanged relies on.
     */
    final List<SectionMultiItem> items = new ArrayList<>();
    private BanClassesAdapter adapter;

    public BanClassesFragment() {
        super("banClasses");
    }

    @Override
    protected void store(DeviceSettingsModel settings, String value) {
        settings.setBanClasses(value);
    }

    @Override
    protected void send(UserModel user, DeviceModel device, String value) {
        CWRequestUtils.getInstance().setBanClasses(mActivity, user.getToken(), device.getD_id(), device.getImei(), value, handler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.ban_classes_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter = new BanClassesAdapter(items, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        loadAndRefresh();
    }

    // Rows: section title (4), the switch (1), a spacer section, one row per period (2), remark (3).
    @Override
    protected void loadItems() {
        items.clear();
        String[] fields = valueFields(getDeviceSettingsModel());
        items.add(new SectionMultiItem(4, item(getString(R.string.ban_classes_title), false)));
        // The switch shows as on only when the first field is exactly "1".
        BaseItemBean switchItem = item(getString(R.string.ban_classes_enable), "1".equals(fields[0]));
        switchItem.setType(0);
        items.add(new SectionMultiItem(1, switchItem));
        items.add(new SectionMultiItem(true, ""));
        // Fields after the first are periods: "1#08:00-11:30#14:00-16:00" gives the switch on and
        // two period rows.
        for (int i = 1; i < fields.length; i++) {
            BaseItemBean period = item("", false);
            period.setContent(fields[i]);
            items.add(new SectionMultiItem(2, period));
        }
        BaseItemBean remark = item("", false);
        remark.setContent(getString(R.string.ban_classes_remark));
        items.add(new SectionMultiItem(3, remark));
        adapter.notifyDataSetChanged();
    }

    private String[] valueFields(DeviceSettingsModel settings) {
        String value = settings == null ? null : settings.getBanClasses();
        // A missing or empty value reads as {"0"}: switch off and no periods.
        return TextUtils.isEmpty(value) ? new String[]{"0"} : value.split("#");
    }

    /**
     * Rows built here start with empty content and the select state passed in.
     */
    private BaseItemBean item(String title, boolean select) {
        BaseItemBean bean = new BaseItemBean();
        bean.setTitle(title);
        bean.setContent("");
        bean.setSelect(select);
        return bean;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DeviceSettingsModel settings = getDeviceSettingsModel();
        if (settings == null) {
            return;
        }
        String[] fields = valueFields(settings);
        // Periods keep their stored text; checking the switch turns "0#08:00-11:30" into
        // "1#08:00-11:30", and an empty value into "1".
        fields[0] = isChecked ? "1" : "0";
        // The row model is updated directly instead of reloading all rows.
        items.get(1).t.setSelect(isChecked);
        saveAndSend(settings, TextUtils.join("#", fields));
    }
}
