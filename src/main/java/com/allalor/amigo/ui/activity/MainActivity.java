/*
 * Shows the current device's name, imei and picture in a header, and wires each button to one
 * page. refresh redraws the header from MainApplication's current device and the stored
 * PortraitModel whenever EventBus posts a PostMessage or a PortraitModel, or a reloaded device
 * list arrives on the Handler after event 109.
 */
package com.allalor.amigo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.PostMessage;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.PortraitModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.fragment.AddressBookFragment;
import com.allalor.amigo.ui.fragment.AlarmClockFragment;
import com.allalor.amigo.ui.fragment.BanClassesFragment;
import com.allalor.amigo.ui.fragment.BindMemberFragment;
import com.allalor.amigo.ui.fragment.CallRecordFragment;
import com.allalor.amigo.ui.fragment.ChangeDeviceNameFragment;
import com.allalor.amigo.ui.fragment.ChatDeviceFragment;
import com.allalor.amigo.ui.fragment.CommonLocationFragment;
import com.allalor.amigo.ui.fragment.PersonalCenterFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The home: shows the current device and opens every page of the app. */
public class MainActivity extends XPageActivity {
    /**
     * BUTTONS and PAGES are parallel: the button at index i opens the page at index i, so entries
     * must be added at the same index in both. If PAGES is shorter, onCreate throws
     * IndexOutOfBoundsException.
     */
    private static final int[] BUTTONS = {R.id.personalCenterBtn, R.id.chatBtn, R.id.commonLocationBtn,
            R.id.changeNameBtn, R.id.membersBtn, R.id.addressBookBtn, R.id.callRecordBtn, R.id.alarmClockBtn,
            R.id.banClassesBtn};
    private static final List<Class<? extends XPageFragment>> PAGES = List.of(PersonalCenterFragment.class,
            ChatDeviceFragment.class, CommonLocationFragment.class, ChangeDeviceNameFragment.class,
            BindMemberFragment.class, AddressBookFragment.class, CallRecordFragment.class,
            AlarmClockFragment.class, BanClassesFragment.class);
    /**
     * Created on the main thread with no looper given, so onDeviceList runs there and can touch
     * views.
     */
    private final Handler handler = new Handler(this::onDeviceList);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < BUTTONS.length; i++) {
            Class<? extends XPageFragment> page = PAGES.get(i);
            // page is a fresh local on each pass, so each listener keeps its own class.
            findViewById(BUTTONS[i]).setOnClickListener(v -> openPage(page, null));
        }
        // Registered before the first refresh and dropped in onDestroy; without unregistering, the
        // bus would keep holding and calling the destroyed activity.
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 100: signed out or no device left; 101, 102: current device or list changed; 109: a device was bound. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostMessage(PostMessage event) {
        MainApplication app = MainApplication.getInstance();
        // Event 100 finishes only when the user or every device is gone. A 100 with devices still
        // listed, a 109 with no user, and any other type all fall through to refresh.
        if (event.getType() == 100 && (app.getUserModel() == null || app.getDeviceModels().isEmpty())) {
            finish();
        } else if (event.getType() == 109 && app.getUserModel() != null) {
            UserModel user = app.getUserModel();
            // device_model defaults to 1 when unset; the reply reaches onDeviceList through
            // handler.
            CWRequestUtils.getInstance().requestDeviceList(this, user.getU_id(), user.getToken(),
                    SettingSPUtils.getInstance().getInt("device_model", 1), handler);
        } else {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPortraitChanged(PortraitModel portrait) {
        refresh();
    }

    private boolean onDeviceList(Message msg) {
        RequestResultBean result = (RequestResultBean) msg.obj;
        UserModel user = MainApplication.getInstance().getUserModel();
        // A null reply, a nonzero code, a null list or a signed-out user leaves the stored list
        // and the header unchanged, and no message is shown.
        if (result != null && result.getCode() == 0 && result.getDeviceList() != null && user != null) {
            MainApplication.getInstance().setDevices(user, result.getDeviceList());
            refresh();
        }
        return true;
    }

    private void refresh() {
        DeviceModel device = MainApplication.getInstance().getDeviceModel();
        TextView name = findViewById(R.id.tvName);
        TextView imei = findViewById(R.id.tvId);
        ImageView portraitView = findViewById(R.id.ivPortrait);
        // With no current device, the header shows generic text, an empty imei and the bundled
        // portrait.
        if (device == null) {
            name.setText(R.string.device);
            imei.setText(getString(R.string.device_imei, ""));
            portraitView.setImageResource(R.mipmap.ic_device_portrait);
            return;
        }
        // Both key columns are compared with the device imei, so only the row whose imei and
        // userId both equal it is found.
        PortraitModel portrait = SQLite.select().from(PortraitModel.class).where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                .and(PortraitModel_Table.imei.eq(device.getImei()))
                .and(PortraitModel_Table.userId.eq(device.getImei())))).querySingle(FlowManager.getDatabase(AppDataBase.class));
        // Without that row, the name falls back to the baby string and an empty url is passed with
        // ic_device_portrait as the default image.
        name.setText(portrait == null ? getString(R.string.baby) : portrait.getName());
        imei.setText(getString(R.string.device_imei, device.getImei()));
        ImageLoadUtils.loadImageWithDefault(this, portrait == null ? "" : portrait.getUrl(), R.mipmap.ic_device_portrait, portraitView);
    }
}
