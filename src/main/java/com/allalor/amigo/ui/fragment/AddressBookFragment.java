/*
 * Shows the current device's contacts from the phonebook string stored in its settings row, then
 * asks the server for a newer one. initViews fills the list from storage at once and calls
 * requestPhonebook. The handler takes the reply as message 52, writes its phonebook into the
 * settings row, saves it and rebuilds the list through loadContacts. The contacts list is the
 * adapter's own backing list, so it is cleared and refilled in place. Coming back from the add
 * page with RESULT_OK runs both steps again.
 */
package com.allalor.amigo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dbflow5.config.FlowManager;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.ContactBean;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.DeviceSettingsModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.AddressBookAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts, read from the phonebook in DeviceSettingsModel ("name|phone|..|..|sos"
 * entries joined by '#') and refreshed from the server on open.
 */
@Page(name = "AddressBook")
public class AddressBookFragment extends BaseFragment {
    /**
     * Request code for the add page; onFragmentResult acts only on results that carry it.
     */
    static final int REQUEST_ADD = 1016;

    final List<ContactBean> contacts = new ArrayList<>();
    private AddressBookAdapter adapter;

    /**
     * Only a reply with code 0 is used; its result object is turned back into JSON and read as a
     * RequestBean to reach the phonebook. Returning false leaves the message to the Handler's own
     * handleMessage as well.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 52 && msg.obj != null) {
            RequestResultBean result = (RequestResultBean) msg.obj;
            if (result.getCode() == 0) {
                RequestBean response = gson.fromJson(gson.toJson(result.getResultBean()), RequestBean.class);
                DeviceSettingsModel settings = getDeviceSettingsModel();
                // With no settings row the reply is dropped and nothing is saved or redrawn.
                if (settings != null) {
                    settings.setPhonebook(response.getPhonebook());
                    settings.save(FlowManager.getDatabase(AppDataBase.class));
                    loadContacts();
                }
            }
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_book;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.address_book_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        // The adapter is made before loadContacts runs, since that method calls
        // notifyDataSetChanged on it.
        adapter = new AddressBookAdapter(contacts);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.addBtn).setOnClickListener(v -> openPageForResult(ContactsAddFragment.class, REQUEST_ADD));
        loadContacts();
        requestPhonebook();
    }

    private void requestPhonebook() {
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        // Without a user and a current device no request goes out, and the stored list stays as
        // shown.
        if (user != null && device != null) {
            CWRequestUtils.getInstance().getPhonebook(mActivity, user.getToken(), device.getD_id(), device.getImei(), handler);
        }
    }

    private void loadContacts() {
        contacts.clear();
        DeviceSettingsModel settings = getDeviceSettingsModel();
        String phonebook = settings == null ? null : settings.getPhonebook();
        if (!TextUtils.isEmpty(phonebook)) {
            // For example "Ann|555|x|y|1#Bob" gives Ann with phone 555 and Bob with an empty
            // phone; each whole entry is kept as that contact's string.
            for (String entry : phonebook.split("#")) {
                String[] fields = entry.split("\\|");
                ContactBean contact = new ContactBean();
                contact.setName(fields[0]);
                contact.setPhone(fields.length > 1 ? fields[1] : "");
                contact.setContactString(entry);
                contacts.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            loadContacts();
            requestPhonebook();
        }
    }
}
