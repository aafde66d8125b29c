/*
 * Gives every page a shared frame and helpers over the app-wide state in MainApplication.
 * onCreateView stacks an optional title bar over the page's own layout in a vertical LinearLayout,
 * and ButterKnife binds the whole frame. The data helpers read the current user and device, load
 * or create that device's info and settings rows, store the outcome of a settings change, and
 * remove a device together with its rows in the local tables. After a removal, the device change
 * is announced through EventBus.
 */
package com.allalor.amigo.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
import com.google.gson.Gson;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceInfoModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.allalor.amigo.bean.PostMessage;
import com.allalor.amigo.dbflow.AlbumModel;
import com.allalor.amigo.dbflow.AlbumModel_Table;
import com.allalor.amigo.dbflow.CallRecordModel;
import com.allalor.amigo.dbflow.CallRecordModel_Table;
import com.allalor.amigo.dbflow.DeviceModel_Table;
import com.allalor.amigo.dbflow.DeviceSysMsgModel;
import com.allalor.amigo.dbflow.DeviceSysMsgModel_Table;
import com.allalor.amigo.dbflow.HealthHourModel;
import com.allalor.amigo.dbflow.HealthHourModel_Table;
import com.allalor.amigo.dbflow.HealthModel;
import com.allalor.amigo.dbflow.HealthModel_Table;
import com.allalor.amigo.dbflow.SmsModel;
import com.allalor.amigo.dbflow.SmsModel_Table;
import com.allalor.amigo.dbflow.StepModel;
import com.allalor.amigo.dbflow.StepModel_Table;
import com.allalor.amigo.dbflow.TrackModel;
import com.allalor.amigo.dbflow.TrackModel_Table;
import com.allalor.amigo.ui.activity.BindDeviceActivity;
import com.wechat.dbflow.WeChatMsgModel;
import com.wechat.dbflow.WeChatMsgModel_Table;
import com.xuexiang.xutil.app.ActivityUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;
import java.util.function.Consumer;

/**
 * Base of every page: a title bar above the page's layout, bound with ButterKnife. Arguments are
 * injected first, then the title bar is built, then the views are bound and initViews runs.
 */
public abstract class BaseFragment extends XPageFragment {
    /**
     * Created per page instance and available to subclasses.
     */
    protected Gson gson = new Gson();
    /**
     * Set in onAttach; initTitleBar and onCreateView build views with it, so both rely on the
     * fragment already being attached.
     */
    protected Activity mActivity;
    protected MaterialDialog mDialog;
    /**
     * Set in onCreateView and released in onDestroyView; nulling it after unbind keeps a repeated
     * onDestroyView from unbinding twice.
     */
    private Unbinder unbinder;
    /**
     * The whole frame, title bar included, which findViewById searches.
     */
    private View rootView;

    /**
     * The layout resource placed below the title bar, taking all remaining height.
     */
    protected abstract int getLayoutId();

    /**
     * Runs from onViewCreated after ButterKnife binding, so bound views are ready to use.
     */
    protected abstract void initViews();

    /**
     * Empty hook run first in onCreateView, before the title bar is built, so fields read from
     * arguments here can shape initTitleBar.
     */
    protected void injectArguments() {
    }

    /** The default bar shows the page name and goes back on its left icon; null means no bar. */
    protected TitleBar initTitleBar() {
        // The title comes from the class's Page annotation, or is empty when the class has none.
        TitleBar titleBar = new TitleBar(mActivity);
        Page page = getClass().getAnnotation(Page.class);
        titleBar.setTitle(page == null ? "" : page.name());
        // The left icon is the platform's ic_media_previous drawable; tapping it pops this page.
        titleBar.setLeftImageDrawable(mActivity.getDrawable(android.R.drawable.ic_media_previous)).setLeftClickListener(v -> popToBack());
        return titleBar;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity; the cast throws ClassCastException otherwise.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injectArguments();
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The white background and clickable root keep the page opaque and stop taps from reaching
        // views behind it.
        root.setClickable(true);
        TitleBar titleBar = initTitleBar();
        if (titleBar != null) {
            root.addView(titleBar);
        }
        // attachToRoot is false, and the view is added with height 0 and weight 1, so the page's
        // layout fills whatever height the title bar leaves.
        root.addView(inflater.inflate(getLayoutId(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        // Binding runs after both children are added, so ButterKnife resolves ids anywhere under
        // root.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs only here, once for each created view, so it runs again whenever the view
        // is recreated.
        initViews();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Searches only this page's frame; before onCreateView has run, rootView is null and the call
     * throws NullPointerException. A wrong target type fails with ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * These getters read MainApplication at the moment of each call, so results can change between
     * calls; the user and current device may be null, as the callers below check.
     */
    protected UserModel getUserModel() {
        return MainApplication.getInstance().getUserModel();
    }

    protected DeviceModel getDeviceModel() {
        return MainApplication.getInstance().getDeviceModel();
    }

    protected List<DeviceModel> getDeviceModels() {
        return MainApplication.getInstance().getDeviceModels();
    }

    /** The stored info of the current device, or a new row keyed to it when none is stored. */
    protected DeviceInfoModel getDeviceInfoModel() {
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        // With no signed-in user or current device, null is returned before the database is
        // touched.
        if (user == null || device == null) {
            return null;
        }
        // At most one row is read, matched on u_id and imei.
        DeviceInfoModel model = SQLite.select().from(DeviceInfoModel.class)
                .where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                        .and(DeviceInfoModel_Table.u_id.eq(user.getU_id()))
                        .and(DeviceInfoModel_Table.imei.eq(device.getImei()))))
                .querySingle(FlowManager.getDatabase(AppDataBase.class));
        // The new row is not saved here and reaches the database only when a caller saves it.
        // Unlike the settings row, it also carries d_id, which removeLocalDevice uses to delete
        // info rows.
        if (model == null) {
            model = new DeviceInfoModel();
            model.setU_id(user.getU_id());
            model.setD_id(device.getD_id());
            model.setImei(device.getImei());
        }
        return model;
    }

    /** The stored settings of the current device, or a new row keyed to it when none is stored. */
    protected DeviceSettingsModel getDeviceSettingsModel() {
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        // Same guard as for the info row: no user or device gives null.
        if (user == null || device == null) {
            return null;
        }
        DeviceSettingsModel model = SQLite.select().from(DeviceSettingsModel.class)
                .where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                        .and(DeviceSettingsModel_Table.u_id.eq(user.getU_id()))
                        .and(DeviceSettingsModel_Table.imei.eq(device.getImei()))))
                .querySingle(FlowManager.getDatabase(AppDataBase.class));
        // Only u_id and imei are set, the other columns keep their defaults, and nothing is saved
        // until a caller does so.
        if (model == null) {
            model = new DeviceSettingsModel();
            model.setU_id(user.getU_id());
            model.setImei(device.getImei());
        }
        return model;
    }

    /**
     * The reply to a change of the device's settings: on success the change is stored in the
     * settings row and the page returns RESULT_OK and closes; otherwise a toast says why.
     */
    protected void onSettingsReply(Object reply, Consumer<DeviceSettingsModel> change) {
        // reply must be null or a RequestResultBean; any other type fails the cast with
        // ClassCastException.
        if (reply == null) {
            XToastUtils.toast(R.string.request_unkonow_prompt);
        } else if (((RequestResultBean) reply).getCode() != 0) {
            RequestToastUtils.showRequestError(((RequestResultBean) reply).getCode());
        } else {
            XToastUtils.toast(R.string.update_success_prompt);
            DeviceSettingsModel settings = getDeviceSettingsModel();
            // With no user or device, settings is null, so the change is skipped yet the page
            // still reports RESULT_OK and closes. For example, change can be a lambda that sets
            // alarmClock on the loaded row, which is then saved with its other columns.
            if (settings != null) {
                change.accept(settings);
                settings.save(FlowManager.getDatabase(AppDataBase.class));
            }
            // The result is set before popToBack so the page that opened this one receives
            // RESULT_OK.
            setFragmentResult(Activity.RESULT_OK, new Intent());
            popToBack();
        }
    }

    /** Remembers the server address that a device of this user reports. */
    protected void updateDeviceAddress(long u_id, String imei, String ip) {
        // The key joins u_id and imei, so u_id 7 and imei 123 give device_ip_7_123; a null ip is
        // stored as an empty string.
        SettingSPUtils.getInstance().putString("device_ip_" + u_id + "_" + imei, ip == null ? "" : ip);
    }

    /**
     * Drops a device of the signed-in user from this phone: its rows, chat histories and list entry.
     * The next device becomes current, or binding starts again when none is left.
     */
    protected void removeLocalDevice(final UserModel userModel, final String imei) {
        // devices is the list MainApplication returns; both the removal below and the choice of
        // the next device act on this same list.
        List<DeviceModel> devices = getDeviceModels();
        for (int i = 0; i < devices.size(); i++) {
            DeviceModel deviceModel = devices.get(i);
            // Only the first entry with a matching imei is handled; an entry whose imei is null
            // would throw NullPointerException here.
            if (deviceModel.getImei().equals(imei)) {
                // The runnable holds its own references to
                // deviceModel and userModel, so removing the device
                // from the list just after start does not affect it.
                // Device and info rows are matched by u_id and d_id,
                // settings by u_id and imei, and the rest by imei
                // only. Both private and group chat histories for
                // the imei are cleared too.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cleanup runs off the main thread in a fixed order and reports
                        // nothing back; an exception in one delete ends the thread and skips the
                        // ones after it.
                        OperatorGroup operatorGroup = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                .and(DeviceModel_Table.u_id.eq(userModel.getU_id()))
                                .and(DeviceModel_Table.d_id.eq(deviceModel.getD_id())));
                        SQLite.delete(DeviceModel.class).where(operatorGroup)
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        // Chat rows are matched on imei and uid, so the same device bound under
                        // another user keeps its messages.
                        OperatorGroup operatorGroup1 = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                .and(WeChatMsgModel_Table.imei.eq(deviceModel.getImei()))
                                .and(WeChatMsgModel_Table.uid.eq(userModel.getU_id())));
                        SQLite.delete(WeChatMsgModel.class).where(operatorGroup1)
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(DeviceSysMsgModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(DeviceSysMsgModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(SmsModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(SmsModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(CallRecordModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(CallRecordModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(TrackModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(TrackModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(AlbumModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(AlbumModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(StepModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(StepModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        OperatorGroup operatorGroup2 = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                .and(DeviceSettingsModel_Table.u_id.eq(userModel.getU_id()))
                                .and(DeviceSettingsModel_Table.imei.eq(deviceModel.getImei())));
                        SQLite.delete(DeviceSettingsModel.class).where(operatorGroup2)
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        OperatorGroup operatorGroup3 = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                .and(DeviceInfoModel_Table.u_id.eq(userModel.getU_id()))
                                .and(DeviceInfoModel_Table.d_id.eq(deviceModel.getD_id())));
                        SQLite.delete(DeviceInfoModel.class).where(operatorGroup3)
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        // No callback is passed, so whether the clearing succeeds is not observed
                        // here.
                        RongIMClient.getInstance().clearMessages(
                                Conversation.ConversationType.PRIVATE, deviceModel.getImei(), null);
                        RongIMClient.getInstance()
                                .clearMessages(Conversation.ConversationType.GROUP,
                                        deviceModel.getImei(), null);
                        SQLite.delete(HealthModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(HealthModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));
                        SQLite.delete(HealthHourModel.class)
                                .where(OperatorGroup.nonGroupingClause().and(HealthHourModel_Table.imei.eq(deviceModel.getImei())))
                                .execute(FlowManager.getDatabase(AppDataBase.class));

                    }
                }).start();
                // The loop breaks right after remove(i), so it never
                // reads the shifted index.
                devices.remove(i);
                break;
            }
        }
        // With no device left, the current device becomes null and
        // event 100 is posted. Otherwise the first remaining
        // device becomes current, its imei is saved as the user's
        // selection, and events 101 and 102 follow.
        if (devices.size() == 0) {
            MainApplication.getInstance().setDeviceModel(null);
            // MainActivity finishes on 100 when the device list is empty, and BindDeviceActivity
            // then opens the binding page.
            EventBus.getDefault().post(new PostMessage(100));
            ActivityUtils.startActivity(BindDeviceActivity.class);
        } else {
            // This is reached even when no entry matched the imei, so an unknown imei still resets
            // the current device to the first in the list.
            MainApplication.getInstance().setDeviceModel(devices.get(0));
            // getDeviceModel reads back the device just set, so selectImei equals devices.get(0)'s
            // imei when userModel is saved.
            userModel.setSelectImei(getDeviceModel().getImei());
            userModel.save(FlowManager.getDatabase(AppDataBase.class));
            // MainActivity handles 101 and 102 by refreshing its header.
            EventBus.getDefault().post(new PostMessage(101));
            EventBus.getDefault().post(new PostMessage(102));
        }
    }
}
