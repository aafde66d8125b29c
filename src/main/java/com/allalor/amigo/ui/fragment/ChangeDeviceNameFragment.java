/*
 * Edits the current device's nickname and portrait. initViews fills the form from the stored
 * values. Tapping the portrait offers camera or album, and the picked picture comes back to
 * onActivityResult, which uploads it by a route chosen from the device's dv string and shows a
 * progress dialog. The upload's outcome arrives as message 997 and updates the head field and the
 * image. Confirm sends name and head together, and message 73 writes the accepted values into the
 * device info and portrait rows. The handler, head and mDialog are shared across these steps.
 */
package com.allalor.amigo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.dbflow5.config.FlowManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.DialogUtils;
import com.allalor.amigo.utils.EmojiFilter;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.PictureSelectorUtils;
import com.allalor.amigo.utils.PortraitUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

/**
 * Changes the current device's name and portrait. A picked picture is uploaded at once; the new
 * head and the typed name are sent together on confirm (73) and stored when the server accepts.
 */
@Page(name = "ChangeDeviceName")
public class ChangeDeviceNameFragment extends BaseFragment {
    /**
     * Filled by ButterKnife from the layout's views with these ids.
     */
    @BindView(R.id.ivPortrait)
    ImageView mIvPortrait;
    @BindView(R.id.tvInput)
    TextView mTvInput;
    @BindView(R.id.etInput)
    EditText mEtInput;

    // The head sent on confirm: the stored one, or the object name of the last upload.
    String head;
    /**
     * Kept so that a tap while the sheet is showing opens no second one, and so that onDestroy can
     * close it.
     */
    private BottomSheet bottomSheet;

    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 997: // portrait upload finished, obj = new object name or null
                // The progress dialog is closed whether the upload worked or not.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (msg.obj == null) {
                    XToastUtils.toast(R.string.upload_file_error_prompt);
                } else {
                    // The new head is shown at once but stored only after confirm succeeds.
                    head = (String) msg.obj;
                    ImageLoadUtils.loadImageWithDefault(mActivity, head, defaultPortrait(), mIvPortrait);
                }
                break;
            case 73: // nickname and head updated
                if (msg.obj == null) {
                    XToastUtils.toast(R.string.request_unkonow_prompt);
                    break;
                }
                RequestResultBean result = (RequestResultBean) msg.obj;
                // Code 4 counts as accepted too, with a wait-for-online toast instead of the
                // success one.
                if (result.getCode() == 0 || result.getCode() == 4) {
                    XToastUtils.toast(result.getCode() == 4 ? R.string.wait_online_update_prompt : R.string.update_success_prompt);
                    // The stored values are the ones that were sent, read back from the echoed
                    // request object, not from the form.
                    RequestBean request = gson.fromJson(gson.toJson(result.getRequestObject()), RequestBean.class);
                    DeviceModel device = getDeviceModel();
                    // Rows are written only if the reply is for the device that is still current;
                    // the page closes either way.
                    if (device != null && device.getImei().equals(request.getImei())) {
                        DeviceInfoModel info = getDeviceInfoModel();
                        info.setNickname(request.getNickname());
                        info.setHead(request.getHeadurl());
                        info.save(FlowManager.getDatabase(AppDataBase.class));
                        // The portrait row uses the IMEI as both imei and user id, and
                        // PortraitUtils gets the same object.
                        PortraitModel portrait = new PortraitModel();
                        portrait.setImei(device.getImei());
                        portrait.setUserId(device.getImei());
                        portrait.setName(request.getNickname());
                        portrait.setUrl(request.getHeadurl());
                        portrait.save(FlowManager.getDatabase(AppDataBase.class));
                        PortraitUtils.getInstance().updatePortrait(portrait);
                    }
                    popToBack();
                } else {
                    // Any other code shows its error and keeps the page open.
                    RequestToastUtils.showRequestError(result.getCode());
                }
                break;
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_device_name;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.change_device_name);
        return titleBar;
    }

    @Override
    protected void initViews() {
        // Without a device info row, head stays null and the name box stays empty.
        DeviceInfoModel info = getDeviceInfoModel();
        if (info != null) {
            head = info.getHead();
            mEtInput.setText(info.getNickname());
        }
        ImageLoadUtils.loadImageWithDefault(mActivity, head, defaultPortrait(), mIvPortrait);
    }

    private int defaultPortrait() {
        DeviceModel device = getDeviceModel();
        int type = device == null ? 0 : device.getDevice_type();
        // Types 0, 2, 3, 4 and 6 get the device portrait, and others such as 1 or 5 get the other
        // one; with no device the type is taken as 0.
        return type == 0 || type == 2 || type == 3 || type == 4 || type == 6 ? R.mipmap.ic_device_portrait : R.mipmap.ic_name_type_tenth;
    }

    /**
     * SingleClick drops taps repeated in quick succession.
     */
    @SingleClick
    @OnClick({R.id.ivPortrait, R.id.ibCamera, R.id.confirmBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPortrait:
            case R.id.ibCamera:
                DeviceModel device = getDeviceModel();
                // Devices of type 92 keep their portrait.
                if (device != null && device.getDevice_type() == 92) {
                    return;
                }
                // A new sheet is built each time none is showing.
                if (bottomSheet == null || !bottomSheet.isShowing()) {
                    bottomSheet = new BottomSheet.BottomListSheetBuilder(mActivity)
                            .addItem(getString(R.string.photograph))
                            .addItem(getString(R.string.select_from_album))
                            .addItem(getString(R.string.cancel))
                            .setIsCenter(true)
                            .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                                dialog.dismiss();
                                // 0 camera, 1 album, 2 cancel
                                if (position == 0) {
                                    PictureSelectorUtils.openPictureSelector(mActivity, ChangeDeviceNameFragment.this, 1);
                                } else if (position == 1) {
                                    PictureSelectorUtils.openPictureSelector(mActivity, ChangeDeviceNameFragment.this, 0);
                                }
                            })
                            .build();
                    bottomSheet.show();
                }
                break;
            case R.id.confirmBtn:
                // The name is trimmed, so a name of only spaces counts as empty.
                String name = mEtInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    XToastUtils.toast(R.string.name_empty_prompt);
                    return;
                }
                if (EmojiFilter.containsEmoji(name)) {
                    XToastUtils.toast(R.string.special_char_toast);
                    return;
                }
                UserModel user = getUserModel();
                DeviceModel current = getDeviceModel();
                // With no user or device, nothing is sent and no message is shown.
                if (user != null && current != null) {
                    // The device id is sent as a string, and a missing head as an empty string.
                    CWRequestUtils.getInstance().updateDeviceProfile(mActivity, user.getToken(), String.valueOf(current.getD_id()),
                            current.getImei(), name, head == null ? "" : head, handler);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1005 or 1006 is used.
        if (resultCode != Activity.RESULT_OK || (requestCode != 1005 && requestCode != 1006)) {
            return;
        }
        DeviceModel device = getDeviceModel();
        if (device == null) {
            return;
        }
        // The first picture with a path: compressed, then cropped, then the original.
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            String path = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getPath();
            if (!TextUtils.isEmpty(path)) {
                OSSAsyncTask task;
                // The route depends on dv: "NEWOSS" is checked first, then "newoss01"; contains is
                // case-sensitive, so "newoss01" never matches the first test.
                if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("NEWOSS")) {
                    task = CWRequestUtils.getInstance().uploadNewOssPortrait(device, path, handler);
                } else if (!TextUtils.isEmpty(device.getDv()) && device.getDv().contains("newoss01")) {
                    task = CWRequestUtils.getInstance().uploadNewOss01Portrait(device, path, handler);
                } else {
                    task = CWRequestUtils.getInstance().uploadPortrait(device, path, handler);
                }
                // With no task there is no dialog to show.
                if (task != null) {
                    showUploadDialog(task);
                }
                // Only the first picture with a path is uploaded.
                break;
            }
        }
    }

    /** Closing the upload prompt cancels the upload. */
    private void showUploadDialog(final OSSAsyncTask task) {
        // The dialog is stored in mDialog so that message 997 can close it; cancelable(false)
        // keeps back presses and outside taps from closing it.
        mDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.prompt)
                .content(R.string.upload_file_prompt)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .dismissListener(dialog -> {
                    // The upload is cancelled on any dismissal, including the cancel button,
                    // unless it already was.
                    if (!task.isCanceled()) {
                        task.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        // The sheet is closed before the base teardown so it does not outlive the page.
        DialogUtils.dismissDialog(bottomSheet);
        super.onDestroy();
    }
}
