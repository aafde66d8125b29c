/*
 * Shows a confirm button that asks the server to unbind the selected device from the logged-in
 * user, then handles the reply. The click handler stores the device's imei in a field and calls
 * unbindMember with request code 15. The reply comes back on the Handler, which reads that same
 * field to remove the device locally before leaving the page. A null reply shows a generic toast,
 * a non-zero code shows that code's error toast, and in both cases the page stays open.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Handler;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * The manager unbinds the current device from the account; on success it is dropped from this
 * phone and the next device (or binding) takes over.
 */
@Page(name = "Unbind")
public class UnbindFragment extends BaseFragment {
    private String imei;

    /**
     * The Handler is bound to the thread that constructs the fragment, so the toasts and popToBack
     * run there. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 15) {
            if (msg.obj == null) {
                XToastUtils.toast(R.string.request_unkonow_prompt);
            } else if (((RequestResultBean) msg.obj).getCode() != 0) {
                RequestToastUtils.showRequestError(((RequestResultBean) msg.obj).getCode());
            } else {
                // The empty string fills the format argument of msg_unbind.
                XToastUtils.toastText(getString(R.string.msg_unbind, ""));
                UserModel user = getUserModel();
                if (user != null) {
                    // The imei is the value captured at click time rather than read again from
                    // getDeviceModel, so it names the device the request was sent for.
                    removeLocalDevice(user, imei);
                }
                popToBack();
            }
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.unbind);
        return titleBar;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            UserModel user = getUserModel();
            DeviceModel device = getDeviceModel();
            if (user != null && device != null) {
                imei = device.getImei();
                CWRequestUtils.getInstance().unbindMember(mActivity, user.getToken(), imei, user.getU_id(), handler);
            }
        });
    }
}
