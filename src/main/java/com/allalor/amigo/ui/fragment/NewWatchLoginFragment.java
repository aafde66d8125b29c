/*
 * Binds a watch from a typed code. bind checks that the input is not empty and sends the request
 * with the user's token and id. On a successful reply, the handler closes this page and opens
 * BindSuccessFragment with the code as "imei".
 */
package com.allalor.amigo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.XToastUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Binds a watch by its code, then hands over to the BindSuccess page.
 */
@Page(name = "NewWatchLogin")
public class NewWatchLoginFragment extends BaseFragment {
    private EditText etCode;
    /**
     * This keeps the code from the most recent bind so the reply handler can pass it on. Another
     * tap overwrites it.
     */
    private String code;

    private Handler handler = new Handler(msg -> {
        if (msg.what == 2) {
            if (msg.obj == null) {
                XToastUtils.toast(R.string.request_unkonow_prompt);
            } else if (((RequestResultBean) msg.obj).getCode() != 0) {
                RequestToastUtils.showRequestError(((RequestResultBean) msg.obj).getCode());
            } else {
                // Type 1: bound from inside the app (the user already has devices); 0: first bind.
                Bundle bundle = new Bundle();
                // The device list is read when the reply is handled, not when the request was
                // sent.
                bundle.putInt("type", getDeviceModels().isEmpty() ? 0 : 1);
                bundle.putString("imei", code);
                // The activity is taken before popToBack, so the next page is opened through the
                // activity itself and not through this fragment, which is leaving the stack.
                XPageActivity activity = (XPageActivity) mActivity;
                popToBack();
                activity.openPage(BindSuccessFragment.class, bundle);
            }
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_watch_login;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.bind_device_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        etCode = findViewById(R.id.etCode);
        findViewById(R.id.bindBtn).setOnClickListener(v -> bind());
    }

    private void bind() {
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            XToastUtils.toast(R.string.bind_code_empty_prompt);
            return;
        }
        UserModel user = getUserModel();
        if (user != null) {
            CWRequestUtils.getInstance().bindDevice(mActivity, user.getToken(), user.getU_id(), code, handler);
        }
    }
}
