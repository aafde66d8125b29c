/*
 * Shows the personal center page for the selected device: a header with portrait, name, IMEI and
 * contact count, above a list of section items for phone number, short number, QR code and baby
 * info. Stored user, device and info rows fill the view at once, while requests started in
 * initViews answer through messageHandler, which saves each reply to the database and refreshes
 * the header. Changing the portrait runs in stages: the bottom sheet opens the picture selector,
 * onActivityResult uploads the chosen file, the upload result (what 997) starts a profile update,
 * and that reply (what 73) stores the new head and deletes the previous file. Edit pages return
 * with request code 1891, which reloads the header from the database.
 */
package com.allalor.amigo.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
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
import com.allalor.amigo.dbflow.DeviceInfoModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.PersonalCenterAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.DialogUtils;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.PictureSelectorUtils;
import com.allalor.amigo.utils.PortraitUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

@Page(name = "PersonalCenter")
public class PersonalCenterFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Filled by the generated view binding after inflation; it is the parent the header is
     * inflated against and the host of the adapter.
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private PersonalCenterAdapter adapter;
    private TitleBar titleBar;
    private ImageView portraitView;
    private TextView nameView, idView, friendView, contactsView;
    private BottomSheet bottomSheet;

    /**
     * Shared list: DataServer fills it, the adapter displays it, and refreshHeaderInfo edits its
     * items' content in place before notifying the adapter. Clicks index into it by position.
     */
    private List<SectionItem> sectionItems = new ArrayList<>();

    /**
     * Receives every asynchronous reply this fragment asks for, keyed by what: 21 device info, 22
     * info update, 52 phonebook, 73 nickname and portrait update, 997 portrait upload, 19991
     * dialog confirm. Built as a field, so it runs on the looper of the thread that creates the
     * fragment. An exception inside any case is logged and dropped, leaving the rest of that case
     * undone. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler messageHandler = new Handler(msg -> {
        try {
            switch (msg.what) {
                case 21: // device info result
                    if (msg.obj != null) {
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        if (resultBean.getCode() == 0) {
                            UserModel user = getUserModel();
                            if (user != null) {
                                // Request and result arrive as loose objects; a round trip through
                                // JSON turns them into typed beans.
                                RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                                DeviceModel device = getDeviceModel();
                                DeviceInfoModel deviceInfo = gson.fromJson(gson.toJson(resultBean.getResultBean()), DeviceInfoModel.class);
                                // The reply is used only if it concerns the device still selected,
                                // so a late reply for an earlier device cannot overwrite the
                                // current one's data.
                                if (device != null && device.getD_id() == requestBean.getD_id()) {
                                    // Tags the row with the logged-in user, which
                                    // refreshHeaderInfo later queries by together with the IMEI.
                                    deviceInfo.setU_id(user.getU_id());
                                    deviceInfo.save(FlowManager.getDatabase(AppDataBase.class));
                                    PortraitModel portraitModel = new PortraitModel();
                                    portraitModel.setImei(device.getImei());
                                    // The portrait entry uses the IMEI both as its device key and
                                    // as its user id.
                                    portraitModel.setUserId(device.getImei());
                                    // An empty nickname falls back to the baby label; unlike cases
                                    // 22 and 73, this path does not look at the device type.
                                    if (TextUtils.isEmpty(deviceInfo.getNickname())) {
                                        portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                    } else {
                                        portraitModel.setName(deviceInfo.getNickname());
                                    }
                                    portraitModel.setUrl(deviceInfo.getHead());
                                    portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                    // Passes the fresh row directly, so the header skips its
                                    // database lookup.
                                    refreshHeaderInfo(deviceInfo);
                                }
                            }
                        }
                    }
                    break;
                case 22: // device info updated
                    if (msg.obj == null) {
                        XToastUtils.toast(R.string.request_unkonow_prompt);
                    } else {
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        if (resultBean.getCode() == 0) {
                            XToastUtils.toast(R.string.update_success_prompt);
                            // The reply echoes the submitted fields; the stored row supplies the
                            // keys and the fields the update does not send.
                            DeviceInfoModel model = gson.fromJson(gson.toJson(resultBean.getRequestObject()), DeviceInfoModel.class);
                            DeviceInfoModel deviceInfoModel = getDeviceInfoModel();
                            // The merged row is written only when a stored row with an IMEI and a
                            // non-zero user id exists to take those keys from.
                            if (!TextUtils.isEmpty(deviceInfoModel.getImei()) && deviceInfoModel.getU_id() != 0) {
                                model.setU_id(deviceInfoModel.getU_id());
                                model.setImei(deviceInfoModel.getImei());
                                model.setCreatetime(deviceInfoModel.getCreatetime());
                                model.setHome_info(deviceInfoModel.getHome_info());
                                model.setSchool_info(deviceInfoModel.getSchool_info());
                                model.save(FlowManager.getDatabase(AppDataBase.class));
                            }
                            DeviceModel deviceModel = getDeviceModel();
                            if (deviceModel != null) {
                                PortraitModel portraitModel = new PortraitModel();
                                portraitModel.setImei(deviceModel.getImei());
                                portraitModel.setUserId(deviceModel.getImei());
                                if (model == null || TextUtils.isEmpty(model.getNickname())) {
                                    // Device types 0, 2, 3, 4 and 6 get the baby label and every
                                    // other type the device label; a missing setting counts as
                                    // type 0. The same grouping recurs throughout this class.
                                    int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                    if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
                                        portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                    } else {
                                        portraitModel.setName(MainApplication.getContext().getString(R.string.device));
                                    }
                                } else {
                                    portraitModel.setName(model.getNickname());
                                }
                                portraitModel.setUrl(model == null ? "" : model.getHead());
                                portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                PortraitUtils.getInstance().updatePortrait(portraitModel);
                            }
                        } else {
                            RequestToastUtils.showRequestError(resultBean.getCode());
                        }
                    }
                    break;
                case 52: // phonebook result
                    if (msg.obj != null) {
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        if (resultBean.getCode() == 0) {
                            UserModel user = getUserModel();
                            DeviceModel device = getDeviceModel();
                            RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                            RequestBean responseBean = gson.fromJson(gson.toJson(resultBean.getResultBean()), RequestBean.class);
                            // The phonebook is stored only when a user exists and the reply is for
                            // the device still selected.
                            if (user != null && device != null && device.getD_id() == requestBean.getD_id()) {
                                DeviceSettingsModel deviceSettingsModel = getDeviceSettingsModel();
                                deviceSettingsModel.setPhonebook(responseBean.getPhonebook());
                                deviceSettingsModel.save(FlowManager.getDatabase(AppDataBase.class));
                                if (TextUtils.isEmpty(responseBean.getPhonebook())) {
                                    contactsView.setText("0");
                                } else {
                                    // Contacts are kept as one string joined by '#', so the count
                                    // is the number of pieces: "a#b#c" gives 3. split drops
                                    // trailing empty pieces, so "a#b#" gives 2; the empty string
                                    // is caught above because split would count it as 1.
                                    contactsView.setText(String.valueOf(responseBean.getPhonebook().split("#").length));
                                }
                            }
                        }
                    }
                    break;
                case 73: // nickname and portrait updated
                    if (msg.obj == null) {
                        XToastUtils.toast(R.string.request_unkonow_prompt);
                    } else {
                        RequestResultBean resultBean = (RequestResultBean) msg.obj;
                        // Code 4 is handled like code 0 and the change is stored locally; only the
                        // toast differs, saying the update waits for the device to come online.
                        if (resultBean.getCode() == 0 || resultBean.getCode() == 4) {
                            if (resultBean.getCode() == 4) {
                                XToastUtils.toast(R.string.wait_online_update_prompt);
                            } else {
                                XToastUtils.toast(R.string.update_success_prompt);
                            }
                            RequestBean requestBean = gson.fromJson(gson.toJson(resultBean.getRequestObject()), RequestBean.class);
                            DeviceModel device = getDeviceModel();
                            // Matches the reply by IMEI, not by d_id as cases 21 and 52 do.
                            if (device != null && device.getImei().equals(requestBean.getImei())) {
                                DeviceInfoModel deviceInfo = getDeviceInfoModel();
                                // The old portrait is deleted only once the server holds the new
                                // head, before setHead below overwrites the only copy of its name.
                                if (!TextUtils.isEmpty(deviceInfo.getHead()) && !deviceInfo.getHead().equals(requestBean.getHeadurl())) {
                                    // Where the old file lives follows the device version string
                                    // and mirrors the upload route chosen in onActivityResult.
                                    // contains is case-sensitive, so a version holding "newoss01"
                                    // does not match "NEWOSS". The newoss01 route also removes the
                                    // copy kept under the IMEI folder path.
                                    if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("NEWOSS")) {
                                        CWRequestUtils.getInstance().deleteNewOssFile(device.getImei(), deviceInfo.getHead());
                                    } else if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("newoss01")) {
                                        CWRequestUtils.getInstance().deleteNewOss01File(device.getImei(), deviceInfo.getHead());
                                        CWRequestUtils.getInstance().deleteOssFile("https://oss-bucket.example/" + deviceInfo.getImei() + "/" + deviceInfo.getHead() + ".png");
                                    } else {
                                        // Legacy storage: types 2 to 6 keep the file in a folder
                                        // named by IMEI with a png suffix, so a full path is built
                                        // from the stored name; other types pass the stored head
                                        // as it is.
                                        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 5 || deviceType == 6) {
                                            CWRequestUtils.getInstance().deleteOssFile("https://oss-bucket.example/" + deviceInfo.getImei() + "/" + deviceInfo.getHead() + ".png");
                                        } else {
                                            CWRequestUtils.getInstance().deleteOssFile(deviceInfo.getHead());
                                        }
                                    }
                                }
                                // Written only after the deletion check above, which needs the old
                                // head value.
                                deviceInfo.setNickname(requestBean.getNickname());
                                deviceInfo.setHead(requestBean.getHeadurl());
                                deviceInfo.save(FlowManager.getDatabase(AppDataBase.class));
                                PortraitModel portraitModel = new PortraitModel();
                                portraitModel.setImei(device.getImei());
                                portraitModel.setUserId(device.getImei());
                                if (TextUtils.isEmpty(deviceInfo.getNickname())) {
                                    int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                                    if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
                                        portraitModel.setName(MainApplication.getContext().getString(R.string.baby));
                                    } else {
                                        portraitModel.setName(MainApplication.getContext().getString(R.string.device));
                                    }
                                } else {
                                    portraitModel.setName(deviceInfo.getNickname());
                                }
                                portraitModel.setUrl(deviceInfo.getHead());
                                portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                PortraitUtils.getInstance().updatePortrait(portraitModel);
                            }
                        } else {
                            RequestToastUtils.showRequestError(resultBean.getCode());
                        }
                    }
                    break;
                case 997: // portrait file upload finished
                    // The upload dialog closes first whatever the outcome; its dismiss listener
                    // cancels the task if it is not already cancelled.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // A null result means the upload failed, and nothing else changes.
                    if (msg.obj == null) {
                        XToastUtils.toast(R.string.upload_file_error_prompt);
                    } else {
                        DeviceInfoModel model = getDeviceInfoModel();
                        // Set in memory only. The stored row is written, and the old portrait
                        // deleted, when the profile-update reply carries the head back.
                        model.setHead((String) msg.obj);
                        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
                        int defaultPlaceImg;
                        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
                            defaultPlaceImg = R.mipmap.ic_device_portrait;
                        } else {
                            defaultPlaceImg = R.mipmap.ic_name_type_tenth;
                        }
                        // Shows the new picture at once, before the server confirms the profile
                        // update.
                        ImageLoadUtils.loadImageWithDefault(getContext(), model.getHead(), defaultPlaceImg, portraitView);
                        // Sends the uploaded name to the server; the reply comes back as what 73.
                        updateHeadUrl(model.getHead());
                    }
                    break;
                // arg1 is the code passed to showTwoButtonDialog in onItemClick: 6 edits the phone
                // number, 7 edits the short number. Both return with request code 1891, which
                // refreshes the header.
                case 19991: // confirm dialog clicked
                    switch (msg.arg1) {
                        case 6:
                            Bundle phoneBundle = new Bundle();
                            phoneBundle.putString("title", getString(R.string.phone_number));
                            phoneBundle.putString("content", getDeviceInfoModel().getPhone());
                            phoneBundle.putInt("type", 3);
                            openPageForResult(CustomInputSecondFragment.class, phoneBundle, 1891);
                            break;
                        case 7:
                            Bundle numberBundle = new Bundle();
                            numberBundle.putInt("type", 1);
                            numberBundle.putString("title", getString(R.string.short_number));
                            numberBundle.putString("content", getDeviceInfoModel().getShortNumber());
                            openPageForResult(CustomInputSecondFragment.class, numberBundle, 1891);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            KLog.e(e.toString());
        }
        return false;
    });

    @Override
    protected TitleBar initTitleBar() {
        // The title follows the stored device type: types 0, 2, 3, 4 and 6 show the personal
        // center title, all others the device center title.
        titleBar = super.initTitleBar();
        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
            titleBar.setTitle(R.string.personal_center);
        } else {
            titleBar.setTitle(R.string.device_center_second);
        }
        return titleBar;
    }

    /**
     * Asynchronous. The replies arrive as what 21 (info) and 52 (phonebook), and nothing is sent until both a user and a
     * device are stored.
     */
    private void requestDeviceInfo() {
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            // Two independent requests whose replies may arrive in either order.
            CWRequestUtils.getInstance().getDeviceInfo(getContext(), user.getToken(), device.getD_id(), device.getImei(), messageHandler);
            CWRequestUtils.getInstance().getPhonebook(getContext(), user.getToken(), device.getD_id(), device.getImei(), messageHandler);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    private void initAdapter() {
        // The adapter wraps sectionItems itself, so loadSectionItems must have filled it first,
        // and later edits to its items appear only after a notify.
        adapter = new PersonalCenterAdapter(sectionItems);
        adapter.setOnItemClickListener(this);
    }

    private void initHeaderView() {
        // Inflated against the RecyclerView without attaching, so layout params come from it while
        // the adapter places the view as its header.
        View headerView = getLayoutInflater().inflate(R.layout.header_view_personal_center, mRecyclerView, false);
        // The portrait and camera button both open the picture sheet; the whole header opens the
        // login page. See onClick.
        headerView.findViewById(R.id.ivPortrait).setOnClickListener(this);
        headerView.findViewById(R.id.ibCamera).setOnClickListener(this);
        headerView.findViewById(R.id.rootView).setOnClickListener(this);
        portraitView = headerView.findViewById(R.id.ivPortrait);
        nameView = headerView.findViewById(R.id.tvName);
        idView = headerView.findViewById(R.id.tvId);
        TextView pointView = headerView.findViewById(R.id.tvPoint);
        friendView = headerView.findViewById(R.id.tvFriend);
        contactsView = headerView.findViewById(R.id.tvContacts);
        // The friend count stays at 0; the contacts count starts from the stored phonebook and is
        // replaced when reply 52 arrives.
        friendView.setText("0");
        DeviceSettingsModel deviceSettingsModel = getDeviceSettingsModel();
        if (deviceSettingsModel != null && !TextUtils.isEmpty(deviceSettingsModel.getPhonebook())) {
            // Same count rule as in case 52: the number of '#'-separated pieces.
            contactsView.setText(String.valueOf(deviceSettingsModel.getPhonebook().split("#").length));
        } else {
            contactsView.setText("0");
        }
        // Needs initAdapter to have run first.
        adapter.addHeaderView(headerView);
    }

    private void loadSectionItems() {
        //加载分组项
        DataServer.loadPersonalCenterItems(mActivity, sectionItems);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Fills the header and section items from a device info row. When given null, the row is
     * looked up by the current user id and device IMEI, and stays null if either is missing or no
     * row matches; each field then shows its default.
     */
    private void refreshHeaderInfo(DeviceInfoModel deviceInfo) {
        DeviceModel device = getDeviceModel();
        if (deviceInfo == null) {
            UserModel user = getUserModel();
            if (user != null && device != null) {
                // Both conditions are joined with AND in one group, and the first matching row is
                // used.
                OperatorGroup operatorGroup = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                        .and(DeviceInfoModel_Table.u_id.eq(user.getU_id()))
                        .and(DeviceInfoModel_Table.imei.eq(device.getImei())));
                deviceInfo = SQLite.select().from(DeviceInfoModel.class).where(operatorGroup).querySingle(FlowManager.getDatabase(AppDataBase.class));
            }
        }
        int deviceType = SettingSPUtils.getInstance().getInt("device_type", 0);
        int defaultPlaceImg;
        if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
            defaultPlaceImg = R.mipmap.ic_device_portrait;
        } else {
            defaultPlaceImg = R.mipmap.ic_name_type_tenth;
        }
        if (deviceInfo == null) {
            // An empty URL makes the loader show the placeholder chosen above.
            ImageLoadUtils.loadImageWithDefault(getContext(), "", defaultPlaceImg, portraitView);
        } else {
            ImageLoadUtils.loadImageWithDefault(getContext(), deviceInfo.getHead(), defaultPlaceImg, portraitView);
        }
        if (device == null) {
            if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
                nameView.setText(R.string.baby);
            } else {
                nameView.setText(R.string.device);
            }
            // Without a device, the IMEI slot is formatted with an empty string.
            idView.setText(getString(R.string.device_imei, ""));
        } else {
            if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getNickname())) {
                if (deviceType == 0 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 6) {
                    nameView.setText(R.string.baby);
                } else {
                    nameView.setText(R.string.device);
                }
            } else {
                nameView.setText(deviceInfo.getNickname());
            }
            idView.setText(getString(R.string.device_imei, device.getImei()));
        }
        // Item types: 0 phone number, 2 baby info, 3 short number; items of other types keep their
        // content.
        for (SectionItem item : sectionItems) {
            BaseItemBean baseItemBean = item.t;
            if (baseItemBean != null) {
                switch (baseItemBean.getType()) {
                    case 0:
                        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getPhone())) {
                            baseItemBean.setContent(getString(R.string.no_input));
                        } else {
                            baseItemBean.setContent(deviceInfo.getPhone());
                        }
                        break;
                    case 2:
                        // Baby info reads incomplete only when no info row exists at all; any row
                        // clears the hint.
                        if (deviceInfo == null) {
                            baseItemBean.setContent(getString(R.string.incomplete));
                        } else {
                            baseItemBean.setContent("");
                        }
                        break;
                    case 3:
                        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getShortNumber())) {
                            baseItemBean.setContent(getString(R.string.no_input));
                        } else {
                            baseItemBean.setContent(deviceInfo.getShortNumber());
                        }
                        break;
                }
            }
        }
        // Items were changed in place, so the adapter must be told to rebind.
        adapter.notifyDataSetChanged();
    }

    private void updateHeadUrl(String imgPath) {
        // Offline, no request is sent: the picture already shown stays, but the new head is never
        // stored.
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            DeviceInfoModel infoModel = getDeviceInfoModel();
            // The current nickname is sent back unchanged, as an empty string when the row or
            // nickname is missing, so only the head changes. The reply arrives as what 73.
            CWRequestUtils.getInstance().updateDeviceProfile(MainApplication.getContext(), getUserModel().getToken(), String.valueOf(device.getD_id()), device.getImei(),
                    infoModel == null || infoModel.getNickname() == null ? "" : infoModel.getNickname(),
                    imgPath, messageHandler);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bounds check keeps a position outside the list away from get.
        if (position >= 0 && position < sectionItems.size()) {
            BaseItemBean baseItemBean = sectionItems.get(position).t;
            if (baseItemBean != null) {
                switch (baseItemBean.getType()) {
                    case 0://手机号码
                        // Phone and short number ask for confirmation first; the confirm button
                        // posts what 19991 with arg1 6 or 7, which opens the edit page.
                        mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog, getString(R.string.prompt),
                                getString(R.string.change_mobile_prompt), getString(R.string.confirm),
                                getString(R.string.cancel), null, 6, messageHandler);
                        break;
                    case 3://短号
                        mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog, getString(R.string.short_number),
                                getString(R.string.short_number_input_prompt), getString(R.string.goto_set),
                                getString(R.string.cancel), null, 7, messageHandler);
                        break;
                    case 1://设备二维码
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.device_qrcode));
                        bundle.putInt("type", 0);
                        openPage(QRCodeFragment.class, bundle);
                        break;
                    case 2://宝贝信息
                        // Returns with request code 1891, so the header reloads afterwards.
                        openPageForResult(BabyInfoFragment.class, 1891);
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled; a cancelled selection does nothing.
        switch (resultCode) {
            case -1:
                switch (requestCode) {
                    // Both picture request codes are handled the same way.
                    case 1005:
                    case 1006:
                        String fileName = "";
                        // Takes the first result that has a path, preferring the compressed file,
                        // then the cropped one, then the original.
                        for (LocalMedia resultMedia : PictureSelector.obtainMultipleResult(data)) {
                            if (resultMedia.isCompressed()) {
                                fileName = resultMedia.getCompressPath();
                            } else if (resultMedia.isCut()) {
                                fileName = resultMedia.getCutPath();
                            } else {
                                fileName = resultMedia.getPath();
                            }
                            if (!TextUtils.isEmpty(fileName)) {
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(fileName)) {
                            return;
                        }
                        // Picks the upload route from the device version string, with the same
                        // markers as the deletion in case 73. The upload result comes back as what
                        // 997.
                        DeviceModel device = getDeviceModel();
                        if (device != null) {
                            OSSAsyncTask ossAsyncTask = null;
                            if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("NEWOSS")) {
                                ossAsyncTask = CWRequestUtils.getInstance().uploadNewOssPortrait(getDeviceModel(), fileName, messageHandler);
                            } else if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("newoss01")) {
                                ossAsyncTask = CWRequestUtils.getInstance().uploadNewOss01Portrait(getDeviceModel(), fileName, messageHandler);
                            } else {
                                ossAsyncTask = CWRequestUtils.getInstance().uploadPortrait(getDeviceModel(), fileName, messageHandler);
                            }
                            // The progress dialog appears only when a task was started.
                            if (ossAsyncTask != null) {
                                showUploadDialog(ossAsyncTask);
                            }
                        }
                        break;
                }
                break;
        }
    }

    private void showUploadDialog(final OSSAsyncTask task) {
        // Replaces the shared mDialog, which case 997 dismisses when the upload ends. The dialog
        // cannot be cancelled by back press or outside touch, so it closes only through its cancel
        // button or that dismiss.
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
                        // Every dismissal reaches here, whether by the cancel button or by case
                        // 997; the task is cancelled unless it already was.
                        if (!task.isCanceled()) {
                            task.cancel();
                        }
                    }
                })
                .show();
    }

    /**
     * SingleClick filters out rapid repeated clicks on the header views.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibCamera:
            case R.id.ivPortrait:
                // device type 92 cannot change its portrait
                DeviceModel device = getDeviceModel();
                if (device != null && device.getDevice_type() == 92) {
                    return;
                }
                // A new sheet is built only when none is showing, so repeated taps do not stack
                // sheets.
                if (bottomSheet == null || !bottomSheet.isShowing()) {
                    Context context = this.getContext();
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
                                        // Position 0 takes a photo and 1 opens the album, passing
                                        // mode 1 and 0 in turn; cancel, position 2, only closes
                                        // the sheet. The chosen picture returns through
                                        // onActivityResult.
                                        if (position == 0) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, PersonalCenterFragment.this, 1);
                                        } else if (position == 1) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, PersonalCenterFragment.this, 0);
                                        }
                                    }
                                })
                                .build();
                        bottomSheet.show();
                    }
                }
                break;
            case R.id.rootView:
                openPage(NewWatchLoginFragment.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a sheet that is still showing so its window does not outlive the fragment.
        DialogUtils.dismissDialog(bottomSheet);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // Order matters: items fill the list before the adapter wraps it, the adapter exists
        // before the header is added, and the header views exist before refreshHeaderInfo writes
        // into them. Stored data is shown at once, and the requested replies refresh it later.
        loadSectionItems();
        initAdapter();
        initRecyclerView();
        initHeaderView();
        requestDeviceInfo();
        refreshHeaderInfo(null);
        PictureSelectorUtils.init(mActivity);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 1891 reloads the header from the database whatever the result code, so
        // edits the child page saved show even without RESULT_OK.
        switch (resultCode) {
            case -1:
                switch (requestCode) {
                    case 1891:
                        refreshHeaderInfo(null);
                        break;
                }
                break;
            default:
                switch (requestCode) {
                    case 1891:
                        refreshHeaderInfo(null);
                        break;
                }
                break;
        }
    }
}
