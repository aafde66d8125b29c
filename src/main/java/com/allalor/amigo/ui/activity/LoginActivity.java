/*
 * Signs in across two requests whose replies share one Handler and are told apart by what. The
 * sign-in reply is written to SettingSPUtils and a saved UserModel, and then the device list is
 * requested; that reply is handed to MainApplication before goOn picks the next screen.
 */
package com.allalor.amigo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.dbflow5.config.FlowManager;
import com.google.gson.Gson;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.utils.AesUtil;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.RequestToastUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.XToastUtils;

import java.util.ArrayList;

/**
 * The launcher: signs in, loads the device list, then opens the home, or the binding page when the
 * user has no device. A signed-in user goes straight on.
 */
public class LoginActivity extends Activity {
    private final Gson gson = new Gson();
    private EditText etAccount;
    private EditText etPassword;
    private UserModel userModel;

    /**
     * Built with a callback but no looper, so replies run on the main thread that creates the
     * activity; returning true marks each message handled.
     */
    private final Handler handler = new Handler(this::onReply);

    private boolean onReply(Message msg) {
        // A null obj or a nonzero code stops the flow with a toast, so nothing is stored and no
        // further request is sent.
        if (msg.obj == null) {
            XToastUtils.error(R.string.request_unkonow_prompt);
            return true;
        }
        RequestResultBean result = (RequestResultBean) msg.obj;
        if (result.getCode() != 0) {
            RequestToastUtils.showRequestError(result.getCode());
            return true;
        }
        if (msg.what == 1) {
            // what 1 is treated as the sign-in reply; the JSON round trip turns whatever
            // getResultBean returns into a RequestBean.
            RequestBean reply = gson.fromJson(gson.toJson(result.getResultBean()), RequestBean.class);
            SettingSPUtils settings = SettingSPUtils.getInstance();
            settings.putLong("u_id", reply.getU_id());
            settings.putString("token", reply.getToken());
            // These two values pass through AesUtil.encrypt before storage, while u_id and token
            // are stored as received.
            settings.putString("lagenio_id_r", AesUtil.encrypt(reply.getLagenio_id_r()));
            settings.putString("lagenio_secret_r", AesUtil.encrypt(reply.getLagenio_secret_r()));
            // Kept in the field because the device-list reply, requested only after this point,
            // passes it to setDevices.
            userModel = new UserModel();
            userModel.setU_id(reply.getU_id());
            userModel.setToken(reply.getToken());
            userModel.save(FlowManager.getDatabase(AppDataBase.class));
            CWRequestUtils.getInstance().requestDeviceList(this, reply.getU_id(), reply.getToken(),
                    settings.getInt("device_model", 1), handler);
        } else if (msg.what == 5) {
            // A null list becomes an empty one, so setDevices never receives null.
            MainApplication.getInstance().setDevices(userModel,
                    result.getDeviceList() == null ? new ArrayList<>() : result.getDeviceList());
            goOn();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user already held by MainApplication skips the form, and no layout is set.
        if (MainApplication.getInstance().getUserModel() != null) {
            goOn();
            return;
        }
        setContentView(R.layout.activity_login);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.loginBtn).setOnClickListener(v -> {
            String account = etAccount.getText().toString().trim();
            // The account is trimmed but the password is kept as typed, so a password of only
            // spaces passes the empty check.
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                XToastUtils.toast(R.string.login_empty_prompt);
                return;
            }
            CWRequestUtils.getInstance().login(this, account, password, handler);
        });
    }

    private void goOn() {
        boolean hasDevices = !MainApplication.getInstance().getDeviceModels().isEmpty();
        startActivity(new Intent(this, hasDevices ? MainActivity.class : BindDeviceActivity.class));
        // finish drops this screen, so Back from the next one does not return to it.
        finish();
    }
}
