/*
 * Shows one member bound to a device, passed in as a UserBean under "model", and lets the user
 * change that member's avatar and nickname, change the account phone number, hand over the manager
 * role or unbind. Clicks open bottom sheets or DialogUtils dialogs. Their confirmations, typed
 * text, network replies and upload results all come back as Messages to the one handler, which
 * dispatches on message.what. Nickname and avatar changes update member, the matching
 * PortraitModel row and the views, and several replies set a fragment result carrying member under
 * "model". The current account and device come from getUserModel and getDeviceModel, and the
 * "device_type" setting chooses the avatar URL form and the upload route.
 */
package com.allalor.amigo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.PostMessage;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.bean.UserBean;
import com.allalor.amigo.dbflow.AlbumModel;
import com.allalor.amigo.dbflow.AlbumModel_Table;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.CallRecordModel;
import com.allalor.amigo.dbflow.CallRecordModel_Table;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceInfoModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceModel_Table;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel_Table;
import com.allalor.amigo.dbflow.DeviceSysMsgModel;
import com.allalor.amigo.dbflow.DeviceSysMsgModel_Table;
import com.allalor.amigo.dbflow.HealthHourModel;
import com.allalor.amigo.dbflow.HealthHourModel_Table;
import com.allalor.amigo.dbflow.HealthModel;
import com.allalor.amigo.dbflow.HealthModel_Table;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.PortraitModel_Table;
import com.allalor.amigo.dbflow.SmsModel;
import com.allalor.amigo.dbflow.SmsModel_Table;
import com.allalor.amigo.dbflow.StepModel;
import com.allalor.amigo.dbflow.StepModel_Table;
import com.allalor.amigo.dbflow.TrackModel;
import com.allalor.amigo.dbflow.TrackModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.activity.BindDeviceActivity;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.AesUtil;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.DialogUtils;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.PictureSelectorUtils;
import com.allalor.amigo.utils.PortraitUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.StringUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.wechat.dbflow.WeChatMsgModel;
import com.wechat.dbflow.WeChatMsgModel_Table;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xrouter.annotation.AutoWired;
import com.xuexiang.xrouter.launcher.XRouter;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.net.NetworkUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

@Page(name = "BindMemberEdit", params = {"model"})
public class BindMemberEditFragment extends BaseFragment {
    // Filled from the "model" page argument by injectArguments. It can be null, and then initViews
    // leaves the page.
    @AutoWired(name = "model")
    UserBean member;
    @BindView(R.id.ivPortrait)
    ImageView mIvPortrait;
    @BindView(R.id.tvContent)
    TextView mTvContent;
    @BindView(R.id.tvPhoneContent)
    TextView mTvPhoneContent;
    @BindView(R.id.transferBtn)
    Button mTransferBtn;
    @BindView(R.id.unBindBtn)
    Button mUnBindBtn;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.clPhone)
    ConstraintLayout mClPhone;
    // Holds the last bottom sheet built by onClick, either the picture sheet or the unbind sheet.
    // The picture branch checks it so that a second sheet does not open while one is showing, and
    // onDestroy dismisses it.
    private BottomSheet bottomSheet;
    // Plain-text phone number shown in mTvPhoneContent. It is decrypted from the "user_phone"
    // setting in initViews, then replaced by a server reply or by the result of the phone edit
    // page.
    private String phone;
    // Server id paired with phone. It stays 0 until a reply with a number arrives, and while it is
    // 0 the phone edit page opens empty with type 9.
    private long phoneId;

    // Asks the server for the current account's phone using its token; the reply is handled by
    // handler. Nothing is sent when no user is stored.
    private void loadUserPhone() {
        UserModel model = getUserModel();
        if (model != null) {
            CWRequestUtils.getInstance().getUserPhone(getContext(), model.getToken(), handler);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_member_edit;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        // member can still be null here. An empty name keeps the title format working, and
        // initViews then leaves the page.
        if (member == null) {
            titleBar.setTitle(getString(R.string.info_title, ""));
        } else {
            titleBar.setTitle(getString(R.string.info_title, member.getName()));
        }
        return titleBar;
    }

    // Handles the picture picker result for request codes 1005 and 1006 only, and ignores anything
    // that is not RESULT_OK.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> selectList = null;
            if (requestCode == 1005
                    || requestCode == 1006) {
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    // Picks the best file for each picture: the compressed copy first, then the
                    // cropped copy, then the original. For example, a picture that was both
                    // cropped and compressed uploads its compressed copy.
                    String path = null;
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else if (media.isCut()) {
                        path = media.getCutPath();
                    } else {
                        path = media.getPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // The setting is read again for each picture, because the upload route
                        // below depends on it.
                        int type = SettingSPUtils.getInstance().getInt("device_type", 0);
                        DeviceModel model = getDeviceModel();
                        OSSAsyncTask task;
                        // The device's dv string chooses the upload route. contains is
                        // case-sensitive, so a dv containing "newoss01" but not "NEWOSS" reaches
                        // the second branch. If dv has neither, the device_type setting decides.
                        if (!TextUtils.isEmpty(model.getDv()) && model.getDv().contains("NEWOSS")) {
                            task = CWRequestUtils.getInstance().uploadNewOssPortrait(model, path, handler);
                        } else if (!TextUtils.isEmpty(model.getDv()) && model.getDv().contains("newoss01")) {
                            task = CWRequestUtils.getInstance().uploadNewOss01Portrait(model, path, handler);
                        } else {
                            // For types 2 to 6 the file is stored under the member's user_id. Any
                            // other type stores it under the current account's u_id.
                            if (type == 2 || type == 3 || type == 4 || type == 5|| type == 6) {
                                task = CWRequestUtils.getInstance().uploadPortrait(String.valueOf(member.getUser_id()),path, handler);
                            } else {
                                task = CWRequestUtils.getInstance().uploadPortrait(String.valueOf(getUserModel().getU_id()),path, handler);
                            }
                        }
                        // A null task means no upload was started, so no progress dialog is shown.
                        // Otherwise the dialog stays up until handler dismisses it when the result
                        // arrives.
                        if (task != null) {
                            showUploadDialog(task);
                        }
                        // only the first usable picture is uploaded
                        break;
                    }
                }
            }
        }
    }

    /*====================监听点击事件=====================*/
    @SingleClick
    @OnClick({R.id.ivPortrait, R.id.ibCamera, R.id.clPhone, R.id.clName, R.id.transferBtn, R.id.unBindBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPortrait:
            case R.id.ibCamera:
                // The avatar and the camera button share this branch. A device whose device_type
                // is 92 ignores both taps.
                DeviceModel model = getDeviceModel();
                if (model != null &&  model.getDevice_type() == 92) {
                    return;
                }
                // Editing is allowed when the current device has status 1, or when the member is
                // the current user with a status other than 0. The nickname branch below uses the
                // same rule.
                if ((model != null && model.getStatus() == 1) || (member.isMe() && member.getStatus() != 0)) {
                    // Stops a second picture sheet from opening while one is already showing.
                    if (bottomSheet != null && bottomSheet.isShowing()) {
                        return;
                    }
                    Context context = getContext();
                    if (context != null) {
                        bottomSheet = new BottomSheet.BottomListSheetBuilder(context)
                                .addItem(getString(R.string.photograph))
                                .addItem(getString(R.string.select_from_album))
                                .addItem(getString(R.string.cancel))
                                .setIsCenter(true)
                                .setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(BottomSheet bottomSheet, View itemView, int position, String tag) {
                                        bottomSheet.dismiss();
                                        // Item 0 opens the picker with mode 1 and item 1 with mode
                                        // 0. Item 2 (cancel) only dismisses the sheet. The picked
                                        // image returns through onActivityResult.
                                        if (position == 0) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, BindMemberEditFragment.this, 1);
                                        } else if (position == 1) {
                                            PictureSelectorUtils.openPictureSelector(mActivity, BindMemberEditFragment.this, 0);
                                        }
                                    }
                                }).build();
                        bottomSheet.show();
                    }
                }
                break;
            case R.id.clPhone:
                // Only asks for confirmation here. handler receives code 19 and then opens the
                // phone edit page.
                mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog, getString(R.string.prompt),
                        getString(R.string.change_user_mobile_prompt),
                        getString(R.string.confirm), getString(R.string.cancel),
                        null, 19, handler);
                break;
            case R.id.clName:
                DeviceModel model1 = getDeviceModel();
                // Under the same rule as the avatar, an input dialog opens prefilled with the
                // current name. The typed text returns to handler with arg1 14, where it is
                // checked and sent.
                if ((model1 != null && model1.getStatus() == 1) || (member.isMe() && member.getStatus() != 0)) {
                    mDialog = DialogUtils.showInputDialog(getContext(), mDialog, getString(R.string.change_user_nick), null, getString(R.string.contact_name_hint), member.getName(), 1, 12, 1, getString(R.string.confirm), getString(R.string.cancel), 14, handler);
                }
                break;
            case R.id.transferBtn:
                // The confirm code 12 makes handler call transferOwnership with this member's
                // user_id.
                mDialog = DialogUtils.showTwoButtonDialog(mActivity, mDialog, getString(R.string.manager_transfer_prompt),
                        getString(R.string.manager_transfer_content, member.getName()), getString(R.string.confirm), getString(R.string.cancel),
                        member, 12, handler);
                break;
            case R.id.unBindBtn:
                DeviceModel model2 = getDeviceModel();
                // Checked in this order: a member with status 1 gets a sheet, a device with status
                // 1 gets a confirm dialog, and the current user with status 2 gets its own confirm
                // dialog. Any other combination does nothing. Both dialogs use confirm code 1.
                if (member.getStatus() == 1) {
                    Context context = getContext();
                    if (context != null) {
                        bottomSheet = new BottomSheet.BottomListSheetBuilder(context)
                                .setTitle(R.string.manager_unbind_title)
                                .addItem(getString(R.string.continue_unbind))
                                .addItem(getString(R.string.manager_transfer_prompt))
                                .addItem(getString(R.string.cancel))
                                .setIsCenter(true)
                                .setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                                        dialog.dismiss();
                                        // Item 0 continues to UnbindFragment. Any other item,
                                        // including cancel, leaves this page.
                                        if (position == 0) {
                                            openPage(UnbindFragment.class);
                                        } else {
                                            popToBack();
                                        }
                                    }
                                }).build();
                        bottomSheet.show();
                    }
                } else if (model2 != null && model2.getStatus() == 1) {
                    mDialog = DialogUtils.showTwoButtonDialog(mActivity, mDialog, getString(R.string.unbind_member_title),
                            getString(R.string.unbind_member_prompt),
                            getString(R.string.confirm),
                            getString(R.string.cancel),
                            member, 1, handler);
                } else if (member.isMe() && member.getStatus() == 2) {
                    mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog, getString(R.string.unbind),
                            getString(R.string.unbind_prompt),
                            getString(R.string.confirm), getString(R.string.cancel),
                            null, 1, handler);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes whichever bottom sheet was built last before the fragment goes away.
        DialogUtils.dismissDialog(bottomSheet);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void injectArguments() {
        // Runs the generated syringe, which fills member from the "model" argument.
        XRouter.getInstance().inject(this);
    }

    @Override
    protected void initViews() {
        // Without a member there is nothing to show, so the page closes at once.
        if (member == null) {
            popToBack();
        } else {
            int type = SettingSPUtils.getInstance().getInt("device_type", 0);
            // The number is stored AES-encrypted under "user_phone" (handler writes it with
            // AesUtil.encrypt) and decrypted here for display. If nothing is stored yet, decrypt
            // receives an empty string.
            phone = AesUtil.decrypt(SettingSPUtils.getInstance().getString("user_phone", ""));
            if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
                // For device types 2 to 6, a url of exactly 11 characters, or of 10 characters
                // starting with "FFFF", is loaded as it is. Any other url is treated as a file
                // name under the member's user_id with ".png" added. For example, user_id 42 and
                // url "abc" load the path ending in "/42/abc.png".
                if (!TextUtils.isEmpty(member.getUrl()) && member.getUrl().length() == 11) {
                    ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
                } else if (!TextUtils.isEmpty(member.getUrl()) && 10 == member.getUrl().length() && member.getUrl().startsWith("FFFF")) {
                    ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
                } else {
                    ImageLoadUtils.loadPlaceholderImage(getContext(), "https://portrait-bucket.oss.example/" + member.getUser_id() + "/" + member.getUrl() + ".png", mIvPortrait);
                }
            } else {
                ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
            }
            mTvName.setText(member.getName());
            mTvContent.setText(member.getName());
            DeviceModel model = getDeviceModel();
            // Both buttons show only when the current device has status 1 and this member has
            // status 2. The current user with a status other than 0 sees only unbind, and everyone
            // else sees neither.
            if (model != null && model.getStatus() == 1 && member.getStatus() == 2) {
                mTransferBtn.setVisibility(View.VISIBLE);
                mUnBindBtn.setVisibility(View.VISIBLE);
            } else if ((member.isMe() && member.getStatus() != 0)) {
                mTransferBtn.setVisibility(View.GONE);
                mUnBindBtn.setVisibility(View.VISIBLE);
            } else {
                mTransferBtn.setVisibility(View.GONE);
                mUnBindBtn.setVisibility(View.GONE);
            }
            // Shows the stored number first. For the current user, loadUserPhone then refreshes it
            // from the server.
            showPhone();
            // The phone row belongs to the current account, so it appears only when the member is
            // the current user and the device type is 2 to 6.
            if (member.isMe() && (type == 2 || type == 3 || type == 4 || type == 5|| type == 6)) {
                mClPhone.setVisibility(View.VISIBLE);
                loadUserPhone();
            } else {
                mClPhone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1891 is the phone edit page opened by handler. A non-empty "content" is shown
            // straight away, and for the current user the server is asked again so that phone and
            // phoneId come from its reply.
            if (requestCode == 1891) {
                Bundle bundle = data.getExtras();
                String content = bundle.getString("content");
                if (content != null && !TextUtils.isEmpty(content)) {
                    phone = content;
                    showPhone();
                    if (member.isMe()) {
                        loadUserPhone();
                    }
                }
            }
        }
    }

    // Opens the same prompt as tapping the phone row, with confirm code 19. handler calls it when
    // the server reports no phone number.
    private void showChangeMobileDialog() {
        mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog, getString(R.string.prompt),
                getString(R.string.change_user_mobile_prompt),
                getString(R.string.confirm), getString(R.string.cancel),
                null, 19, handler);
    }

    // Shows an indeterminate progress dialog that the back key or an outside tap cannot close,
    // only its cancel button. Any dismissal, including the one handler makes when the upload
    // result arrives, cancels the task unless it is already canceled.
    private void showUploadDialog(final OSSAsyncTask task) {
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.prompt)
                .content(R.string.upload_file_prompt)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!task.isCanceled()) {
                            task.cancel();
                        }
                    }
                })
                .show();
    }

    private void transferOwnership(String user_id) {
        // Without a network, only the error toast is shown. Without a stored user or device,
        // nothing happens at all.
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel != null && deviceModel != null) {
            CWRequestUtils.getInstance().transferManager(getContext(), userModel.getToken(), deviceModel.getImei(), user_id, handler);
        }
    }

    // Sends the member id with both fields. Callers pass the value that is not changing as well,
    // for example the current url with a new nickname, so the server keeps it.
    private void updateMemberInfo(String user_nick, String headimg_url) {
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel != null && deviceModel != null) {
            CWRequestUtils.getInstance().updateMember(getContext(), deviceModel.getImei(), userModel.getToken(), member.getId(), user_nick,
                    headimg_url, handler);
        }
    }

    private void showPhone() {
        mTvPhoneContent.setText(phone);
    }
    // Sends an unbindMember request for the member's imei and user_id with the current account's
    // token. handler calls it on confirm code 1. It needs both a stored user and a stored device,
    // even though the device is not used in the request.
    private void requestPhoneCode() {
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return;
        }
        UserModel userModel = getUserModel();
        DeviceModel deviceModel = getDeviceModel();
        if (userModel != null && deviceModel != null) {
            CWRequestUtils.getInstance().unbindMember(MainApplication.getInstance(), userModel.getToken(), member.getImei(), member.getUser_id(), handler);
        }
    }
    /*====================回调监听=====================*/
    private Handler handler = new Handler(new Handler.Callback() {
        // Every path returns false, so the Handler also runs its own handleMessage. That method is
        // not overridden, so it does nothing. Any exception, such as a failed cast of message.obj,
        // is swallowed and the message is dropped.
        @Override
        public boolean handleMessage(@NotNull Message message) {
            try {
                switch (message.what) {
                    case 19991: {
                        // confirmation from a two-button dialog, arg1 tells which one
                        if (message.arg1 == 1) {
                            requestPhoneCode();
                        } else if (message.arg1 == 12) {
                            transferOwnership(String.valueOf(member.getUser_id()));
                        } else if (message.arg1 == 19) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("title", getString(R.string.phone_number));
                            // A known number with a nonzero phoneId opens the edit page prefilled
                            // as "id#number", for example "7#12345", with type 8. Otherwise the
                            // page opens empty with type 9. The new value comes back to
                            // onFragmentResult with code 1891.
                            if (phone != null && !TextUtils.isEmpty(phone) && !phone.equals("") && phoneId != 0) {

                                bundle1.putString("content", phoneId + "#" + phone);
                                bundle1.putInt("type", 8);
                            } else {
                                bundle1.putString("content", "");
                                bundle1.putInt("type", 9);
                            }

                            openPageForResult(CustomInputSecondFragment.class, bundle1, 1891);

                        }
                        break;
                    }
                    case 19994: {
                        // text entered in an input dialog
                        if (message.arg1 == 14) {
                            String nickName = (String) message.obj;
                            // Rejects an empty name or one containing '#', '|' or ','. For
                            // example, "Tom,Jr" only shows the toast and nothing is sent.
                            if (TextUtils.isEmpty(nickName)
                                    || StringUtils.contains(nickName, "#")
                                    || StringUtils.contains(nickName, "|")
                                    || StringUtils.contains(nickName, ",")) {
                                XToastUtils.toast(R.string.special_char_toast);
                                break;
                            }
                            // The request carries the new nickname and the current url. The local
                            // copies change right after it, without waiting for the reply, unless
                            // no network meant nothing was sent.
                            updateMemberInfo(nickName, member.getUrl());
                            if (!NetworkUtils.isConnected()) {
                                break;
                            }
                            member.setName(nickName);
                            // Finds the cached portrait row for this member on this device by imei
                            // and userId, so that its name matches the new one.
                            OperatorGroup operatorGroup = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                    .and(PortraitModel_Table.imei.eq(member.getImei()))
                                    .and(PortraitModel_Table.userId.eq(String.valueOf(member.getUser_id()))));
                            PortraitModel portraitModel = SQLite.select().from(PortraitModel.class)
                                    .where(operatorGroup).querySingle(FlowManager.getDatabase(AppDataBase.class));
                            if (portraitModel != null) {
                                portraitModel.setName(member.getName());
                                portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                // Saves the row and then passes it to PortraitUtils, so that other
                                // screens using it also see the change.
                                PortraitUtils.getInstance().updatePortrait(portraitModel);
                            }
                            mTvName.setText(member.getName());
                            mTvContent.setText(member.getName());
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("model", member);
                            intent.putExtras(bundle);
                            setFragmentResult(Activity.RESULT_OK, intent);
                        }
                        break;
                    }
                    // Code 0 means success. Any other code shows the matching request error, and a
                    // null obj shows the generic unknown-error toast.
                    case 15: {
                        Object obj = message.obj;
                        if (obj == null) {
                            XToastUtils.toast(R.string.request_unkonow_prompt);
                        } else {
                            RequestResultBean requestResultBean = (RequestResultBean) obj;
                            if (requestResultBean.getCode() == 0) {
                                XToastUtils.toastText(getString(R.string.msg_unbind, ""));
                                UserModel userModel = getUserModel();
                                OperatorGroup op = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                        .and(PortraitModel_Table.userId.eq(String.valueOf(member.getUser_id())))
                                        .and(PortraitModel_Table.imei.eq(member.getImei())));
                                // Deletes the cached portrait rows for this member on this device
                                // before deciding how to leave.
                                SQLite.delete(PortraitModel.class).where(op).execute(FlowManager.getDatabase(AppDataBase.class));
                                if (userModel != null) {
                                    // The echoed request object is turned back into JSON and read
                                    // as a RequestBean so that its fields can be read. If it is
                                    // the current account's own u_id, the device is removed
                                    // locally and the handler returns without setting a result or
                                    // closing the page.
                                    RequestBean requestBean = gson.fromJson(gson.toJson(requestResultBean.getRequestObject()),
                                            RequestBean.class);
                                    if (requestBean.getU_id() == userModel.getU_id()) {
                                        removeLocalDevice(userModel, requestBean.getImei());
                                        return false;
                                    }
                                }
                                // Otherwise member is sent back to the caller with status -88, and
                                // the page closes.
                                member.setStatus(-88);
                                Intent intent1 = new Intent();
                                Bundle bundle1 = new Bundle();
                                bundle1.putParcelable("model", member);
                                intent1.putExtras(bundle1);
                                setFragmentResult(Activity.RESULT_OK, intent1);
                                popToBack();
                            } else {
                                RequestToastUtils.showRequestError(requestResultBean.getCode());
                            }
                        }
                        break;
                    }
                    case 14: {
                        Object obj = message.obj;
                        if (obj == null) {
                            XToastUtils.toast(R.string.request_unkonow_prompt);
                        } else {
                            RequestResultBean requestResultBean = (RequestResultBean) obj;
                            if (requestResultBean.getCode() == 0) {
                                XToastUtils.toast(R.string.manager_transfer_success_prompt);
                                RequestBean requestBean = gson.fromJson(gson.toJson(requestResultBean.getRequestObject()),
                                        RequestBean.class);
                                // The request's user_id is a string, so member's numeric user_id
                                // is turned into a string before comparing. Only a match sets
                                // member's status to 1 and sends it back.
                                if (String.valueOf(member.getUser_id()).equals(requestBean.getUser_id())) {
                                    member.setStatus(1);
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("model", member);
                                    intent.putExtras(bundle);
                                    setFragmentResult(Activity.RESULT_OK, intent);
                                }
                                DeviceModel deviceModel1 = getDeviceModel();
                                // flag notes that the current device matched and was already saved
                                // with status 0. The list entry with the same imei is then only
                                // changed in memory and not saved a second time.
                                boolean flag = false;
                                if (deviceModel1 != null && deviceModel1.getImei().equals(requestBean.getImei())) {
                                    flag = true;
                                    deviceModel1.setStatus(0);
                                    deviceModel1.save(FlowManager.getDatabase(AppDataBase.class));
                                }
                                List<DeviceModel> devices = getDeviceModels();
                                // Only the first device in the list with the matching imei is
                                // changed.
                                for (DeviceModel deviceModel : devices) {
                                    if (deviceModel.getImei().equals(requestBean.getImei())) {
                                        deviceModel.setStatus(0);
                                        if (!flag) {
                                            deviceModel.save(FlowManager.getDatabase(AppDataBase.class));
                                        }
                                        break;
                                    }
                                }
                                // Same visibility rules as initViews, now with the matching
                                // device at status 0.
                                if (deviceModel1 != null && deviceModel1.getStatus() == 1 && member.getStatus() == 2) {
                                    mTransferBtn.setVisibility(View.VISIBLE);
                                    mUnBindBtn.setVisibility(View.VISIBLE);
                                } else if (member.isMe() && member.getStatus() != 0) {
                                    mTransferBtn.setVisibility(View.GONE);
                                    mUnBindBtn.setVisibility(View.VISIBLE);
                                } else {
                                    mTransferBtn.setVisibility(View.GONE);
                                    mUnBindBtn.setVisibility(View.GONE);
                                }
                            } else {
                                RequestToastUtils.showRequestError(requestResultBean.getCode());
                            }
                        }
                        break;
                    }
                    case 997: {
                        // Dismissing here also fires the upload dialog's dismiss listener.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // A null obj means the upload failed. Otherwise obj is the new file name
                        // or URL, which becomes member's url.
                        if (message.obj == null) {
                            XToastUtils.toast(R.string.upload_file_error_prompt);
                        } else {
                            // Deletes the old avatar file before the url is replaced, using the
                            // same route that chose the upload. NEWOSS and newoss01 devices delete
                            // by imei and url, types 2 to 6 by the full ".png" path under user_id,
                            // and all others by the url as it is.
                            if (!TextUtils.isEmpty(member.getUrl())) {
                                DeviceModel model = getDeviceModel();
                                if (model != null && !TextUtils.isEmpty(model.getDv()) && model.getDv().contains("NEWOSS")) {
                                    CWRequestUtils.getInstance().deleteNewOssFile(model.getImei(), member.getUrl());
                                } else if (model != null && !TextUtils.isEmpty(model.getDv()) && model.getDv().contains("newoss01")) {
                                    CWRequestUtils.getInstance().deleteNewOss01File(model.getImei(), member.getUrl());
                                } else {
                                    int type = SettingSPUtils.getInstance().getInt("device_type", 0);
                                    if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
                                        CWRequestUtils.getInstance().deleteOssFile("https://portrait-bucket.oss.example/" + member.getUser_id() + "/" + member.getUrl() + ".png");
                                    } else {
                                        CWRequestUtils.getInstance().deleteOssFile(member.getUrl());
                                    }
                                }
                            }
                            member.setUrl((String) message.obj);
                            OperatorGroup opName = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                    .and(PortraitModel_Table.imei.eq(member.getImei()))
                                    .and(PortraitModel_Table.userId.eq(String.valueOf(member.getUser_id()))));
                            PortraitModel portraitModel = SQLite.select().from(PortraitModel.class)
                                    .where(opName).querySingle(FlowManager.getDatabase(AppDataBase.class));
                            if (portraitModel != null) {
                                portraitModel.setUrl(member.getUrl());
                                portraitModel.save(FlowManager.getDatabase(AppDataBase.class));
                                PortraitUtils.getInstance().updatePortrait(portraitModel);
                            }
                            // Same avatar choice as in initViews, now applied to the new url.
                            int type = SettingSPUtils.getInstance().getInt("device_type", 0);
                            if (type == 2 || type == 3 || type == 4 || type == 5 || type == 6) {
                                if (!TextUtils.isEmpty(member.getUrl()) && member.getUrl().length() == 11) {
                                    ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
                                } else if (!TextUtils.isEmpty(member.getUrl()) && 10 == member.getUrl().length() && member.getUrl().startsWith("FFFF")) {
                                    ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
                                } else {
                                    ImageLoadUtils.loadPlaceholderImage(getContext(), "https://portrait-bucket.oss.example/" + member.getUser_id() + "/" + member.getUrl() + ".png", mIvPortrait);
                                }
                            } else {
                                ImageLoadUtils.loadAvatar(getContext(), member.getUrl(), mIvPortrait);
                            }
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("model", member);
                            intent.putExtras(bundle);
                            setFragmentResult(Activity.RESULT_OK, intent);
                            // The server is told about the new url only after the local copy, the
                            // portrait row and the result are updated. The current name is sent
                            // with it so that the name stays the same.
                            updateMemberInfo(member.getName(), member.getUrl());
                        }
                        break;
                    }
                    // Phone lookup reply. A null obj, or any code other than 0 or 2, is ignored
                    // without a toast.
                    case 106: {
                        Object obj = message.obj;
                        if (obj != null) {
                            RequestResultBean requestResultBean = (RequestResultBean) obj;
                            if (requestResultBean.getCode() == 0) {
                                RequestBean requestBean = gson.fromJson(gson.toJson(requestResultBean.getResultBean()),
                                        RequestBean.class);
                                // A number is saved AES-encrypted under "user_phone" and kept with
                                // its server id. An empty number clears both fields and prompts
                                // the user to set one.
                                if (requestBean.getPhone() != null && !TextUtils.isEmpty(requestBean.getPhone())) {
                                    SettingSPUtils.getInstance().putString("user_phone", AesUtil.encrypt(requestBean.getPhone()));
                                    phone = requestBean.getPhone();
                                    phoneId = requestBean.getId();
                                    showPhone();
                                } else {
                                    phone = "";
                                    phoneId = 0;
                                    showPhone();
                                    showChangeMobileDialog();
                                }
                            }else if (requestResultBean.getCode() == 2){
                                phone = "";
                                phoneId = 0;
                                showPhone();
                                showChangeMobileDialog();
                            }
                        }

                        break;
                    }
                    // Reports only whether the request succeeded. The local name or url has
                    // already been updated before this reply arrives.
                    case 68: {
                        Object obj = message.obj;
                        if (obj == null) {
                            XToastUtils.toast(R.string.request_unkonow_prompt);
                        } else {
                            RequestResultBean requestResultBean = (RequestResultBean) obj;
                            if (requestResultBean.getCode() == 0) {
                                XToastUtils.toast(R.string.update_success_prompt);
                            } else {
                                RequestToastUtils.showRequestError(requestResultBean.getCode());
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    });
}
