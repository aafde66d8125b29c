package com.allalor.amigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalor.amigo.bean.PostMessage;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.stub.ApiServer;
import com.allalor.amigo.stub.OssServer;
import com.allalor.amigo.ui.activity.LoginActivity;
import com.allalor.amigo.ui.activity.MainActivity;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.xuexiang.xpage.base.XPageFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the API and OSS stand-ins on loopback for each test and drives the app as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer api;
    protected OssServer oss;
    protected MainActivity home;

    @Before
    public void startServers() {
        api = new ApiServer();
        oss = new OssServer();
        SettingSPUtils.getInstance().putString("api_base", api.start());
        SettingSPUtils.getInstance().putString("oss_endpoint", oss.start());
    }

    /** A test's activities stay alive; their subscriptions are dropped so later events miss them. */
    @After
    public void stopServers() throws ReflectiveOperationException {
        api.stop();
        oss.stop();
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** Signs in through the launcher's fields and button; returns the started activity. */
    protected Activity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login.findViewById(R.id.loginBtn));
        waitUntil(login::isFinishing);
        return login;
    }

    /** Signs in, then binds a watch that the stand-in knows by this code, as the home does on 109. */
    protected DeviceModel bind(String code, String imei, int deviceType) {
        signIn("parent", "pw");
        api.addDevice(code, imei, deviceType, "");
        UserModel user = MainApplication.getInstance().getUserModel();
        CWRequestUtils.getInstance().bindDevice(MainApplication.getContext(), user.getToken(), user.getU_id(), code,
                new Handler(Looper.getMainLooper()));
        waitUntil(() -> api.requests().contains("bindDevice"));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new PostMessage(109));
        waitUntil(() -> MainApplication.getInstance().getDeviceModel() != null);
        return MainApplication.getInstance().getDeviceModel();
    }

    protected <T extends XPageFragment> T openPage(Class<T> page, Bundle args) {
        T fragment = home.openPage(page, args);
        waitIdle();
        return fragment;
    }

    /** Runs the main looper, its clock going on, until background replies stop arriving. */
    protected void waitIdle() {
        for (int quiet = 0, i = 0; quiet < 8 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !requestRunning() ? quiet + 1 : 0;
            sleep();
        }
    }

    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        waitIdle();
    }

    protected void click(View view) {
        view.performClick();
        waitIdle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the button of the latest dialog that shows this text. */
    protected void press(String text) {
        click(findByText(latestDialog().getWindow().getDecorView(), text));
    }

    /** The row of the page's list that shows this text. */
    protected static View row(Fragment page, String text) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first view under root that shows this text. */
    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether CWRequestUtils' worker is busy with a request rather than waiting for one. */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("cw-request") && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
