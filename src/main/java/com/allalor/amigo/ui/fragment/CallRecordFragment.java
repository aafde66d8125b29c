/*
 * Shows the current device's call records from the local database and adds the server's records to
 * it. initViews draws the stored rows, then asks the server. On message 30 the handler tags each
 * received record with the current device's IMEI, saves it and redraws from the database, so the
 * list always comes from storage.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.CallRecordModel;
import com.allalor.amigo.dbflow.CallRecordModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.CallRecordAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The current device's call records, newest first: the stored rows at once, then the server's,
 * which are stored too.
 */
@Page(name = "CallRecord")
public class CallRecordFragment extends BaseFragment {

    /**
     * Adapter's backing list, cleared and refilled in place by loadRecords.
     */
    final List<CallRecordModel> records = new ArrayList<>();
    private CallRecordAdapter adapter;

    private Handler handler = new Handler(msg -> {
        DeviceModel device = getDeviceModel();
        // Records are used only with code 0, and only while a current device exists to tag them
        // with.
        if (msg.what == 30 && msg.obj != null && device != null) {
            RequestResultBean result = (RequestResultBean) msg.obj;
            if (result.getCode() == 0) {
                List<CallRecordModel> list = gson.fromJson(gson.toJson(result.getResultBean()),
                        new TypeToken<List<CallRecordModel>>() { }.getType());
                for (CallRecordModel record : list) {
                    record.setImei(device.getImei());
                    // Each record is saved before the redraw, so it also appears on a later open
                    // without the server.
                    record.save(FlowManager.getDatabase(AppDataBase.class));
                }
                loadRecords();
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
        titleBar.setTitle(R.string.call_record_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter = new CallRecordAdapter(records);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Stored rows show before the request goes out.
        loadRecords();
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            CWRequestUtils.getInstance().getCallRecords(mActivity, user.getToken(), device.getImei(), handler);
        }
    }

    private void loadRecords() {
        records.clear();
        DeviceModel device = getDeviceModel();
        if (device != null) {
            // Only rows whose imei matches the current device are read; with no device the list
            // stays empty.
            records.addAll(SQLite.select().from(CallRecordModel.class)
                    .where(CallRecordModel_Table.imei.eq(device.getImei()))
                    .queryList(FlowManager.getDatabase(AppDataBase.class)));
        }
        // Newest first: a phone_time of 200 comes before 100; Long.compare avoids the overflow a
        // subtraction could give.
        records.sort((a, b) -> Long.compare(b.getPhone_time(), a.getPhone_time()));
        adapter.notifyDataSetChanged();
    }
}
