/*
 * Shows the current device's profile (avatar, nickname, birthday, sex, grade, school, home, Wi-Fi,
 * height, weight, dv) as a list of sections and lets the user edit it. Values are loaded from the
 * local database models into the item beans of `sections`, and pickers, an input page and the
 * photo selector write edits back into those same beans. Server replies arrive on `handler`, keyed
 * by `msg.what`; they save the returned data to the database and refresh rows. Avatar uploads
 * start in `onActivityResult`, finish in `handler` branch 997 and are then submitted with
 * `updateGroup`. All other edits are read back from the beans and sent in one request from
 * `onDestroy`, and only if something differs from the stored record.
 */
package com.allalor.amigo.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dbflow5.config.FlowManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.bean.SectionItem;
import com.allalor.amigo.data.DataServer;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.BabyInfoAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.DialogUtils;
import com.allalor.amigo.utils.PictureSelectorUtils;
import com.allalor.amigo.utils.PortraitUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.TimeUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xutil.net.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 宝贝信息
 */
@Page(name = "BabyInfo")
public class BabyInfoFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    
    /**
     * Bound by ButterKnife; `initRecyclerView` gives it a vertical layout and the adapter.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    
    /**
     * The same list object is handed to the adapter, so changing a bean and calling
     * `notifyDataSetChanged` updates the screen. Each entry's `t` bean is matched by `getType()`,
     * and entries whose `t` is null are skipped everywhere. The beans hold the pending edits that
     * `saveDeviceInfo` compares against the stored record.
     */
    private List<SectionItem> sections = new ArrayList<>();
    
    private BabyInfoAdapter adapter;
    
    /**
     * Filled in `initData`. Index 0 stands for stored sex 0 and index 1 for stored sex 1, both in
     * `refreshItems` and in `saveDeviceInfo`.
     */
    private String[] sexOptions;
    /**
     * The position of a grade text in this array is what gets stored as `school_age`, as a decimal
     * string. For example, the third entry is stored as "2".
     */
    private String[] gradeOptions;
    /**
     * Built lazily on the first height picker: 151 entries, "100" to "250".
     */
    private String[] heightOptions;
    /**
     * Built lazily on the first weight picker: 181 entries, "20" to "200".
     */
    private String[] weightOptions;
    
    /**
     * Kept so `showBirthdayPicker` can check `isShowing()` before building a new picker, and so
     * `onDestroy` can call `dismiss()` on it.
     */
    private TimePickerView timePicker;
    /**
     * Shared by the sex, grade and measure pickers, so while `isShowing()` reports true on the last
     * one built, none of the three opens another.
     */
    private OptionsPickerView optionsPicker;
    
    /**
     * Reused only while `isShowing()` is true; otherwise a new sheet is built on each avatar tap.
     */
    private BottomSheet bottomSheet;
    
    /**
     * Every network callback from `CWRequestUtils` is given this handler. `msg.what` picks the
     * branch and `msg.obj` carries a `RequestResultBean`, except in branch 997, where it carries a
     * String. Any exception thrown in a branch is caught and logged below, which ends that branch.
     * The callback always returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NotNull Message msg) {
            try {
                switch (msg.what) {
                    // Takes a successful reply whose request `d_id` matches the current device. It
                    // stores the returned `DeviceInfoModel` under the current user, rebuilds the
                    // portrait record for the device and re-renders every row from the new model.
                    case 21: {
                        if (msg.obj == null) {
                            break;
                        }
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        if (resultBean.getCode() == 0) {
                            UserModel userModel = getUserModel();
                            if (userModel != null) {
                                // Serialising to JSON and parsing back with gson turns the loosely
                                // typed request object into a `RequestBean`. The same round trip
                                // is used for result objects throughout this handler.
                                RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                                DeviceModel deviceModel = getDeviceModel();
                                // The `d_id` comparison drops replies for a device that is no
                                // longer the current one.
                                if (deviceModel != null && deviceModel.getD_id() == requestBean.getD_id()) {
                                    DeviceInfoModel deviceInfoModel = gson.fromJson(gson.toJson(resultBean.getResultBean()), DeviceInfoModel.class);
                                    deviceInfoModel.setU_id(userModel.getU_id());
                                    deviceInfoModel.save(FlowManager.getDatabase(AppDataBase.class));
                                    // The portrait is keyed by the IMEI, used as both `imei` and
                                    // `userId`. With an empty nickname, the name falls back to a
                                    // localized label: `device_type` 0, 2, 3 or 4 (0 is also the
                                    // default when unset) gives the baby label, and any other
                                    // value, for example 5, gives the device label.
                                    PortraitModel portraitModel = new PortraitModel();
                                    portraitModel.setImei(deviceModel.getImei());
                                    portraitModel.setUserId(deviceModel.getImei());
                                    if (TextUtils.isEmpty(deviceInfoModel.getNickname())) {
                                        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                        } else {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.device));
                                        }
                                    } else {
                                        portraitModel.setName(deviceInfoModel.getNickname());
                                    }
                                    portraitModel.setUrl(deviceInfoModel.getHead());
                                    portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                    refreshItems(deviceInfoModel);
                                }
                            }
                        }
                        break;
                    }
                    // Takes a successful reply for the current device's `d_id`, copies its `wifi`
                    // and `status` into the stored settings and updates only the row of type 9.
                    case 40: {
                        if (msg.obj == null) {
                            break;
                        }
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        if (resultBean.getCode() == 0) {
                            UserModel userModel = getUserModel();
                            if (userModel == null) {
                                break;
                            }
                            RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                            DeviceModel deviceModel = getDeviceModel();
                            DeviceSettingsModel settingsModel = getDeviceSettingsModel();
                            if (settingsModel != null && deviceModel != null && deviceModel.getD_id() == requestBean.getD_id()) {
                                // `requestBean` is reused here to hold the parsed result object,
                                // not the request.
                                requestBean = gson.fromJson(gson.toJson(resultBean.getResultBean()), RequestBean.class);
                                settingsModel.setWifi(requestBean.getWifi());
                                settingsModel.setWifiType(requestBean.getStatus());
                                settingsModel.save(FlowManager.getDatabase(AppDataBase.class));
                                for (SectionItem sectionItem : sections) {
                                    BaseItemBean itemBean = sectionItem.t;
                                    if (itemBean != null && itemBean.getType() == 9) {
                                        if (TextUtils.isEmpty(settingsModel.getWifi())) {
                                            itemBean.setContent(getString(R.string.no_input));
                                        } else {
                                            // Only the text before the first occurrence of the
                                            // fixed separator token is shown; a value without the
                                            // token is shown whole. If the value is exactly the
                                            // token, `split` returns an empty array and the row
                                            // shows empty text.
                                            String[] strs = settingsModel.getWifi().split("d87ac33169474b458ab3752e424509e2");
                                            itemBean.setContent(strs.length != 0 ? strs[0] : "");
                                        }
                                        // Only the first type-9 row is updated; the `break` ends
                                        // the scan.
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Handles a reply to a device-info update. On success, the stored record is
                    // rebuilt from the request object that was sent, not from any server result. A
                    // null `obj` shows the unknown-request toast, and a nonzero code shows the
                    // toast for that code.
                    case 22: {
                        if (msg.obj == null) {
                            XToastUtils.toast(R.string.request_unkonow_prompt);
                        } else {
                            RequestResultBean resultBean = (RequestResultBean) msg.obj;
                            if (resultBean.getCode() == 0) {
                                XToastUtils.toast(R.string.update_success_prompt);
                                DeviceInfoModel deviceInfoModel = gson.fromJson(gson.toJson(resultBean.getRequestObject()), DeviceInfoModel.class);
                                DeviceInfoModel oldModel = getDeviceInfoModel();
                                // `u_id`, `imei`, `createtime`, `home_info` and `school_info` are
                                // copied from the stored record. The new record is saved only when
                                // the stored one has a non-empty IMEI and a nonzero `u_id`.
                                if (!TextUtils.isEmpty(oldModel.getImei()) && oldModel.getU_id() != 0) {
                                    deviceInfoModel.setU_id(oldModel.getU_id());
                                    deviceInfoModel.setImei(oldModel.getImei());
                                    deviceInfoModel.setCreatetime(oldModel.getCreatetime());
                                    deviceInfoModel.setHome_info(oldModel.getHome_info());
                                    deviceInfoModel.setSchool_info(oldModel.getSchool_info());
                                    deviceInfoModel.save(FlowManager.getDatabase(AppDataBase.class));
                                }
                                DeviceModel deviceModel = getDeviceModel();
                                if (deviceModel != null) {
                                    PortraitModel portraitModel = new PortraitModel();
                                    portraitModel.setImei(deviceModel.getImei());
                                    portraitModel.setUserId(deviceModel.getImei());
                                    // The portrait update below runs even when the database save
                                    // above was skipped. It uses the submitted nickname, or the
                                    // same `device_type` fallback label.
                                    if (deviceInfoModel != null && !TextUtils.isEmpty(deviceInfoModel.getNickname())) {
                                        portraitModel.setName(deviceInfoModel.getNickname());
                                    } else {
                                        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                        } else {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.device));
                                        }
                                    }
                                    portraitModel.setUrl(deviceInfoModel != null ? deviceInfoModel.getHead() : "");
                                    portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                }
                            } else {
                                RequestToastUtils.showRequestError(resultBean.getCode());
                            }
                        }
                        break;
                    }
                    // Code 0 and code 4 are both accepted as success, but code 4 shows the "wait
                    // until online" prompt instead of the success toast. Either way the nickname
                    // and head from the request are stored, and the page closes with the nickname
                    // returned to the caller.
                    case 73: {
                        if (msg.obj == null) {
                            XToastUtils.toast(R.string.request_unkonow_prompt);
                        } else {
                            RequestResultBean resultBean = (RequestResultBean) msg.obj;
                            if (resultBean.getCode() == 0 || resultBean.getCode() == 4) {
                                if (resultBean.getCode() == 4) {
                                    XToastUtils.toast(R.string.wait_online_update_prompt);
                                } else {
                                    XToastUtils.toast(R.string.update_success_prompt);
                                }
                                RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                                DeviceModel deviceModel = getDeviceModel();
                                // This branch matches the device by IMEI, not by `d_id` as the
                                // other branches do.
                                if (deviceModel != null && deviceModel.getImei().equals(requestBean.getImei())) {
                                    DeviceInfoModel deviceInfoModel = getDeviceInfoModel();
                                    // The old file goes only once the server holds the new head,
                                    // and before `setHead` below overwrites its name.
                                    if (!TextUtils.isEmpty(deviceInfoModel.getHead()) && !deviceInfoModel.getHead().equals(requestBean.getHeadurl())) {
                                        // `contains` is case-sensitive and the "NEWOSS" test comes first,
                                        // so a dv that contains both markers takes the first branch. The
                                        // "newoss01" branch calls both its own delete and a URL-based
                                        // delete. Without either marker, `device_type` 2–6 deletes by a
                                        // URL built from the IMEI, the head value and ".png"; every other
                                        // type passes the head value unchanged.
                                        if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDv()) && deviceModel.getDv().contains("NEWOSS")) {
                                            CWRequestUtils.getInstance().deleteNewOssFile(deviceModel.getImei(), deviceInfoModel.getHead());
                                        } else if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDv()) && deviceModel.getDv().contains("newoss01")) {
                                            CWRequestUtils.getInstance().deleteNewOss01File(deviceModel.getImei(), deviceInfoModel.getHead());
                                            CWRequestUtils.getInstance().deleteOssFile("https://avatar-bucket.example/" + deviceInfoModel.getImei() + "/" + deviceInfoModel.getHead() + ".png");
                                        } else {
                                            int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                            if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 5 || deviceType == 6) {
                                                CWRequestUtils.getInstance().deleteOssFile("https://avatar-bucket.example/" + deviceInfoModel.getImei() + "/" + deviceInfoModel.getHead() + ".png");
                                            } else {
                                                CWRequestUtils.getInstance().deleteOssFile(deviceInfoModel.getHead());
                                            }
                                        }
                                    }
                                    deviceInfoModel.setNickname(requestBean.getNickname());
                                    deviceInfoModel.setHead(requestBean.getHeadurl());
                                    deviceInfoModel.save(FlowManager.getDatabase(AppDataBase.class));
                                    PortraitModel portraitModel = new PortraitModel();
                                    portraitModel.setImei(deviceModel.getImei());
                                    portraitModel.setUserId(deviceModel.getImei());
                                    if (TextUtils.isEmpty(deviceInfoModel.getNickname())) {
                                        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                        } else {
                                            portraitModel.setName(MainApplication.getContext().getString(R.string.device));
                                        }
                                    } else {
                                        portraitModel.setName(deviceInfoModel.getNickname());
                                    }
                                    portraitModel.setUrl(deviceInfoModel.getHead());
                                    portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                    // After saving, the portrait model is also passed to
                                    // `PortraitUtils.updatePortrait`, which the other branches do
                                    // not do.
                                    PortraitUtils.getInstance().updatePortrait(portraitModel);
                                }
                                // The caller receives the nickname under "name" with `RESULT_OK`.
                                // This runs even when the IMEI did not match and nothing was
                                // stored. `popToBack` then triggers `onDestroy`, which runs
                                // `saveDeviceInfo`.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", requestBean.getNickname());
                                intent.putExtras(bundle);
                                setFragmentResult(Activity.RESULT_OK, intent);
                                popToBack();
                            } else {
                                RequestToastUtils.showRequestError(resultBean.getCode());
                            }
                        }
                        break;
                    }
                    // Upload completion: a non-null `obj` is the new head value, and null means
                    // the upload failed. Dismissing the loading dialog first also fires its
                    // dismiss listener, which calls `cancel` on the task unless `isCanceled()` is
                    // true.
                    case 997: {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (msg.obj != null) {
                            String msgStr = (String) msg.obj;
                            for (SectionItem sectionItem : sections) {
                                BaseItemBean itemBean = sectionItem.t;
                                if (itemBean != null && itemBean.getType() == 0) {
                                    // The avatar row keeps the head value in `group`, not in
                                    // `content`; `refreshItems` and `saveDeviceInfo` use the same
                                    // field.
                                    itemBean.setGroup(msgStr);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // The new head is submitted here; the old file is deleted when the
                            // reply in branch 73 accepts it.
                            updateGroup(msgStr);
                        } else {
                            XToastUtils.toast(R.string.upload_file_error_prompt);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                KLog.e(e.toString());
            }
            return false;
        }
    });
    
    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter wraps the `sections` list itself, not a copy taken here, and item taps go to
        // `onItemClick`.
        adapter = new BabyInfoAdapter(sections);
        adapter.setOnItemClickListener(this);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        // This must run before `refreshItems`, which indexes `sexOptions` and `gradeOptions` and
        // walks the rows this call fills in.
        DataServer.loadBabyInfoItems(mActivity, sections);
        sexOptions = DataServer.getSexOptions(mActivity);
        gradeOptions = DataServer.getGradeOptions(mActivity);
    }
    
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // A vertical linear list over the adapter built in `initAdapter`, so `initAdapter` must
        // run first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }
    
    /**
     * 刷新条目数据
     */
    private void refreshItems(DeviceInfoModel deviceInfoModel) {
        // `initViews` passes null to render the stored record; handler branch 21 passes the
        // freshly fetched one.
        if (deviceInfoModel == null) {
            deviceInfoModel = getDeviceInfoModel();
        }
        for (SectionItem sectionItem : sections) {
            BaseItemBean itemBean = sectionItem.t;
            if (itemBean == null) {
                continue;
            }
            switch (itemBean.getType()) {
                case 0:
                    // An empty head is stored in the row as a null `group`.
                    if (TextUtils.isEmpty(deviceInfoModel.getHead())) {
                        itemBean.setGroup(null);
                    } else {
                        itemBean.setGroup(deviceInfoModel.getHead());
                    }
                    break;
                case 1:
                    // `select` records whether `content` is a real value or the placeholder. The
                    // nickname input page is prefilled only when it is true, and `saveDeviceInfo`
                    // sends a birthday only when it is true.
                    if (TextUtils.isEmpty(deviceInfoModel.getNickname())) {
                        itemBean.setContent(getString(R.string.no_input));
                        itemBean.setSelect(false);
                    } else {
                        itemBean.setContent(deviceInfoModel.getNickname());
                        itemBean.setSelect(true);
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(deviceInfoModel.getBirday())) {
                        itemBean.setContent(getString(R.string.no_input));
                        itemBean.setSelect(false);
                    } else {
                        itemBean.setContent(deviceInfoModel.getBirday());
                        itemBean.setSelect(true);
                    }
                    break;
                case 3:
                    // Stored sex 1 selects index 1; any other value, including 0 or an unexpected
                    // 2, selects index 0.
                    if (deviceInfoModel.getSex() == 1) {
                        itemBean.setContent(sexOptions[1]);
                    } else {
                        itemBean.setContent(sexOptions[0]);
                    }
                    break;
                case 6:
                    // `school_age` is matched against the decimal strings of the indexes. "3"
                    // selects index 3, while "03" or an index past the end matches nothing and
                    // leaves index 0.
                    if (TextUtils.isEmpty(deviceInfoModel.getSchool_age())) {
                        itemBean.setContent(gradeOptions[0]);
                    } else {
                        int index = 0;
                        for (int i = 0; i < gradeOptions.length; i++) {
                            if (String.valueOf(i).equals(deviceInfoModel.getSchool_age())) {
                                index = i;
                            }
                        }
                        itemBean.setContent(gradeOptions[index]);
                    }
                    break;
                case 5:
                    if (TextUtils.isEmpty(deviceInfoModel.getSchool_info())) {
                        itemBean.setContent(getString(R.string.no_input));
                    } else {
                        itemBean.setContent(deviceInfoModel.getSchool_info());
                    }
                    break;
                case 8:
                    if (TextUtils.isEmpty(deviceInfoModel.getHome_info())) {
                        itemBean.setContent(getString(R.string.no_input));
                    } else {
                        itemBean.setContent(deviceInfoModel.getHome_info());
                    }
                    break;
                case 9:
                    DeviceSettingsModel settingsModel = getDeviceSettingsModel();
                    if (settingsModel == null || TextUtils.isEmpty(settingsModel.getWifi())) {
                        itemBean.setContent(getString(R.string.no_input));
                    } else {
                        String[] strs = settingsModel.getWifi().split("d87ac33169474b458ab3752e424509e2");
                        if (strs.length == 0 || TextUtils.isEmpty(strs[0])) {
                            itemBean.setContent(getString(R.string.no_input));
                        } else {
                            itemBean.setContent(strs[0]);
                        }
                    }
                    break;
                case 10:
                    // An empty height is set to "175" on the in-memory model and shown as "175"
                    // plus the unit. `saveDeviceInfo` uses the same default, so an untouched row
                    // does not count as a change.
                    if (TextUtils.isEmpty(deviceInfoModel.getHeight())) {
                        deviceInfoModel.setHeight("175");
                    }
                    itemBean.setContent(String.format("%s%s", deviceInfoModel.getHeight(), getString(R.string.height_unit)));
                    break;
                case 11:
                    // An empty weight defaults to "60", which `saveDeviceInfo` assumes as well.
                    if (TextUtils.isEmpty(deviceInfoModel.getWeight())) {
                        deviceInfoModel.setWeight("60");
                    }
                    itemBean.setContent(String.format("%s%s", deviceInfoModel.getWeight(), getString(R.string.weight_unit)));
                    break;
                case 12:
                    // When dv is missing, the row keeps whatever content `DataServer` gave it.
                    DeviceModel deviceModel = getDeviceModel();
                    if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDv())) {
                        itemBean.setContent(deviceModel.getDv());
                    }
                    break;
            }
        }
        // One notification after all rows are updated.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 提交昵称和新头像
     */
    private void updateGroup(String groupName) {
        // When `NetworkUtils.isConnected()` returns false, the no-network toast is shown and nothing is
        // sent.
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel != null && deviceModel != null) {
            DeviceInfoModel deviceInfoModel = getDeviceInfoModel();
            // Sends the stored nickname (an empty string when null) together with the new head
            // value; the reply is delivered to `handler`.
            CWRequestUtils.getInstance().updateDeviceProfile(MainApplication.getContext(), getUserModel().getToken(), String.valueOf(deviceModel.getD_id()),
                    deviceModel.getImei(), deviceInfoModel != null && deviceInfoModel.getNickname() != null ? deviceInfoModel.getNickname() : "", groupName, handler);
        }
    }
    
    /**
     * 显示身高/体重选择器
     */
    private void showMeasurePicker(int type, String oldContent) {
        // Returns without doing anything while `isShowing()` reports true on the shared options picker.
        if (optionsPicker != null && optionsPicker.isShowing()) {
            return;
        }
        int selectIndex = 0;
        String unit = "";
        String title = "";
        String[] options = null;
        // `onItemClick` only calls this with type 10 or 11, so anything other than 10 is treated
        // as weight.
        if (type == 10) {
            unit = getString(R.string.height_unit);
            title = getString(R.string.selelct_type, getString(R.string.height));
            if (heightOptions == null) {
                // Index i holds i + 100, so 151 entries cover "100" to "250". Row text "175" plus
                // the unit matches index 75; text that matches nothing leaves index 0 preselected.
                heightOptions = new String[151];
                for (int i = 0; i < heightOptions.length; i++) {
                    heightOptions[i] = String.valueOf(i + 100);
                }
            }
            for (int i = 0; i < heightOptions.length; i++) {
                if (String.format("%s%s", heightOptions[i], unit).equals(oldContent)) {
                    selectIndex = i;
                    break;
                }
            }
            options = heightOptions;
        } else {
            unit = getString(R.string.weight_unit);
            title = getString(R.string.selelct_type, getString(R.string.weight));
            if (weightOptions == null) {
                // Index i holds i + 20, so 181 entries cover "20" to "200"; the default "60" plus
                // the unit preselects index 40.
                weightOptions = new String[181];
                for (int i = 0; i < weightOptions.length; i++) {
                    weightOptions[i] = String.valueOf(i + 20);
                }
            }
            for (int i = 0; i < weightOptions.length; i++) {
                if (String.format("%s%s", weightOptions[i], unit).equals(oldContent)) {
                    selectIndex = i;
                    break;
                }
            }
            options = weightOptions;
        }
        // The chosen value is written back with its unit to every row of the same type. The stored
        // record only changes later, in `saveDeviceInfo`.
        optionsPicker = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int option1, int option2, int option3) {
                for (SectionItem sectionItem : sections) {
                    BaseItemBean itemBean = sectionItem.t;
                    if (itemBean != null && itemBean.getType() == type) {
                        if (type == 10) {
                            itemBean.setContent(String.format("%s%s", heightOptions[option1], getString(R.string.height_unit)));
                        } else {
                            itemBean.setContent(String.format("%s%s", weightOptions[option1], getString(R.string.weight_unit)));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        }).setLabels(unit, null, null).setTitleText(title).setSubmitText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel)).
                setSelectOptions(selectIndex).build();
        // The options are set after `build()` makes the picker, then `show()` is called on it.
        optionsPicker.setPicker(options);
        optionsPicker.show();
    }
    
    /**
     * 显示生日选择器
     */
    private void showBirthdayPicker() {
        if (timePicker != null && timePicker.isShowing()) {
            return;
        }
        // The initial date is parsed from the birthday row as yyyy/MM/dd. Placeholder text gives
        // null from the parse, so today's date is used instead.
        Calendar calendar = Calendar.getInstance();
        for (SectionItem sectionItem : sections) {
            BaseItemBean itemBean = sectionItem.t;
            if (itemBean != null && itemBean.getType() == 4) {
                Date date = TimeUtils.parseDate(itemBean.getContent(), "yyyy/MM/dd");
                if (date == null) {
                    date = new Date();
                }
                calendar.setTime(date);
                break;
            }
        }
        // The picked date is written back in the same yyyy/MM/dd pattern, and `select` is set to
        // true so `saveDeviceInfo` treats it as a real birthday.
        timePicker = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                for (SectionItem sectionItem : sections) {
                    BaseItemBean itemBean = sectionItem.t;
                    if (itemBean != null && itemBean.getType() == 4) {
                        itemBean.setContent(TimeUtils.formatTime(date.getTime(), "yyyy/MM/dd"));
                        itemBean.setSelect(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }).setTitleText(getString(R.string.birth_select)).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm)).
                setLabel(getString(R.string.picker_year), getString(R.string.picker_month),
                        getString(R.string.picker_day), getString(R.string.picker_hour),
                        getString(R.string.picker_minute), getString(R.string.picker_second)).build();
        timePicker.setDate(calendar);
        timePicker.show();
    }
    
    /**
     * 显示年级选择器
     */
    private void showGradePicker() {
        // The preselected index comes from matching the grade row's text against `gradeOptions`;
        // if nothing matches, index 0 is used.
        if (optionsPicker != null && optionsPicker.isShowing()) {
            return;
        }
        int selectIndex = 0;
        for (SectionItem sectionItem : sections) {
            BaseItemBean itemBean = sectionItem.t;
            if (itemBean != null && itemBean.getType() == 6) {
                for (int i = 0; i < gradeOptions.length; i++) {
                    if (gradeOptions[i].equals(itemBean.getContent())) {
                        selectIndex = i;
                        break;
                    }
                }
                break;
            }
        }
        optionsPicker = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int option1, int option2, int option3) {
                // Writes the chosen grade text into the row; the index is recomputed from that
                // text in `saveDeviceInfo`.
                for (SectionItem sectionItem : sections) {
                    BaseItemBean itemBean = sectionItem.t;
                    if (itemBean != null && itemBean.getType() == 6) {
                        itemBean.setContent(gradeOptions[option1]);
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        }).setTitleText(getString(R.string.grade_select)).setSubmitText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel)).setSelectOptions(selectIndex).build();
        optionsPicker.setPicker(gradeOptions);
        optionsPicker.show();
    }
    
    /**
     * 显示性别选择器
     */
    private void showSexPicker() {
        // Uses the same shared picker guard as the grade and measure pickers.
        if (optionsPicker != null && optionsPicker.isShowing()) {
            return;
        }
        int selectIndex = 0;
        for (SectionItem sectionItem : sections) {
            BaseItemBean itemBean = sectionItem.t;
            // Preselects by exact text match against `sexOptions`, falling back to index 0.
            if (itemBean != null && itemBean.getType() == 3) {
                for (int i = 0; i < sexOptions.length; i++) {
                    if (sexOptions[i].equals(itemBean.getContent())) {
                        selectIndex = i;
                        break;
                    }
                }
                break;
            }
        }
        optionsPicker = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int option1, int option2, int option3) {
                for (SectionItem sectionItem : sections) {
                    BaseItemBean itemBean = sectionItem.t;
                    if (itemBean != null && itemBean.getType() == 3) {
                        itemBean.setContent(sexOptions[option1]);
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        }).setTitleText(getString(R.string.sex_select)).setSubmitText(getString(R.string.confirm)).setCancelText(getString(R.string.cancel)).setSelectOptions(selectIndex).build();
        optionsPicker.setPicker(sexOptions);
        optionsPicker.show();
    }
    
    /**
     * 显示上传的对话框，关闭时取消上传
     */
    private void showUploadDialog(final OSSAsyncTask task) {
        // Assigned to the inherited `mDialog`, so handler branch 997 can dismiss it. The
        // cancel-on-dismiss listener covers both the user's cancel button and that programmatic
        // dismissal.
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.prompt)
                .content(R.string.upload_file_prompt)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!task.isCanceled()) {
                            task.cancel();
                        }
                    }
                })
                .show();
    }
    
    /**
     * 保存设备信息
     */
    private void saveDeviceInfo() {
        // Called from `onDestroy`. It compares each editable row with the stored record, writes
        // the row values into that record and sends it only when some field differs. Nickname,
        // school, home and Wi-Fi rows are not compared here.
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel == null || deviceModel == null) {
            return;
        }
        DeviceInfoModel deviceInfoModel = getDeviceInfoModel();
        // A missing IMEI is filled from the device, and `u_id` is always set to the current user's
        // before the comparison.
        if (TextUtils.isEmpty(deviceInfoModel.getImei())) {
            deviceInfoModel.setImei(deviceModel.getImei());
        }
        deviceInfoModel.setU_id(userModel.getU_id());
        boolean isChange = false;
        for (SectionItem sectionItem : sections) {
            BaseItemBean itemBean = sectionItem.t;
            if (itemBean == null) {
                continue;
            }
            switch (itemBean.getType()) {
                case 0:
                    // Avatar: an empty group clears the head, which counts as a change only if a
                    // head was stored; a non-empty group counts as a change when it differs from
                    // the stored head.
                    if (TextUtils.isEmpty(itemBean.getGroup())) {
                        if (!TextUtils.isEmpty(deviceInfoModel.getHead())) {
                            isChange = true;
                        }
                        deviceInfoModel.setHead("");
                    } else {
                        if (!itemBean.getGroup().equals(deviceInfoModel.getHead())) {
                            isChange = true;
                        }
                        deviceInfoModel.setHead(itemBean.getGroup());
                    }
                    break;
                case 3:
                    // Only the exact text of `sexOptions[1]` maps to 1; any other content maps to
                    // 0.
                    if (sexOptions[1].equals(itemBean.getContent())) {
                        if (deviceInfoModel.getSex() != 1) {
                            isChange = true;
                        }
                        deviceInfoModel.setSex(1);
                    } else {
                        if (deviceInfoModel.getSex() != 0) {
                            isChange = true;
                        }
                        deviceInfoModel.setSex(0);
                    }
                    break;
                case 4:
                    // Placeholder text has `select` false, so it is never sent as a birthday; it
                    // clears any stored one instead.
                    if (itemBean.isSelect()) {
                        if (!itemBean.getContent().equals(deviceInfoModel.getBirday())) {
                            isChange = true;
                        }
                        deviceInfoModel.setBirday(itemBean.getContent());
                    } else {
                        if (!TextUtils.isEmpty(deviceInfoModel.getBirday())) {
                            isChange = true;
                        }
                        deviceInfoModel.setBirday("");
                    }
                    break;
                case 6:
                    // The grade text is turned back into its index string, or "0" when no option
                    // matches. For example, the third option gives "2", which counts as a change
                    // against an old value of "1" or a null old value.
                    String oldAge = deviceInfoModel.getSchool_age();
                    boolean isEqual = false;
                    for (int i = 0; i < gradeOptions.length; i++) {
                        if (gradeOptions[i].equals(itemBean.getContent())) {
                            deviceInfoModel.setSchool_age(String.valueOf(i));
                            isEqual = true;
                        }
                    }
                    if (!isEqual) {
                        deviceInfoModel.setSchool_age("0");
                    }
                    if (!deviceInfoModel.getSchool_age().equals(oldAge)) {
                        isChange = true;
                    }
                    break;
                case 10:
                    // If the row differs from the old height plus unit, the text before the unit
                    // becomes the new height. For example, "180" followed by the unit gives "180".
                    // `split` treats the unit as a regular expression.
                    String oldHeight = deviceInfoModel.getHeight();
                    if (TextUtils.isEmpty(oldHeight)) {
                        oldHeight = "175";
                    }
                    if (!String.format("%s%s", oldHeight, getString(R.string.height_unit)).equals(itemBean.getContent())) {
                        deviceInfoModel.setHeight(itemBean.getContent().split(getString(R.string.height_unit))[0]);
                        isChange = true;
                    }
                    break;
                case 11:
                    String oldWeight = deviceInfoModel.getWeight();
                    if (TextUtils.isEmpty(oldWeight)) {
                        oldWeight = "60";
                    }
                    if (!String.format("%s%s", oldWeight, getString(R.string.weight_unit)).equals(itemBean.getContent())) {
                        deviceInfoModel.setWeight(itemBean.getContent().split(getString(R.string.weight_unit))[0]);
                        isChange = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // The reply to this request is handled in handler branch 22.
        if (isChange) {
            CWRequestUtils.getInstance().updateDeviceInfo(MainApplication.getContext(), userModel.getToken(), deviceModel.getD_id(), deviceInfoModel, handler);
        }
    }
    
    @Override
    protected TitleBar initTitleBar() {
        // Uses the same `device_type` set as the portrait names: 0, 2, 3 or 4 get the baby title,
        // and every other value gets the device title.
        TitleBar titleBar = super.initTitleBar();
        //标题
        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4) {
            titleBar.setTitle(R.string.baby_info);
        } else {
            titleBar.setTitle(R.string.device_info);
        }
        return titleBar;
    }
    
    @Override
    protected void initViews() {
        // This order is required: data before the adapter, the adapter before the RecyclerView,
        // and all of them before `refreshItems` fills the rows.
        initData();
        initAdapter();
        initRecyclerView();
        refreshItems(null);
        PictureSelectorUtils.init(mActivity);
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel != null && deviceModel != null) {
            CWRequestUtils.getInstance().getDeviceInfo(mActivity, userModel.getToken(), deviceModel.getD_id(), deviceModel.getImei(), handler);
            CWRequestUtils.getInstance().getDeviceWifi(mActivity, userModel.getToken(), deviceModel.getD_id(), deviceModel.getImei(), handler);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }
    
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request code 1004 is handled here. It is the nickname input page opened from
        // `onItemClick`, and its "name" extra becomes the nickname row's text, with `select` set
        // to true.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1004) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            for (SectionItem sectionItem : sections) {
                BaseItemBean itemBean = sectionItem.t;
                if (itemBean != null && itemBean.getType() == 1) {
                    itemBean.setContent(bundle.getString("name"));
                    itemBean.setSelect(true);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside `sections` are ignored.
        if (position < 0 || position >= sections.size()) {
            return;
        }
        SectionItem sectionItem = sections.get(position);
        BaseItemBean itemBean = sectionItem.t;
        if (itemBean == null) {
            return;
        }
        switch (itemBean.getType()) {
            case 0: {
                DeviceModel deviceModel = getDeviceModel();
                // A device whose `getDevice_type()` is 92 cannot change its avatar; the tap does
                // nothing.
                if (deviceModel != null && deviceModel.getDevice_type() == 92) {
                    break;
                }
                if (bottomSheet == null || !bottomSheet.isShowing()) {
                    Context context = getContext();
                    if (context != null) {
                        bottomSheet = new BottomSheet.BottomListSheetBuilder(context)
                                .addItem(getString(R.string.photograph))
                                .addItem(getString(R.string.select_from_album))
                                .addItem(getString(R.string.cancel))
                                .setIsCenter(true)
                                .setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                                        dialog.dismiss();
                                        // The first sheet entry calls `openPictureSelector` with 1
                                        // and the second with 0. The third entry only dismisses
                                        // the sheet, which happens for every entry.
                                        if (position == 0) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, BabyInfoFragment.this, 1);
                                        } else if (position == 1) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, BabyInfoFragment.this, 0);
                                        }
                                    }
                                })
                                .build();
                        bottomSheet.show();
                    }
                }
                break;
            }
            case 1: {
                // Type 4 and the row title go to the input page. The current nickname is prefilled
                // only when `select` is true, so the placeholder never appears as input. The
                // result comes back through `onFragmentResult` with code 1004.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4);
                bundle.putString("title", itemBean.getTitle());
                if (itemBean.isSelect()) {
                    bundle.putString("content", itemBean.getContent());
                } else {
                    bundle.putString("content", "");
                }
                openPageForResult(CustomInputSecondFragment.class, bundle, 1004);
                break;
            }
            case 3:
                showSexPicker();
                break;
            case 4:
                showBirthdayPicker();
                break;
            case 6:
                showGradePicker();
                break;
            case 9:
                // Wi-Fi is edited on its own page; this page's Wi-Fi row changes only through
                // handler branch 40.
                openPageForResult(WifiFragment.class, 1891);
                break;
            case 7:
                onEmptyAction();
                break;
            case 10:
            case 11:
                // Height and weight share one picker method, told apart by the row type and
                // preselected from the row's current text.
                showMeasurePicker(itemBean.getType(), itemBean.getContent());
                break;
            default:
                break;
        }
    }
    
    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes 1005 and 1006 both come back from the picture selector.
        OSSAsyncTask task = null;
        switch (requestCode) {
            case 1005://图片选择结果回调
            case 1006: {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    String path = "";
                    // The compressed path is preferred, then the cropped path, then the original.
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        DeviceModel deviceModel = getDeviceModel();
                        if (deviceModel != null) {
                            // The upload method is chosen from dv the same way as deletion in
                            // branch 73, and its completion arrives on `handler` as branch 997.
                            if (!TextUtils.isEmpty(deviceModel.getDv()) && deviceModel.getDv().contains("NEWOSS")) {
                                task = CWRequestUtils.getInstance().uploadNewOssPortrait(getDeviceModel(), path, handler);
                            } else if (!TextUtils.isEmpty(deviceModel.getDv()) && deviceModel.getDv().contains("newoss01")) {
                                task = CWRequestUtils.getInstance().uploadNewOss01Portrait(getDeviceModel(), path, handler);
                            } else {
                                task = CWRequestUtils.getInstance().uploadPortrait(getDeviceModel(), path, handler);
                            }
                        }
                        // Only the first media item with a non-empty path is uploaded. If the
                        // device model is null, no task starts and no dialog is shown.
                        break;
                    }
                }
                break;
            }
        }
        if (task != null) {
            // The cancellable upload dialog is shown only after a task has actually started.
            showUploadDialog(task);
        }
    }
    
    @Override
    public void onDestroy() {
        // Closes the bottom sheet, then calls `dismiss()` on any picker whose `isShowing()` reports true.
        DialogUtils.dismissDialog(bottomSheet);
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        }
        if (optionsPicker != null && optionsPicker.isShowing()) {
            optionsPicker.dismiss();
        }
        //保存设备信息
        saveDeviceInfo();
        // Pending edits are submitted before `super.onDestroy`; the reply is delivered to this
        // fragment's `handler` in branch 22.
        super.onDestroy();
    }
    
    private void onEmptyAction() {
        
    }
}
