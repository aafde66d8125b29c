/*
 * Walks through the start of the app the way a user would, through AppTestBase: it fills fields
 * and clicks buttons on real activities. It then checks the toast, the next started activity, the
 * request names the API server recorded and the device held by MainApplication. Each test gets new
 * servers from AppTestBase, so the request lists are per test. Tests that need a device first sign
 * in and register the code on the server before the binding page sends it.
 */
package com.allalor.amigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.allalor.amigo.ui.activity.BindDeviceActivity;
import com.allalor.amigo.ui.activity.LoginActivity;
import com.allalor.amigo.ui.activity.MainActivity;
import com.allalor.amigo.ui.fragment.AddressBookFragment;
import com.allalor.amigo.ui.fragment.AlarmClockFragment;
import com.allalor.amigo.ui.fragment.BanClassesFragment;
import com.allalor.amigo.ui.fragment.BindMemberFragment;
import com.allalor.amigo.ui.fragment.BindSuccessFragment;
import com.allalor.amigo.ui.fragment.CallRecordFragment;
import com.allalor.amigo.ui.fragment.ChangeDeviceNameFragment;
import com.allalor.amigo.ui.fragment.ChatDeviceFragment;
import com.allalor.amigo.ui.fragment.CommonLocationFragment;
import com.allalor.amigo.ui.fragment.PersonalCenterFragment;
import com.xuexiang.xpage.base.XPageFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void emptyFieldIsRefusedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("parent");
        // Only the account is filled, so the click must be refused on the device: the toast shows
        // the empty-field prompt and the server records no request at all.
        click(login.findViewById(R.id.loginBtn));
        assertEquals(login.getString(R.string.login_empty_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(api.requests().isEmpty());
    }

    @Test
    public void signInWithoutDevicesOpensBindingAndIsKeptAcrossStarts() {
        Activity login = signIn("parent", "pw");
        // With no device on the server, sign-in continues to binding after exactly two calls,
        // login and then requestDeviceList, in that order.
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("login", "requestDeviceList"), api.requests());
        // Clearing the in-memory user and running onCreate again imitates a new start, so the user
        // can only come back from what the first sign-in stored.
        MainApplication.getInstance().setUserModel(null);
        MainApplication.getInstance().onCreate();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen finishes at once because the user was restored, and the count staying
        // at 2 shows that no new login call was made.
        assertTrue(again.isFinishing());
        assertEquals(2, api.requests().size());
    }

    @Test
    public void bindingACodeReachesTheHomeWithThatDevice() {
        signIn("parent", "pw");
        // The server must know the device under this code before the bind page sends it.
        api.addDevice("code-1", "860000000000001", 0, "");
        BindDeviceActivity activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        ((EditText) activity.getCurrentPage().getView().findViewById(R.id.etCode)).setText("code-1");
        click(activity.getCurrentPage().getView().findViewById(R.id.bindBtn));
        // Binding is asynchronous: the page switches to BindSuccessFragment only after the reply
        // is handled on the main looper.
        waitUntil(() -> activity.getCurrentPage() instanceof BindSuccessFragment);
        click(activity.getCurrentPage().getView().findViewById(R.id.confirmBtn));
        waitUntil(() -> MainApplication.getInstance().getDeviceModel() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("860000000000001", MainApplication.getInstance().getDeviceModel().getImei());
    }

    @Test
    public void homeShowsTheDeviceAndOpensEveryPage() {
        // bind() leaves the home activity in the field home with the device already selected.
        bind("code-2", "860000000000002", 0);
        assertEquals(home.getString(R.string.device_imei, "860000000000002"), ((TextView) home.findViewById(R.id.tvId)).getText().toString());
        // buttons and pages are parallel arrays, so the i-th button must open the i-th page; for
        // example, index 1 (chatBtn) must show ChatDeviceFragment.
        int[] buttons = {R.id.personalCenterBtn, R.id.chatBtn, R.id.commonLocationBtn, R.id.changeNameBtn, R.id.membersBtn,
                R.id.addressBookBtn, R.id.callRecordBtn, R.id.alarmClockBtn, R.id.banClassesBtn};
        List<Class<? extends XPageFragment>> pages = Arrays.asList(PersonalCenterFragment.class, ChatDeviceFragment.class,
                CommonLocationFragment.class, ChangeDeviceNameFragment.class, BindMemberFragment.class,
                AddressBookFragment.class, CallRecordFragment.class, AlarmClockFragment.class, BanClassesFragment.class);
        for (int i = 0; i < buttons.length; i++) {
            click(home.findViewById(buttons[i]));
            assertEquals(pages.get(i), home.getCurrentPage().getClass());
            // Going back after each page returns to the home view so that the next button can be
            // found, and waitIdle lets the pop finish before the next click.
            home.onBackPressed();
            waitIdle();
        }
    }
}
