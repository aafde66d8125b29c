/*
 * Each test binds a device, seeds watch data through the inherited api object or through
 * CWRequestUtils, and opens one list page with openPage. It then calls waitIdle so the page can
 * finish loading, and checks the page's list fields, the text on screen and the rows saved in the
 * DBFlow database. Tapping a row or switch should change the stored model and send a request,
 * which api.lastRequest shows. The shown, settings and record helpers find the displayed fragment,
 * read the saved settings row and build a call-record field map.
 */
package com.allalor.amigo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allalor.amigo.AppTestBase;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.UserBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.CallRecordModel;
import com.allalor.amigo.dbflow.CallRecordModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.utils.CWRequestUtils;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ListPagesTest extends AppTestBase {

    @Test
    public void membersOpenEditAndFollowTransfer() {
        bind("lp-m", "861000000000001", 0);
        // The user is read after bind, so it is the account the page will treat as the current
        // member.
        UserModel user = MainApplication.getInstance().getUserModel();
        // Grandma is added with status 2, which the transfer at the end of this test swaps with
        // the current user's status 1.
        api.addMember("861000000000001", 777001, "Grandma", 2);
        BindMemberFragment page = openPage(BindMemberFragment.class, new Bundle());
        waitIdle();
        // Three entries are expected: the current user first, Grandma, and an add tile last.
        assertEquals(3, page.members.size());
        UserBean me = page.members.get(0);
        assertTrue(me.isMe() && me.getUser_id() == user.getU_id() && me.getStatus() == 1);
        // Index 2 is the add tile rather than a member, as its add-member icon shows.
        assertEquals(R.mipmap.ic_add_member, page.members.get(2).getImgDrawable());
        View tile = row(page, home.getString(R.string.chat_group_member_add));
        // The add tile hides its secondary text line, unlike a member row.
        assertEquals(View.GONE, tile.findViewById(R.id.tvContent).getVisibility());

        click(row(page, "Grandma"));
        BindMemberEditFragment edit = shown(page.getActivity(), BindMemberEditFragment.class);
        assertEquals("Grandma", edit.member.getName());
        click(edit.mTransferBtn);
        // Transfer needs a confirm dialog; nothing changes until its confirm button is pressed.
        press(home.getString(R.string.confirm));
        // Going back returns to the member list; waitIdle lets it reload before the statuses are
        // read.
        home.onBackPressed();
        waitIdle();
        // After the transfer the statuses swap: the current user goes from 1 to 2 and Grandma from
        // 2 to 1.
        assertEquals(2, page.members.get(0).getStatus());
        assertEquals(1, page.members.get(1).getStatus());
    }

    @Test
    public void addressBookShowsContactsAndOpensAdd() {
        bind("lp-a", "861000000000002", 0);
        // Entries are split on '#' and fields on '|', with name then number first, so this string
        // yields two contacts, Mom/111 and Dad/222.
        api.setPhonebook("861000000000002", "Mom|111|0|0|1#Dad|222|0|0|0");
        AddressBookFragment page = openPage(AddressBookFragment.class, new Bundle());
        waitIdle();
        assertEquals(2, page.contacts.size());
        assertNotNull(findByText(page.getView(), "Dad"));
        assertNotNull(findByText(page.getView(), "222"));

        // The activity is kept before the click, so the lookup below does not depend on this page
        // still being attached once the add page opens.
        Activity activity = page.getActivity();
        click(page.getView().findViewById(R.id.addBtn));
        waitIdle();
        // shown throws an AssertionError when no ContactsAddFragment is found, so this line is the
        // check.
        shown(activity, ContactsAddFragment.class);
    }

    @Test
    public void callRecordsStoredNewestFirst() {
        bind("lp-c", "861000000000003", 0);
        api.addCallRecord("861000000000003", record(1, "Mom", "111", 1000L));
        // Dad's phone_time is 2000 against Mom's 1000, so Dad is newer and must be listed first.
        api.addCallRecord("861000000000003", record(2, "Dad", "222", 2000L));
        CallRecordFragment page = openPage(CallRecordFragment.class, new Bundle());
        waitIdle();
        assertEquals("Dad", page.records.get(0).getNick_name());
        // A record row shows the nickname followed by the number in brackets, here "Dad(222)".
        assertNotNull(findByText(page.getView(), "Dad(222)"));
        // Both records must also be saved in the local database under this device's imei.
        assertEquals(2, SQLite.select().from(CallRecordModel.class)
                .where(CallRecordModel_Table.imei.eq("861000000000003"))
                .queryList(FlowManager.getDatabase(AppDataBase.class)).size());
    }

    @Test
    public void alarmSwitchIsStoredAndSent() {
        DeviceModel device = bind("lp-k", "861000000000004", 0);
        UserModel user = MainApplication.getInstance().getUserModel();
        // Alarms are '#'-separated "time|flag" pairs; 07:00 starts with flag 0 and 08:30 with flag
        // 1, and they are seeded before the page opens so it loads them.
        CWRequestUtils.getInstance().setAlarmClock(MainApplication.getContext(), user.getToken(),
                device.getD_id(), device.getImei(), "07:00|0#08:30|1", new Handler(Looper.getMainLooper()));
        waitIdle();
        AlarmClockFragment page = openPage(AlarmClockFragment.class, new Bundle());
        waitIdle();
        // Toggling the 07:00 switch turns its flag from 0 to 1 and leaves 08:30 unchanged.
        click(row(page, "07:00").findViewById(R.id.sbSwitch));
        // This is checked before waitIdle, so the settings row must already be written when the
        // click returns.
        assertEquals("07:00|1#08:30|1", settings(device.getImei()).getAlarmClock());
        // The request goes out later, so the test waits before reading what api received.
        waitIdle();
        assertTrue(String.valueOf(api.lastRequest("setAlarmClock")).contains("07:00|1#08:30|1"));
    }

    @Test
    public void banClassesSwitchIsStoredAndSent() {
        DeviceModel device = bind("lp-b", "861000000000005", 0);
        UserModel user = MainApplication.getInstance().getUserModel();
        CWRequestUtils.getInstance().setBanClasses(MainApplication.getContext(), user.getToken(),
                device.getD_id(), device.getImei(), "1#08:00-12:00#14:00-17:00", new Handler(Looper.getMainLooper()));
        waitIdle();
        BanClassesFragment page = openPage(BanClassesFragment.class, new Bundle());
        waitIdle();
        assertNotNull(findByText(page.getView(), "14:00-17:00"));
        // The enable switch turns only the leading flag from 1 to 0; both time ranges stay as they
        // were.
        click(row(page, page.getString(R.string.ban_classes_enable)).findViewById(R.id.sbSwitch));
        assertEquals("0#08:00-12:00#14:00-17:00", settings(device.getImei()).getBanClasses());
        waitIdle();
        assertTrue(String.valueOf(api.lastRequest("setBanClasses")).contains("0#08:00-12:00#14:00-17:00"));
    }

    /**
     * Returns the first fragment in the activity's fragment manager that is an instance of the
     * given type, and fails the test if there is none.
     */
    private <T> T shown(Activity activity, Class<T> page) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /**
     * Returns this imei's settings row, or null when there is none.
     */
    private DeviceSettingsModel settings(String imei) {
        return SQLite.select().from(DeviceSettingsModel.class).where(DeviceSettingsModel_Table.imei.eq(imei))
                .querySingle(FlowManager.getDatabase(AppDataBase.class));
    }

    /**
     * Builds one call record as a field map; only id, nickname, phone and phone_time vary, and
     * phone_time sets the order the list shows.
     */
    private Map<String, Object> record(long id, String nick, String phone, long time) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("nick_name", nick);
        fields.put("phone", phone);
        fields.put("phone_type", 1);
        fields.put("phone_status", 1);
        fields.put("call_duration", 30L);
        fields.put("phone_time", time);
        return fields;
    }
}
