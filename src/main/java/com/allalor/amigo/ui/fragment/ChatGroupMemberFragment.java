/*
 * Shows a four-column grid of the members stored for one device, found by its imei argument, with
 * the owner first and an add-member tile last, and lets the user clear the group chat history.
 * initViews builds the member list, hands that same list to the adapter and sets the clear
 * button's visibility from the saved device type. Tapping the add tile opens the QR code page, and
 * confirming the clear dialog reaches the handler, which deletes the history in a way chosen by
 * device type.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.PortraitModel_Table;
import com.allalor.amigo.ui.adapter.ChatGroupMemberAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.DialogUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.wechat.dbflow.WeChatMsgModel;
import com.wechat.dbflow.WeChatMsgModel_Table;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xrouter.annotation.AutoWired;
import com.xuexiang.xrouter.launcher.XRouter;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The imei page parameter reaches the imei field through injectArguments; when it is empty,
 * loadPortraits skips the query and the list holds only a created owner and the add tile.
 */
@Page(name = "ChatGroupMember", params = {"imei"})
public class ChatGroupMemberFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private ChatGroupMemberAdapter adapter;
    @AutoWired
    String imei;

    // Starts empty and is replaced by the query result in loadPortraits; the adapter holds this
    // same list, so positions in onItemClick index straight into it.
    private List<PortraitModel> portraits = new ArrayList<>();
    // Receives the outcome of the clear dialog. Only what 19991 with arg1 17, the code onClick
    // passes to the dialog together with this handler, does anything; any exception while clearing
    // is caught and ignored, and false is always returned.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NotNull Message msg) {
            try {
                switch (msg.what) {
                    case 19991:
                        switch (msg.arg1) {
                            case 17:
                                if (!TextUtils.isEmpty(imei)) {
                                    SettingSPUtils spUtils = SettingSPUtils.getInstance();
                                    int deviceType = spUtils.getInt("device_type", 0);
                                    // For device types 2 to 6 the history is removed from the
                                    // local WeChatMsgModel table; any other type, including the
                                    // default 0, deletes the group conversation's messages through
                                    // IMCenter, keyed by imei.
                                    if (deviceType == 2 ||
                                            deviceType == 3 ||
                                            deviceType == 4 ||
                                            deviceType == 5 ||
                                            deviceType == 6)
                                    {
                                        // Matches only rows of the current device model's imei and
                                        // user id whose receive_id is "1".
                                        OperatorGroup group = OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                                .and(WeChatMsgModel_Table.imei.eq(getDeviceModel().getImei()))
                                                .and(WeChatMsgModel_Table.uid.eq(getDeviceModel().getU_id()))
                                                .and(WeChatMsgModel_Table.receive_id.eq("1")));
                                        SQLite.delete(WeChatMsgModel.class).where(group)
                                                .execute(FlowManager.getDatabase(AppDataBase.class));
                                    } else {
                                        // Both callbacks are empty, so neither success nor failure
                                        // is shown to the user.
                                        IMCenter.getInstance().deleteMessages(Conversation.ConversationType.GROUP, imei, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode e) {
                                            }
                                        });
                                    }
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
            }
            return false;
        }
    });

    @Override
    protected void initViews() {
        // loadPortraits must run before setupAdapter, because it replaces the portraits list with
        // the query result and the adapter has to receive that final list.
        loadPortraits();
        setupAdapter();
        setupRecyclerView();

        SettingSPUtils spUtils = SettingSPUtils.getInstance();
        int deviceType = spUtils.getInt("device_type", 0);
        // The clear button is hidden for device types 2 to 6 and shown for every other type,
        // including the default 0.
        if (deviceType == 2 ||
                deviceType == 3 ||
                deviceType == 4 ||
                deviceType == 5 ||
                deviceType == 6){
            findViewById(R.id.clearBtn).setVisibility(View.GONE);
        }else {
            findViewById(R.id.clearBtn).setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter() {
        adapter = new ChatGroupMemberAdapter(portraits);
        adapter.setOnItemClickListener(this);
    }

    // Builds the member list: stored portraits for the imei, the one whose user id equals the imei
    // moved to the front, an add tile appended, and an owner entry created when none was found.
    // For example [A, owner, B] becomes [owner, A, B, add], and an empty result becomes [created
    // owner, add].
    private void loadPortraits() {
        if (!TextUtils.isEmpty(imei)) {
            portraits = SQLite.select()
                    .from(PortraitModel.class)
                    .where(PortraitModel_Table.imei.eq(imei))
                    .queryList(FlowManager.getDatabase(AppDataBase.class));
        }
        boolean added = false;
        for (int i = 0; i < portraits.size(); i++) {
            PortraitModel portrait = portraits.get(i);
            if (portrait.getUserId().equals(imei)) {
                added = true;
                // Removing and reinserting at index 0 shifts earlier entries down by one; an owner
                // already first is left in place.
                if (i != 0) {
                    portraits.remove(i);
                    portraits.add(0, portrait);
                }
                break;
            }
        }

        // The add tile is recognized later only by its url, which holds the decimal string of the
        // mipmap resource id rather than a real address.
        PortraitModel portrait = new PortraitModel();
        portrait.setUrl(String.valueOf(R.mipmap.ic_add_member));
        portrait.setName(getString(R.string.chat_group_member_add));
        portraits.add(portrait);

        if (!added) {
            //没有创建者
            DeviceInfoModel info = getDeviceInfoModel();
            SettingSPUtils spUtils = SettingSPUtils.getInstance();
            int deviceType = spUtils.getInt("device_type", 0);
            String nickname;
            // The nickname falls back to a generic label when there is no device info or its
            // nickname is empty: types 0, 2, 3 and 4 get the baby label, any other type the device
            // label.
            if (info == null) {
                if (deviceType == 0 ||
                        deviceType == 2 ||
                        deviceType == 3 ||
                        deviceType == 4) {
                    nickname = getString(R.string.baby);
                } else {
                    nickname = getString(R.string.device);
                }
            } else if (TextUtils.isEmpty(info.getNickname())) {
                if (deviceType == 0 ||
                        deviceType == 2 ||
                        deviceType == 3 ||
                        deviceType == 4
                ) {
                    nickname = getString(R.string.baby);
                } else {
                    nickname = getString(R.string.device);
                }
            } else {
                nickname = info.getNickname();
            }
            PortraitModel owner = new PortraitModel();
            owner.setUrl("");
            owner.setName(nickname);
            owner.setUserId(imei);
            owner.setImei(imei);
            // The created owner has an empty url and both user id and imei set to imei, and goes
            // before all stored members.
            portraits.add(0, owner);
        }
    }

    private void setupRecyclerView() {
        // Four columns per row, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.chat_group_member);
        return titleBar;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Out-of-range positions are ignored; only the add tile reacts, opening the QR code page
        // with the invite title and type 0, while member tiles do nothing.
        if (i >= 0 && i < portraits.size()) {
            PortraitModel portrait = portraits.get(i);
            if (String.valueOf(R.mipmap.ic_add_member).equals(portrait.getUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.invitate_member));
                bundle.putInt("type", 0);
                openPage(QRCodeFragment.class, bundle);
            }
        }
    }

    @SingleClick
    @OnClick({R.id.clearBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearBtn:
                // Stores the shown dialog in mDialog and passes code 17 with handler, which
                // handleMessage matches to perform the clear.
                mDialog = DialogUtils.showTwoButtonDialog(getContext(), mDialog,
                        getString(R.string.prompt),
                        getString(R.string.profile_clean_group_chat_history),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        null,
                        17, handler);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_group_member;
    }

    @Override
    protected void injectArguments() {
        // Lets XRouter fill the AutoWired imei field from the arguments.
        XRouter.getInstance().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
