/*
 * Result screen shown after a device bind, where the confirm button decides where the user goes
 * next. When bindType is 1, the confirm button closes the page and posts a PostMessage; for any
 * other value it opens the main page if devices are already known, and otherwise requests the
 * device list. That reply comes back through resultHandler, which rewrites the user's stored
 * devices, picks the current device and navigates. The two flags userRequested and navigated are
 * shared between the click and the handler. While the fragment exists, it also reacts over
 * EventBus to system IM messages, and for some device types it asks for device parameters to save
 * the zone settings.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.socks.library.KLog;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.DeviceSysMsgBean;
import com.allalor.amigo.bean.PostMessage;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceModel_Table;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.dbflow.UserModel_Table;
import com.allalor.amigo.ui.activity.BindDeviceActivity;
import com.allalor.amigo.ui.activity.LoginActivity;
import com.allalor.amigo.ui.activity.MainActivity;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.TimeUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.rongyun.ui.message.PostIMMessage;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xrouter.annotation.AutoWired;
import com.xuexiang.xrouter.launcher.XRouter;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.net.NetworkUtils;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The two page params are the argument keys that the generated injector reads into bindType and
 * deviceImei.
 */
@Page(name = "BindSuccess", params = { "type", "imei" })
public class BindSuccessFragment extends BaseFragment {

    @BindView(R.id.ivIcon)
    ImageView mIvIcon;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvTitlePrompt)
    TextView mTvTitlePrompt;

    @BindView(R.id.confirmBtn)
    Button mConfirmBtn;
    // Set only by a confirm click on the non-1 path; until then, the device-list branch of the
    // handler shows no error toasts and does not navigate.
    private boolean userRequested;
    // Once true, further confirm clicks and later device-list replies are ignored, so the next
    // page is opened at most once from here.
    private boolean navigated;
    // Filled from the "imei" argument, but it is compared with each listed device's active code,
    // not with its IMEI.
    @AutoWired
    String deviceImei;
    // Filled from the "type" argument; the value 1 takes the close-and-post path and also turns
    // off the system-message handling.
    @AutoWired
    int bindType;
    @Override
    protected TitleBar initTitleBar() {
        // The title is blanked and the left icon removed, and the empty listener means a tap on
        // the left side runs no code in this page.
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle("");
        titleBar.setLeftImageDrawable(null)
                .setLeftClickListener(v -> {

                });
        return titleBar;
    }

    // Two guards against repeated taps: the single-click aspect and the debouncing listener from
    // the generated binding.
    @SingleClick
    @OnClick(R.id.confirmBtn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // Closes this page first, then posts PostMessage(109) for whichever subscriber
                // handles it.
                if(bindType==1){
                    popToBack();
                    EventBus.getDefault().post(new PostMessage(109));
                }
                else  {
                    if(!navigated){
                        // Recorded before the checks below, so an offline attempt still marks the
                        // request as user-driven and a later tap can retry.
                        userRequested=true;
                        // If devices are already cached, the app goes straight to the main page
                        // without a network request.
                        if(getDeviceModels().size()>0){
                            navigated=true;
                            ActivityUtils.startActivity(MainActivity.class);
                            popToBack();
                        }
                        else if (!NetworkUtils.isConnected()) {
                            RequestToastUtils.showNetworkError();
                        } else {
                            UserModel userModel = getUserModel();
                            // With no logged-in user model, the tap does nothing visible.
                            if (userModel != null) {
                                // The stored device_model setting defaults to 1 and is sent with
                                // the list request; the reply goes to resultHandler, whose
                                // device-list branch is case 5.
                                int deviceModel = SettingSPUtils.getInstance().getInt("device_model", 1);
                                CWRequestUtils.getInstance().requestDeviceList(MainApplication.getContext(), userModel.getU_id(), userModel.getToken(), deviceModel,resultHandler);
                            } }
                    }
                } break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // whole life of the fragment, not only while its view exists.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching a fragment that
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    // MAIN thread mode runs this on the UI thread, so toasts and activity starts here need no
    // extra posting.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostIMMessage(PostIMMessage event) {
        io.rong.imlib.model.Message message = event.getMessage();
        // 判断消息类型
        if (Conversation.ConversationType.SYSTEM.equals(message.getConversationType())&&bindType!=1) {
            // The extra field of the text message carries JSON that is parsed into the bean whose
            // type selects the branch below.
            TextMessage content = (TextMessage) message.getContent();
            DeviceSysMsgBean deviceSysMsgBean = gson.fromJson(content.getExtra(), DeviceSysMsgBean.class);
            if (63 == deviceSysMsgBean.getType()) {
                UserModel userModel = getUserModel();
                if (userModel != null) {
                    // Logs out only when all three hold: the message carries a token different
                    // from ours, its imei field equals our user id, and the event is real-time.
                    if (!userModel.getToken().equals(deviceSysMsgBean.getMsg())&&String.valueOf(userModel.getU_id()).equals(deviceSysMsgBean.getImei())&&event.isRealTime()) {
                        // 显示一个Toast提示并退出登录
                        SettingSPUtils.getInstance().putString("token", "");
                        SettingSPUtils.getInstance().putLong("u_id", -1L);
                        MainApplication.getInstance().setDeviceModel(null);
                        MainApplication.getInstance().setUserModel(null);
                        MainApplication.getInstance()
                                .getDeviceModels().clear();
                        EventBus.getDefault()
                                .post(new PostMessage(100));
                        // PostMessage(100) is posted before the login page opens, and the toast
                        // shows request error code 25.
                        ActivityUtils.startActivity(LoginActivity.class);
                        RequestToastUtils.showRequestError(25);
                    }
                }
            } else if (53 == deviceSysMsgBean.getType() ) {
                UserModel userModel = getUserModel();
                if(userModel != null){
                    if(String.valueOf(userModel.getU_id()).equals(deviceSysMsgBean.getMsg())){
                        XToastUtils.toast(getString(R.string.manager_agree_user_bind_prompt));
                    }
                }
            } else if (56 == deviceSysMsgBean.getType()) {
                UserModel userModel = getUserModel();
                if(userModel != null){
                    if(String.valueOf(userModel.getU_id()).equals(deviceSysMsgBean.getMsg())){
                        XToastUtils.toast(getString(R.string.manager_refuse_user_bind_prompt));
                    }
                }
            }
        }
    }
    @Override
    protected void injectArguments() {
        // Called through the base class; this runs the generated injector, which fills deviceImei
        // and bindType from the arguments.
        XRouter.getInstance()
                .inject(this);
    }
    // Every exception in this callback is logged. A failure partway through leaves whatever
    // database writes already happened.
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NotNull Message msg) {
            // Returning false at the end lets the Handler fall through to its own handleMessage
            // after this callback.
            try {
                switch (msg.what) {
                    case 5:
                        // Late replies that arrive after navigation has already happened are
                        // dropped.
                        if(!navigated) {
                            // A null result shows a generic error, but only if the user asked for
                            // the list.
                            if (msg.obj == null) {
                                if(userRequested){
                                    XToastUtils.error(R.string.request_unkonow_prompt);
                                }
                            }else {
                                RequestResultBean requestResultBean = (RequestResultBean) msg.obj;
                                // A code of 0 means success; any other code is shown through
                                // RequestToastUtils when the user asked.
                                if(requestResultBean.getCode()==0){
                                    // The request object is turned into JSON and back so that u_id
                                    // can be read as a RequestBean.
                                    RequestBean requestBean = gson.fromJson(gson.toJson(requestResultBean.getRequestObject()), RequestBean.class);
                                    UserModel localUserModel = SQLite.select()
                                            .from(UserModel.class)
                                            .where(UserModel_Table.u_id.eq(requestBean.getU_id()))
                                            .querySingle(FlowManager.getDatabase(AppDataBase.class));
                                    // If no local user has that u_id, nothing is saved or changed
                                    // and the screen does not navigate.
                                    if(null!=localUserModel){
                                            // All stored devices for this user are deleted before
                                            // the reply's devices are saved, so the table matches
                                            // the server list.
                                            SQLite.delete(DeviceModel.class)
                                                    .where(DeviceModel_Table.u_id.eq(localUserModel.getU_id()))
                                                    .execute(FlowManager.getDatabase(AppDataBase.class));
                                        // Null values become "" so that the equals calls below are
                                        // safe.
                                        String selectImei = localUserModel.getSelectImei();
                                        if(selectImei == null){
                                            selectImei = "";
                                        }
                                        if(BindSuccessFragment.this.deviceImei==null){
                                            BindSuccessFragment.this.deviceImei="";
                                        }
                                        List<DeviceModel> deviceModels=new ArrayList<>();
                                        if(requestResultBean.getDeviceList()!=null) {
                                            for (Object object : requestResultBean.getDeviceList()) {
                                                DeviceModel deviceModel = gson.fromJson(gson.toJson(object), DeviceModel.class);
                                                updateDeviceAddress(requestBean.getU_id(),deviceModel.getImei(),deviceModel.getIp());
                                                deviceModel.setU_id(requestBean.getU_id());
                                                deviceModel.save(FlowManager.getDatabase(AppDataBase.class));
                                                deviceModels.add(deviceModel);
                                                // The device whose active code matches the bound
                                                // argument becomes current; only when it differs
                                                // from the stored selection is that selection saved
                                                // and PostMessage(101) posted.
                                                if(BindSuccessFragment.this.deviceImei.equals(deviceModel.getActiveCode())){
                                                    MainApplication.getInstance().setDeviceModel(deviceModel);
                                                    if(!selectImei.equals(deviceModel.getImei())){
                                                        localUserModel.setSelectImei(deviceModel.getImei());
                                                        localUserModel.save(FlowManager.getDatabase(AppDataBase.class));
                                                        EventBus.getDefault().post(new PostMessage(101));
                                                    }
                                                }
                                            }
                                            // First fallback when no device is current: the user's
                                            // previously selected IMEI, if it is still in the
                                            // list.
                                            if(getDeviceModel() == null){
                                                for (DeviceModel deviceModel : deviceModels) {
                                                    if(selectImei.equals(deviceModel.getImei())){
                                                        MainApplication.getInstance().setDeviceModel(deviceModel);
                                                        break;
                                                    }
                                                }
                                            }
                                            // Last fallback: the first device. For example, with
                                            // the list [A, B], no code match and selectImei "", A
                                            // becomes current and its IMEI is saved as the
                                            // selection.
                                            if(getDeviceModel() == null&&deviceModels.size()>0){
                                                MainApplication.getInstance().setDeviceModel(deviceModels.get(0));
                                                localUserModel.setSelectImei(getDeviceModel().getImei());
                                                localUserModel.save(FlowManager.getDatabase(AppDataBase.class));
                                            }
                                        }
                                        MainApplication.getInstance().setUserModel(localUserModel);
                                        // The shared device list is cleared and refilled in place,
                                        // so anyone holding that list object sees the new
                                        // contents.
                                        getDeviceModels().clear();
                                        getDeviceModels().addAll(deviceModels);
                                        if(userRequested){
                                            // navigated is set before the activity starts, so any
                                            // later reply or tap cannot navigate again.
                                            navigated=true;
                                            //设备信息更新完成
                                            if(deviceModels.size()>0){
                                                EventBus.getDefault().post(new PostMessage(100));
                                                ActivityUtils.startActivity(MainActivity.class);
                                            }
                                            else {
                                                XToastUtils.error(R.string.user_unbind_device_prompt);
                                                EventBus.getDefault().post(new PostMessage(100));
                                                ActivityUtils.startActivity(BindDeviceActivity.class);
                                            }
                                        }
                                    }
                                }
                                else {
                                    if(userRequested){
                                        RequestToastUtils.showRequestError(requestResultBean.getCode());
                                    }
                                }
                            }
                        }
                        break;

                    // Reply to the device-parameter request sent from initViews.
                    case 110:
                        if (msg.obj != null) {
                            RequestResultBean requestResultBean = (RequestResultBean) msg.obj;
                            if (requestResultBean.getCode() == 0) {
                                RequestBean requestBean = gson.fromJson(gson.toJson(requestResultBean.getRequestObject()), RequestBean.class);
                                // The request is decoded to get the device id that was asked
                                // about; the result is decoded to get the zone values.
                                RequestBean resultBean = gson.fromJson(gson.toJson(requestResultBean.getResultBean()), RequestBean.class);
                                // A result zone of 100 causes the zone code stored under today's
                                // key in the app's zone map to be sent to the device.
                                if (resultBean.getZone() == 100) {
                                    final String day = TimeUtils.getZoneKey();
                                    Integer zone = MainApplication.getInstance().getZoneMap().get(day);
                                    DeviceModel deviceModel = getDeviceModel();
                                    UserModel userModel = getUserModel();
                                    // An offset with no zone code sends nothing, and the settings
                                    // are still saved below.
                                    if (zone != null && userModel != null && deviceModel != null) {
                                        // Sent only if the current device is the one the reply was
                                        // for, so a reply about another device does not change the
                                        // current one.
                                        if (deviceModel.getD_id() == requestBean.getD_id()) {
                                            CWRequestUtils.getInstance().setDeviceZone(MainApplication.getContext(), userModel.getToken(), deviceModel.getD_id(), deviceModel.getImei(), zone, 0, resultHandler);
                                        }
                                    }
                                }
                                // Both the zone and summerzone from the reply are saved whether or
                                // not a zone request was sent.
                                DeviceSettingsModel deviceSettingsModel = getDeviceSettingsModel();
                                deviceSettingsModel.setZone(resultBean.getZone());
                                deviceSettingsModel.setSummerzone(resultBean.getSummerzone());
                                deviceSettingsModel.save(FlowManager.getDatabase(AppDataBase.class));
                            }
                        }
                            break;

                    case 19991:
                        // Only an arg1 of 0 opens the contacts-add page, with request code 1016.
                        if (msg.arg1 == 0) {
                            openPageForResult(ContactsAddFragment.class, 1016);
                        }
                        break;
                }
            }catch (Exception e){
                KLog.e(e.toString());
            }
            return false;
        }
    });

    @Override
    protected void initViews() {
        mIvIcon.setImageResource(R.mipmap.ic_bind_success);
        mTvTitle.setText(R.string.bind_success);
        mTvTitlePrompt.setText(R.string.bind_success_prompt);
        mConfirmBtn.setText(R.string.entry_main_page);
        // The device_type setting defaults to 0; only the values 2 to 6 request device parameters,
        // so with the default value no request is sent.
        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
        if(deviceType == 2 ||deviceType==3 || deviceType==4|| deviceType==5|| deviceType==6){
            UserModel userModel = getUserModel();
            DeviceModel deviceModel = getDeviceModel();
            // A logged-in user and a current device are both needed; without them no request is
            // sent and case 110 never runs.
            if (userModel != null && deviceModel != null) {
                CWRequestUtils.getInstance().requestDeviceParam(MainApplication.getContext(), userModel.getToken(), deviceModel.getD_id(), resultHandler);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_result;
    }

}
