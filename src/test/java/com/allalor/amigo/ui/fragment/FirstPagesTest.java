/*
 * Drives the first pages reached after binding through clicks, dialogs and picked files: the bind
 * success page, member editing, the group member grid, the personal center and the baby info page.
 * After each step it checks what the API server received, which objects the OSS server holds and
 * which rows the app saved. Most tests first call bind(), which leaves the home activity in home,
 * and then open pages on it with openPage. The helpers at the end find rows by text prefix,
 * widgets inside dialogs and single database rows, and answer album picks with temporary files.
 */
package com.allalor.amigo.ui.fragment;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalor.amigo.AppTestBase;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.*;
import com.allalor.amigo.ui.activity.BindDeviceActivity;
import com.allalor.amigo.ui.activity.LoginActivity;
import com.allalor.amigo.ui.activity.MainActivity;
import com.allalor.amigo.utils.CWRequestUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dbflow5.config.FlowManager;
import com.dbflow5.database.DatabaseWrapper;
import com.dbflow5.query.SQLOperator;
import com.dbflow5.query.SQLite;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets a list create more of its rows as child views, which matters because row
 * lookups only search children the RecyclerView has laid out.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class FirstPagesTest extends AppTestBase {
    /**
     * The IMEI of the device each test binds; page text and stored rows are compared against it.
     */
    private static final String IMEI = "863000000000001";
    /**
     * Set by edit() to the member list it opened last, so a test can still inspect that list after
     * a member page closes.
     */
    private BindMemberFragment list;

    @Test
    public void bindSuccessButtonClosesForType1ElseOpensHomeWithCachedDevices() {
        bind("c1", IMEI, 0);
        // Type 1 with the bound code: confirming has to close the page and reload the device list,
        // which shows up as at least one more requestDeviceList call.
        BindSuccessFragment page = openPage(BindSuccessFragment.class, args(1, "c1"));
        int lists = Collections.frequency(api.requests(), "requestDeviceList");
        click(page.mConfirmBtn);
        assertFalse(page.isAdded());
        assertTrue(Collections.frequency(api.requests(), "requestDeviceList") > lists);
        // Type 0 confirms into MainActivity, and the unchanged request count shows the devices
        // already cached in MainApplication are used without a new request.
        page = openPage(BindSuccessFragment.class, args(0, "c1"));
        int sent = api.requests().size();
        click(page.mConfirmBtn);
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertEquals(sent, api.requests().size());
    }

    /** Current device: the bound code's, then the saved selection, then the first (saved as selection). */
    @Test
    public void bindSuccessLoadsDeviceListAndChoosesCurrentDevice() {
        bind("a", IMEI, 0);
        UserModel user = MainApplication.getInstance().getUserModel();
        api.addDevice("b", "863000000000002", 0, "");
        // A second device b is bound straight through the request helper, so the user now has two
        // devices on the server.
        CWRequestUtils.getInstance().bindDevice(home, user.getToken(), user.getU_id(), "b", new Handler(Looper.getMainLooper()));
        // This local row is one the server does not return. After the list loads, the user has
        // only the two server devices, so the row is gone.
        DeviceModel stale = new DeviceModel();
        stale.setU_id(user.getU_id());
        stale.setImei("stale");
        stale.save(db());
        // Code b matches a listed device, so its IMEI wins over the saved selection and is stored
        // as the new selection.
        assertEquals("863000000000002", choose("b", IMEI));
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertEquals("863000000000002", one(UserModel.class, UserModel_Table.u_id.eq(user.getU_id())).getSelectImei());
        assertEquals(2, SQLite.select().from(DeviceModel.class).where(DeviceModel_Table.u_id.eq(user.getU_id())).queryList(db()).size());
        // With an unknown code, the saved selection 863000000000002 is used because it is still in
        // the list.
        assertEquals("863000000000002", choose("none", "863000000000002"));
        // With neither the code nor the selection in the list, the first device (IMEI) is chosen
        // and written back as the selection.
        assertEquals(IMEI, choose("none", "gone"));
        assertEquals(IMEI, one(UserModel.class, UserModel_Table.u_id.eq(user.getU_id())).getSelectImei());
    }

    @Test
    public void bindSuccessWithoutDevicesNeedsNetworkThenGoesBackToBinding() {
        bind("c1", IMEI, 0);
        UserModel user = MainApplication.getInstance().getUserModel();
        // Unbinding the parent leaves the user with no device on the server.
        CWRequestUtils.getInstance().unbindMember(home, user.getToken(), IMEI, user.getU_id(), new Handler(Looper.getMainLooper()));
        waitIdle();
        ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network, the page must stop before sending: no device is chosen, the
        // network prompt is shown and the request count stays the same.
        shadowOf(manager).setActiveNetworkInfo(null);
        int sent = api.requests().size();
        assertNull(choose("c1", IMEI));
        assertEquals(home.getString(R.string.network_error_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, api.requests().size());
        // Once the saved network info is restored, confirming again reaches the server. It reports
        // no device, so the app returns to binding and shows the unbind prompt.
        shadowOf(manager).setActiveNetworkInfo(connected);
        click(((BindSuccessFragment) home.getCurrentPage()).mConfirmBtn);
        assertEquals(BindDeviceActivity.class.getName(), nextActivity());
        assertEquals(home.getString(R.string.user_unbind_device_prompt), ShadowToast.getTextOfLatestToast());
    }

    /** Zone lookup: GMT+05:30 is 22 quarter hours in the zone map. */
    @Test
    public void bindSuccessDeviceParamsSetZoneFromZoneMapAndSaveSettings() {
        // The default zone belongs to the whole process, so it is put back in finally.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            bind("c1", IMEI, 3);
            openPage(BindSuccessFragment.class, args(0, null));
            // After the first open, the request carries 22 while the stored setting still reads
            // 100. A second open brings 22 into the settings row and sends no second
            // setDeviceZone.
            assertEquals(22L, api.lastRequest("setDeviceZone").get("zone"));
            assertEquals(100, one(DeviceSettingsModel.class, DeviceSettingsModel_Table.imei.eq(IMEI)).getZone());
            openPage(BindSuccessFragment.class, args(0, null));
            assertEquals(22, one(DeviceSettingsModel.class, DeviceSettingsModel_Table.imei.eq(IMEI)).getZone());
            assertEquals(1, Collections.frequency(api.requests(), "setDeviceZone"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bindSuccessSystemMessagesToastAnswersAndSignOutOnOtherToken() {
        bind("c1", IMEI, 0);
        UserModel user = MainApplication.getInstance().getUserModel();
        String uid = String.valueOf(user.getU_id());
        openPage(BindSuccessFragment.class, args(0, null));
        // Types 53 and 56 addressed to this user's id each show their own toast.
        system(53, uid, "");
        assertEquals(home.getString(R.string.manager_agree_user_bind_prompt), ShadowToast.getTextOfLatestToast());
        system(56, uid, "");
        assertEquals(home.getString(R.string.manager_refuse_user_bind_prompt), ShadowToast.getTextOfLatestToast());
        // Type 63 carrying the user's own token keeps the user signed in. Any other token signs
        // out, finishes home and opens login.
        system(63, user.getToken(), uid);
        assertNotNull(MainApplication.getInstance().getUserModel());
        system(63, "other", uid);
        assertNull(MainApplication.getInstance().getUserModel());
        // The default x would come back if the key were missing, so the empty result shows the
        // token was written as an empty string.
        assertEquals("", SettingSPUtils.getInstance().getString("token", "x"));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextActivity());
        assertEquals(home.getString(R.string.request_login_elsewhere_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberAvatarUploadReplacesOldFileAndUpdatesMember() throws Exception {
        bind("c1", IMEI, 0);
        BindMemberEditFragment page = edit("parent");
        // Two picks with one object expected afterwards: the second upload must remove the first,
        // so bucket-a holds only the current avatar.
        pickPictures(page, page.getView().findViewById(R.id.ivPortrait), 2, 1);
        String url = page.member.getUrl();
        assertEquals(url, api.lastRequest("updateMember").get("headurl"));
        assertEquals(Set.of(url.substring("https://bucket-a.example/".length())), oss.keys("bucket-a"));
    }

    /** Name check: empty names and names with '#', '|' or ',' are refused before any request. */
    @Test
    public void memberNicknameRefusesSpecialCharactersThenRenames() {
        bind("c1", IMEI, 0);
        BindMemberEditFragment page = edit("parent");
        String userId = String.valueOf(page.member.getUser_id());
        // A portrait row for the member lets the test check that renaming also updates the name
        // saved locally.
        portrait(userId, "parent");
        // Each pass opens the name dialog, types a name and confirms. The null check at the top of
        // each pass shows that none of the four refused names sent updateMember before Mia.
        for (String name : new String[] {"", "a#b", "a|b", "a,b", "Mia"}) {
            assertNull(api.lastRequest("updateMember"));
            click(page.getView().findViewById(R.id.clName));
            ((EditText) find(latestDialog().getWindow().getDecorView(), EditText.class::isInstance)).setText(name);
            press(home.getString(R.string.confirm));
        }
        assertEquals("Mia", api.lastRequest("updateMember").get("nickname"));
        assertEquals("Mia", page.mTvName.getText().toString());
        assertEquals("Mia", one(PortraitModel.class, PortraitModel_Table.userId.eq(userId)).getName());
    }

    @Test
    public void memberPhoneDialogOpensInputPageType9ThenType8() {
        bind("c1", IMEI, 2);
        BindMemberEditFragment page = edit("parent");
        // The latest dialog after the member page opens is confirmed, which opens the input page
        // with type 9.
        press(home.getString(R.string.confirm));
        assertEquals(9, home.getCurrentPage().getArguments().getInt("type"));
        type("5551234");
        assertEquals("5551234", page.mTvPhoneContent.getText().toString());
        // Clicking the phone row again, now that a number is set, leads to type 8. Its content is
        // a number without a leading zero, a hash and the phone, such as 12#5551234.
        click(page.mClPhone);
        press(home.getString(R.string.confirm));
        assertEquals(8, home.getCurrentPage().getArguments().getInt("type"));
        assertTrue(home.getCurrentPage().getArguments().getString("content").matches("[1-9][0-9]*#5551234"));
    }

    @Test
    public void memberUnbindReturnsOtherWithStatusMinus88AndTransferMakesManager() {
        bind("c1", IMEI, 0);
        // Two more members with status 2 are added to the device on the server.
        api.addMember(IMEI, 777, "Grandma", 2);
        api.addMember(IMEI, 778, "Grandpa", 2);
        BindMemberEditFragment page = edit("Grandpa");
        // Unbinding Grandpa sends his id 778 as a number. The page closes and marks its member
        // -88, while the list it came from still holds three members.
        click(page.mUnBindBtn);
        press(home.getString(R.string.confirm));
        assertEquals(778L, api.lastRequest("unbindMember").get("u_id"));
        assertFalse(page.isAdded());
        assertEquals(-88, page.member.getStatus());
        assertEquals(3, list.members.size());
        page = edit("Grandma");
        // Transferring to Grandma sends her id as the string 777, sets her status to 1 and the
        // current device's status to 0, and hides both buttons.
        click(page.mTransferBtn);
        press(home.getString(R.string.confirm));
        assertEquals("777", api.lastRequest("transferManager").get("user_id"));
        assertEquals(1, page.member.getStatus());
        assertEquals(0, MainApplication.getInstance().getDeviceModel().getStatus());
        assertButtons(page, View.GONE, View.GONE);
    }

    @Test
    public void memberUnbindOwnDeviceRemovesItLocally() {
        // Dad is added before bind, so the device already has another member when the parent
        // binds.
        api.addMember(IMEI, 5, "Dad", 1);
        bind("c1", IMEI, 0);
        // A group message for the device lets the test check that its local history is cleared
        // when the device is removed.
        RongIMClient.getInstance().insertIncomingMessage(GROUP, IMEI, "5", TextMessage.obtain("hi"), null);
        BindMemberEditFragment page = edit("parent");
        click(page.mUnBindBtn);
        press(home.getString(R.string.confirm));
        // Removal runs after the server reply, so the test waits until the IMEI's device row is
        // gone.
        waitUntil(() -> SQLite.select().from(DeviceModel.class).where(DeviceModel_Table.imei.eq(IMEI)).querySingle(db()) == null);
        assertNull(MainApplication.getInstance().getDeviceModel());
        assertTrue(RongIMClient.getInstance().getHistoryMessages(GROUP, IMEI).isEmpty());
        assertEquals(BindDeviceActivity.class.getName(), nextActivity());
        assertTrue(home.isFinishing());
    }

    /** Status rules: manager sees both buttons for a status-2 member, a member only unbind for self. */
    @Test
    public void memberButtonsFollowStatusRulesAndManagerSheetOpensUnbind() {
        bind("c1", IMEI, 0);
        api.addMember(IMEI, 777, "Grandma", 2);
        assertButtons(edit("Grandma"), View.VISIBLE, View.VISIBLE);
        BindMemberEditFragment me = edit("parent");
        assertButtons(me, View.GONE, View.VISIBLE);
        // With the current device at status 2, Grandma's page shows neither button.
        MainApplication.getInstance().getDeviceModel().setStatus(2);
        assertButtons(edit("Grandma"), View.GONE, View.GONE);
        // Unbinding oneself first shows a sheet, and continue_unbind leads on to UnbindFragment.
        click(me.mUnBindBtn);
        press(home.getString(R.string.continue_unbind));
        assertTrue(home.getCurrentPage() instanceof UnbindFragment);
    }

    @Test
    public void groupMembersCreatorFirstAddTileLastClearHiddenForTypes2To6() {
        bind("c1", IMEI, 0);
        // A portrait for user 777 adds Grandma to the grid, which starts with the device (named
        // Baby while it has no portrait) and ends with the add tile.
        portrait("777", "Grandma");
        RongIMClient.getInstance().insertIncomingMessage(GROUP, IMEI, "5", TextMessage.obtain("hi"), null);
        ChatGroupMemberFragment page = openPage(ChatGroupMemberFragment.class, args(0, IMEI));
        assertEquals("[Baby, Grandma, Add]", names(page));
        click(page.getView().findViewById(R.id.clearBtn));
        press(home.getString(R.string.confirm));
        assertTrue(RongIMClient.getInstance().getHistoryMessages(GROUP, IMEI).isEmpty());
        // A portrait keyed by the IMEI renames the device tile to Lulu. Device type 4 hides the
        // clear button.
        portrait(IMEI, "Lulu");
        SettingSPUtils.getInstance().putInt("device_type", 4);
        page = openPage(ChatGroupMemberFragment.class, args(0, IMEI));
        assertEquals("[Lulu, Grandma, Add]", names(page));
        assertEquals(View.GONE, page.getView().findViewById(R.id.clearBtn).getVisibility());
        // The third tile is the add tile, and it opens QRCodeFragment with type 0.
        click(((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getChildAt(2));
        assertTrue(home.getCurrentPage() instanceof QRCodeFragment);
        assertEquals(0, home.getCurrentPage().getArguments().getInt("type"));
    }

    @Test
    public void personalCenterShowsHeaderAndRowsThenPortraitChangeReplacesFileAndSends73() throws Exception {
        bind("c1", IMEI, 0);
        // Opening and closing the personal center once saves a portrait row for the device named
        // with the baby string.
        home.openPage(PersonalCenterFragment.class, null).popToBack();
        waitIdle();
        assertEquals(home.getString(R.string.baby), one(PortraitModel.class, PortraitModel_Table.userId.eq(IMEI)).getName());
        // Entries are separated by # and fields by |, so these two entries make the contact count
        // 2.
        api.setPhonebook(IMEI, "Mom|111|0|0|1#Dad|222|0|0|0");
        DeviceInfoModel info = new DeviceInfoModel();
        info.setNickname("Lucy");
        info.setPhone("13800000000");
        seed(info);
        click(home.findViewById(R.id.personalCenterBtn));
        View view = home.getCurrentPage().getView();
        assertNotNull(findByText(view, "Lucy"));
        assertNotNull(findByText(view, home.getString(R.string.device_imei, IMEI)));
        assertEquals("2", ((TextView) view.findViewById(R.id.tvContacts)).getText().toString());
        assertNotNull(findByText(view, "13800000000"));
        // Loading the page replaces the saved portrait name with the server nickname Lucy.
        assertEquals("Lucy", one(PortraitModel.class, PortraitModel_Table.userId.eq(IMEI)).getName());
        pickPictures(home.getCurrentPage(), view.findViewById(R.id.ivPortrait), 2, 1);
        String head = (String) api.lastRequest("updateDeviceProfile").get("headurl");
        assertEquals(Set.of(head.substring("https://bucket-a.example/".length())), oss.keys("bucket-a"));
        assertEquals(head, one(PortraitModel.class, PortraitModel_Table.userId.eq(IMEI)).getUrl());
        // With an expired token, the profile update fails. The new upload still adds a second
        // object, the first avatar object is kept, and the saved URL stays the first one.
        MainApplication.getInstance().getUserModel().setToken("expired");
        pickPictures(home.getCurrentPage(), view.findViewById(R.id.ivPortrait), 1, 2);
        assertTrue(oss.keys("bucket-a").contains(head.substring("https://bucket-a.example/".length())));
        assertEquals(head, one(PortraitModel.class, PortraitModel_Table.userId.eq(IMEI)).getUrl());
    }

    @Test
    public void personalCenterRowsOpenInputQrCodeBabyInfoAndHeaderOpensBinding() {
        bind("c1", IMEI, 0);
        PersonalCenterFragment page = openPage(PersonalCenterFragment.class, null);
        // The phone_number row asks for confirmation and opens input type 3, and short_number
        // offers goto_set and opens type 1. Both typed values then show on the page.
        click(rowStartingWith(page, home.getString(R.string.phone_number)));
        press(home.getString(R.string.confirm));
        assertEquals(3, home.getCurrentPage().getArguments().getInt("type"));
        type("13800000000");
        click(rowStartingWith(page, home.getString(R.string.short_number)));
        press(home.getString(R.string.goto_set));
        assertEquals(1, home.getCurrentPage().getArguments().getInt("type"));
        type("6688");
        assertNotNull(findByText(page.getView(), "13800000000"));
        assertNotNull(findByText(page.getView(), "6688"));
        click(rowStartingWith(page, home.getString(R.string.device_qrcode)));
        assertTrue(home.getCurrentPage() instanceof QRCodeFragment);
        home.onBackPressed();
        click(rowStartingWith(page, "Baby info"));
        assertTrue(home.getCurrentPage() instanceof BabyInfoFragment);
        home.onBackPressed();
        // Clicking the header at rootView opens NewWatchLoginFragment.
        click(page.getView().findViewById(R.id.rootView));
        assertTrue(home.getCurrentPage() instanceof NewWatchLoginFragment);
    }

    /** Change detection: leaving with every row as stored (height and weight defaults too) sends nothing. */
    @Test
    public void babyInfoRowsFromServerInfoAndWifi() {
        DeviceModel device = bind("c1", IMEI, 0);
        DeviceInfoModel info = new DeviceInfoModel();
        info.setNickname("Lucy");
        info.setSex(1);
        info.setBirday("2015/06/01");
        info.setSchool_age("3");
        info.setHeight("120");
        // The Wi-Fi name and password are joined by WifiFragment.SEPARATOR, and the row shows only
        // the name.
        String wifi = "MyWifi" + WifiFragment.SEPARATOR + "pw";
        CWRequestUtils.getInstance().setDeviceWifi(home, MainApplication.getInstance().getUserModel().getToken(), device.getD_id(),
                IMEI, wifi, new Handler(Looper.getMainLooper()));
        seed(info);
        BabyInfoFragment page = openPage(BabyInfoFragment.class, null);
        // Sex 1 shows as Boy and school age 3 as Grade 2. Height 120 shows as 120cm, and the
        // weight that was never set shows as 60kg.
        for (String shown : new String[] {"Lucy", "Boy", "2015/06/01", "Grade 2", "MyWifi", "120cm", "60kg"}) {
            assertNotNull(shown, findByText(page.getView(), shown));
        }
        assertEquals(wifi, one(DeviceSettingsModel.class, DeviceSettingsModel_Table.imei.eq(IMEI)).getWifi());
        page.popToBack();
        waitIdle();
        // The single updateDeviceInfo call is the one seed made, so leaving the page unchanged
        // sent none.
        assertEquals(1, Collections.frequency(api.requests(), "updateDeviceInfo"));
    }

    @Test
    public void babyInfoPickedValuesAreSentOnLeaving() {
        bind("c1", IMEI, 0);
        BabyInfoFragment page = openPage(BabyInfoFragment.class, null);
        // These are raw picker positions, and the sent values show how they map: gender 1 and
        // grade 4 pass through, height 30 sends 130 and weight 10 sends 30.
        pick(page, "Gender", 1);
        pick(page, "Grade", 4);
        pick(page, "Height", 30);
        pick(page, "Weight", 10);
        click(rowStartingWith(page, "Birthday"));
        ((DatePicker) find(latestDialog().getWindow().getDecorView(), DatePicker.class::isInstance)).updateDate(2016, 1, 3);
        press(home.getString(R.string.confirm));
        page.popToBack();
        waitIdle();
        Map<String, Object> sent = api.lastRequest("updateDeviceInfo");
        assertEquals("1 4 130 30 2016/02/03", sent.get("sex") + " " + sent.get("school_age") + " " + sent.get("height") + " "
                + sent.get("weight") + " " + sent.get("birday"));
    }

    @Test
    public void babyInfoNicknameInputPageWifiPageThenAvatarUploadSends73AndCloses() throws Exception {
        bind("c1", IMEI, 0);
        // The opener page opens BabyInfoFragment for a result with request code 1891. Its data
        // field is set once the baby page returns a result.
        NewPagesTest.Opener opener = openPage(NewPagesTest.Opener.class, null);
        BabyInfoFragment page = opener.openPageForResult(BabyInfoFragment.class, 1891);
        waitIdle();
        // The nickname row opens input type 4, and the typed value is sent as the profile
        // nickname.
        click(rowStartingWith(page, "Nickname"));
        assertEquals(4, home.getCurrentPage().getArguments().getInt("type"));
        type("Lucy");
        assertEquals("Lucy", api.lastRequest("updateDeviceProfile").get("nickname"));
        assertNotNull(findByText(page.getView(), "Lucy"));
        click(rowStartingWith(page, "Wi-Fi"));
        assertTrue(home.getCurrentPage() instanceof WifiFragment);
        home.onBackPressed();
        // One pick uploads one object under the device's IMEI folder, after which the page returns
        // a result to the opener.
        pickPictures(page, rowStartingWith(page, "Portrait"), 1, 1);
        waitUntil(() -> opener.data != null);
        String head = (String) api.lastRequest("updateDeviceProfile").get("headurl");
        assertTrue(head.startsWith("https://bucket-a.example/" + IMEI + "/"));
        assertEquals(head, one(PortraitModel.class, PortraitModel_Table.userId.eq(IMEI)).getUrl());
        // With an expired token, a second pick leaves the first object in bucket-a.
        MainApplication.getInstance().getUserModel().setToken("expired");
        page = openPage(BabyInfoFragment.class, null);
        pickPictures(page, rowStartingWith(page, "Portrait"), 1, 2);
        assertTrue(oss.keys("bucket-a").contains(head.substring("https://bucket-a.example/".length())));
    }

    /**
     * Builds the type and imei arguments the pages read. imei may be null, as in the zone test.
     */
    private static Bundle args(int type, String imei) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("imei", imei);
        return bundle;
    }

    /**
     * Stores selection as the user's saved IMEI and clears the cached devices and the current
     * device so the page must load them again. It then confirms a type 0 BindSuccessFragment for
     * code and returns the IMEI it made current, or null if none.
     */
    private String choose(String code, String selection) {
        long uId = MainApplication.getInstance().getUserModel().getU_id();
        UserModel user = one(UserModel.class, UserModel_Table.u_id.eq(uId));
        user.setSelectImei(selection);
        user.save(db());
        MainApplication.getInstance().getDeviceModels().clear();
        MainApplication.getInstance().setDeviceModel(null);
        click(openPage(BindSuccessFragment.class, args(0, code)).mConfirmBtn);
        DeviceModel device = MainApplication.getInstance().getDeviceModel();
        return device == null ? null : device.getImei();
    }

    /**
     * Builds a system message whose extra is JSON; for example, type 63, msg other and imei 12
     * give {"type":63,"msg":"other","imei":"12"}. Values are inserted unescaped, so they must not
     * contain quotes.
     */
    private void system(int type, String msg, String imei) {
        TextMessage text = TextMessage.obtain("");
        text.setExtra(String.format("{\"type\":%d,\"msg\":\"%s\",\"imei\":\"%s\"}", type, msg, imei));
        RongIMClient.getInstance().insertIncomingMessage(SYSTEM, "0", "0", text, null);
        waitIdle();
    }

    /**
     * Opens the member list, keeps it in list, clicks the first row with text starting with name
     * and returns the page that opens. It throws AssertionError if no row matches.
     */
    private BindMemberEditFragment edit(String name) {
        list = openPage(BindMemberFragment.class, null);
        click(rowStartingWith(list, name));
        return (BindMemberEditFragment) home.getCurrentPage();
    }

    private static void assertButtons(BindMemberEditFragment page, int transfer, int unbind) {
        assertEquals(transfer, page.mTransferBtn.getVisibility());
        assertEquals(unbind, page.mUnBindBtn.getVisibility());
    }

    /** Picks an album picture {@code times} times; after each upload, waits until bucket-a holds {@code keys} objects. */
    private void pickPictures(Fragment page, View view, int times, int keys) throws Exception {
        for (int i = 0; i < times; i++) {
            click(view);
            press(home.getString(R.string.select_from_album));
            // A three-byte temporary file serves as the picked picture, and its file URI is the
            // album's answer.
            File file = File.createTempFile("pick", ".png");
            Files.write(file.toPath(), new byte[] {1, 2, 3});
            ShadowActivity activity = shadowOf(page.getActivity());
            // The pick is answered by replying RESULT_OK to the activity the page started for a
            // result.
            activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
            // Waiting for the dialog to close and then for the bucket count makes each pick start
            // only after the previous upload has finished.
            waitUntil(() -> !latestDialog().isShowing());
            waitUntil(() -> oss.keys("bucket-a").size() == keys);
        }
    }

    /**
     * Opens the row's dialog, sets the first NumberPicker found in it to value and confirms.
     */
    private void pick(BabyInfoFragment page, String row, int value) {
        click(rowStartingWith(page, row));
        ((NumberPicker) find(latestDialog().getWindow().getDecorView(), NumberPicker.class::isInstance)).setValue(value);
        press(home.getString(R.string.confirm));
    }

    /**
     * Expects an input page on top; fills its etInput and confirms.
     */
    private void type(String text) {
        View view = home.getCurrentPage().getView();
        ((EditText) view.findViewById(R.id.etInput)).setText(text);
        click(view.findViewById(R.id.confirmBtn));
    }

    /**
     * Sends info to the server as the current device's details so that pages load it from there.
     */
    private void seed(DeviceInfoModel info) {
        CWRequestUtils.getInstance().updateDeviceInfo(home, MainApplication.getInstance().getUserModel().getToken(),
                MainApplication.getInstance().getDeviceModel().getD_id(), info, new Handler(Looper.getMainLooper()));
        waitIdle();
    }

    /**
     * Saves a local portrait row under IMEI for userId with the given name.
     */
    private void portrait(String userId, String name) {
        PortraitModel portrait = new PortraitModel();
        portrait.setImei(IMEI);
        portrait.setUserId(userId);
        portrait.setName(name);
        portrait.save(db());
    }

    /**
     * Reads names from the adapter's data rather than from views, so tiles that were never laid
     * out still count; the result looks like [Baby, Grandma, Add].
     */
    private static String names(ChatGroupMemberFragment page) {
        RecyclerView grid = page.getView().findViewById(R.id.recyclerview);
        return ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().stream()
                .map(item -> ((PortraitModel) item).getName()).collect(Collectors.toList()).toString();
    }

    /**
     * Unlike AppTestBase.row, this matches any text view whose text starts with text, so a row is
     * found by the start of its label. Only child views the list has created are searched.
     */
    private static View rowStartingWith(Fragment page, String text) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth first with the root checked before its children, and returns the first view
     * that matches, or null.
     */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads and removes the next start recorded on the application, so each call consumes one
     * start. It throws NullPointerException when none is left.
     */
    private static String nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static DatabaseWrapper db() {
        return FlowManager.getDatabase(AppDataBase.class);
    }

    /**
     * Returns the first row of table matching where, or null when there is none.
     */
    private static <T> T one(Class<T> table, SQLOperator where) {
        return SQLite.select().from(table).where(where).querySingle(db());
    }
}
