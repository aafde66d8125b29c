/*
 * Each test drives one newer page after binding a device. It types into the page's fields, taps
 * its buttons, and checks the requests recorded by the inherited api object and the
 * DeviceInfoModel or DeviceSettingsModel rows saved locally. Pages that return a result are opened
 * from Opener with openPageForResult, and the test polls Opener.data until the result arrives.
 * Other pages are checked through home.getCurrentPage(), the arguments of that page, or until the
 * page is no longer added.
 */
package com.allalor.amigo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.allalor.amigo.AppTestBase;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceInfoModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel_Table;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.xuexiang.xpage.base.XPageFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Collections;

import org.junit.Test;

public class NewPagesTest extends AppTestBase {

    /** A page that opens others for a result and keeps what they return. */
    public static class Opener extends XPageFragment {
        /**
         * Keeps its default of 0 until a result arrives, so tests wait on data instead.
         */
        int resultCode;
        /**
         * Stays null until onFragmentResult runs; tests poll this field to know the result page
         * has finished.
         */
        Intent data;

        /**
         * Stores the last result and ignores requestCode, so any request code such as 1891 or 1016
         * works.
         */
        @Override
        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void bindCodeOpensBindSuccess() {
        bind("np-b1", "862000000000001", 0);
        // Adds a second device whose bind code "np-b2" is typed in below; it is not bound yet.
        api.addDevice("np-b2", "862000000000002", 0, "");
        NewWatchLoginFragment page = openPage(NewWatchLoginFragment.class, null);
        click(page.getView().findViewById(R.id.bindBtn));
        // After a click with the code field still empty, exactly one bindDevice request must be on
        // record.
        assertEquals(1, Collections.frequency(api.requests(), "bindDevice"));
        ((EditText) page.getView().findViewById(R.id.etCode)).setText("np-b2");
        click(page.getView().findViewById(R.id.bindBtn));
        // The bind request runs asynchronously, so the test polls until the success page becomes
        // current.
        waitUntil(() -> home.getCurrentPage() instanceof BindSuccessFragment);
        Bundle args = home.getCurrentPage().getArguments();
        assertEquals(1, args.getInt("type"));
        // The success page's "imei" argument holds the typed bind code, "np-b2", not the device's
        // numeric imei.
        assertEquals("np-b2", args.getString("imei"));
    }

    @Test
    public void changeNameRefusesEmptyThenSends73() {
        bind("np-n", "862000000000003", 0);
        ChangeDeviceNameFragment page = openPage(ChangeDeviceNameFragment.class, null);
        // A single space counts as empty, so the click below must not send updateDeviceProfile.
        page.mEtInput.setText(" ");
        click(page.getView().findViewById(R.id.confirmBtn));
        assertFalse(api.requests().contains("updateDeviceProfile"));
        page.mEtInput.setText("Lucy");
        click(page.getView().findViewById(R.id.confirmBtn));
        // On success the page closes itself, so the test waits until it is no longer added.
        waitUntil(() -> !page.isAdded());
        assertEquals("Lucy", api.lastRequest("updateDeviceProfile").get("nickname"));
        // The new name must be both sent as "nickname" and saved in the local device info row.
        assertEquals("Lucy", info("862000000000003").getNickname());
    }

    @Test
    public void inputType3SavesPhoneAndReturnsContent() {
        bind("np-p", "862000000000004", 0);
        Opener opener = openPage(Opener.class, null);
        Bundle args = new Bundle();
        args.putString("title", "Phone");
        args.putString("content", "");
        // Type 3 makes the input page save the value as the device phone, on top of returning it.
        args.putInt("type", 3);
        CustomInputSecondFragment page = opener.openPageForResult(CustomInputSecondFragment.class, args, 1891);
        waitIdle();
        ((EditText) page.getView().findViewById(R.id.etInput)).setText("13800000000");
        click(page.getView().findViewById(R.id.confirmBtn));
        // Waits for the input page to hand its result back to the Opener.
        waitUntil(() -> opener.data != null);
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        assertEquals("13800000000", opener.data.getStringExtra("content"));
        // The same value must go out as "phone" in updateDeviceInfo and be stored in the device
        // info row.
        assertEquals("13800000000", api.lastRequest("updateDeviceInfo").get("phone"));
        assertEquals("13800000000", info("862000000000004").getPhone());
    }

    @Test
    public void qrPageShowsTitleAndBitmap() {
        bind("np-q", "862000000000005", 0);
        Bundle args = new Bundle();
        args.putString("title", "Device QR code");
        args.putInt("type", 0);
        QRCodeFragment page = openPage(QRCodeFragment.class, args);
        assertNotNull(findByText(page.getView(), "Device QR code"));
        ImageView image = page.getView().findViewById(R.id.ivQrCode);
        // The drawable must be a BitmapDrawable holding a bitmap; any other drawable type would
        // make the cast throw.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void wifiSaveReturnsAndStores() {
        bind("np-w", "862000000000006", 0);
        DeviceSettingsModel settings = settings("862000000000006");
        // Wifi is saved as name, then WifiFragment.SEPARATOR, then password, so the page can
        // pre-fill the name field from it.
        settings.setWifi("Home" + WifiFragment.SEPARATOR + "pw1");
        // settings() may return a model that was never saved, so save here inserts or updates the
        // row before the page reads it.
        settings.save(FlowManager.getDatabase(AppDataBase.class));
        Opener opener = openPage(Opener.class, null);
        WifiFragment page = opener.openPageForResult(WifiFragment.class, 1891);
        waitIdle();
        assertEquals("Home", ((EditText) page.getView().findViewById(R.id.etWifiName)).getText().toString());
        ((EditText) page.getView().findViewById(R.id.etWifiPassword)).setText("pw2");
        click(page.getView().findViewById(R.id.confirmBtn));
        waitUntil(() -> opener.data != null);
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        String wifi = "Home" + WifiFragment.SEPARATOR + "pw2";
        assertEquals(wifi, api.lastRequest("setDeviceWifi").get("wifi"));
        assertEquals(wifi, settings("862000000000006").getWifi());
    }

    @Test
    public void contactAddAppendsToPhonebook() {
        bind("np-c", "862000000000007", 0);
        DeviceSettingsModel settings = settings("862000000000007");
        // Seeds one existing contact so the test can show that the new one is appended after it.
        settings.setPhonebook("Mom|111|0|0|1");
        settings.save(FlowManager.getDatabase(AppDataBase.class));
        Opener opener = openPage(Opener.class, null);
        ContactsAddFragment page = opener.openPageForResult(ContactsAddFragment.class, 1016);
        waitIdle();
        ((EditText) page.getView().findViewById(R.id.etName)).setText("Dad");
        ((EditText) page.getView().findViewById(R.id.etPhone)).setText("222");
        click(page.getView().findViewById(R.id.confirmBtn));
        waitUntil(() -> opener.data != null);
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        // The new entry is joined with '#' after the old one and written as "Dad|222|||0": name,
        // number, two empty fields and a final 0.
        assertEquals("Mom|111|0|0|1#Dad|222|||0", api.lastRequest("setPhonebook").get("phonebook"));
        assertEquals("Mom|111|0|0|1#Dad|222|||0", settings("862000000000007").getPhonebook());
    }

    @Test
    public void unbindRemovesTheDevice() {
        bind("np-u", "862000000000008", 0);
        UnbindFragment page = openPage(UnbindFragment.class, null);
        click(page.getView().findViewById(R.id.confirmBtn));
        // Unbinding is asynchronous, so the test polls until the app holds no devices.
        waitUntil(() -> MainApplication.getInstance().getDeviceModels().isEmpty());
        assertTrue(api.requests().contains("unbindMember"));
        // With no devices left, the current device must be cleared too.
        assertNull(MainApplication.getInstance().getDeviceModel());
    }

    @Test
    public void chatsShowLastMessageAndReloadOnReturn() {
        DeviceModel device = bind("np-t", "862000000000009", 0);
        // Inserts an incoming group text whose conversation id is the device imei, so the chat
        // list gets an entry with a last message.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, device.getImei(), "1",
                TextMessage.obtain("hello"), null);
        ChatDeviceFragment page = openPage(ChatDeviceFragment.class, null);
        // Type 1 marks an entry that has a last message; after clearing it must be 0.
        assertEquals(1, page.items.get(0).t.getType());
        click(row(page, "hello"));
        // Tapping the chat row opens ChatGroupMemberFragment for that device's imei.
        assertEquals(device.getImei(), home.getCurrentPage().getArguments().getString("imei"));
        assertTrue(home.getCurrentPage() instanceof ChatGroupMemberFragment);
        // Clearing needs the confirm dialog below before anything is removed.
        click(home.getCurrentPage().getView().findViewById(R.id.clearBtn));
        press(home.getString(R.string.confirm));
        // Going back makes the chat list reload, which is why the cleared content and type show up
        // after waitIdle.
        home.onBackPressed();
        waitIdle();
        assertEquals("", page.items.get(0).t.getContent());
        assertEquals(0, page.items.get(0).t.getType());
    }

    @Test
    public void commonLocationsAreListed() {
        bind("np-l", "862000000000010", 0);
        // Seeds one named place with its address so both texts can be found on the page.
        api.addCommonLocation("862000000000010", "School", "1 Main St");
        CommonLocationFragment page = openPage(CommonLocationFragment.class, null);
        assertNotNull(row(page, "School"));
        assertNotNull(findByText(page.getView(), "1 Main St"));
    }

    /**
     * Returns the device info row for the imei, or null when none is saved.
     */
    private DeviceInfoModel info(String imei) {
        return SQLite.select().from(DeviceInfoModel.class).where(DeviceInfoModel_Table.imei.eq(imei)).querySingle(FlowManager.getDatabase(AppDataBase.class));
    }

    /**
     * Returns the saved settings row, or a new unsaved model filled with the current user id and
     * the imei, so callers can set a field and save even before any row exists.
     */
    private DeviceSettingsModel settings(String imei) {
        DeviceSettingsModel model = SQLite.select().from(DeviceSettingsModel.class).where(DeviceSettingsModel_Table.imei.eq(imei))
                .querySingle(FlowManager.getDatabase(AppDataBase.class));
        if (model == null) {
            model = new DeviceSettingsModel();
            model.setU_id(MainApplication.getInstance().getUserModel().getU_id());
            model.setImei(imei);
        }
        return model;
    }
}
