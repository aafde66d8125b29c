/*
 * Lists one row for each of the user's devices, with the device's name, portrait, last text
 * message, send time and unread count, and opens that device's group member page when a row is
 * tapped. loadChats rebuilds two parallel lists on each run: items feeds the adapter and imeis
 * holds the device key for the same position. It runs once the views are built and again whenever
 * the fragment is shown after being hidden. Names and portraits come from local database rows, and
 * messages and counts come from the RongIM client.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.OperatorGroup;
import com.dbflow5.query.SQLite;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceInfoModel_Table;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.dbflow.PortraitModel_Table;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.ChatAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.TimeUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats: one row per device of the user, with the device's name and portrait and the last
 * message of its group conversation. A row opens the group's members.
 */
@Page(name = "ChatDevice")
public class ChatDeviceFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * items and imeis always hold the same number of entries in the same order, because both are
     * cleared and filled together in loadChats; onItemClick depends on this to turn a row position
     * into an imei.
     */
    final List<SectionItem> items = new ArrayList<>();
    // The imei of each row, in row order.
    private final List<String> imeis = new ArrayList<>();
    private ChatAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_device;
    }

    /** The layout holds its own title bar. */
    @Override
    protected TitleBar initTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        mTitleBar.setTitle(R.string.chats)
                .setLeftImageDrawable(mActivity.getDrawable(android.R.drawable.ic_media_previous))
                .setLeftClickListener(v -> popToBack());
        adapter = new ChatAdapter(items);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        loadChats();
    }

    /** Shown again when a page it opened closes: the messages and unread counts may have changed. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadChats();
        }
    }

    /**
     * Both lists are cleared first, so running it again replaces the rows instead of adding to
     * them. It then works through every device in one pass and notifies the adapter once at the
     * end.
     */
    private void loadChats() {
        items.clear();
        imeis.clear();
        UserModel user = getUserModel();
        for (DeviceModel device : getDeviceModels()) {
            String name = null;
            String head = null;
            // The DeviceInfoModel row is matched on both the signed-in user's id and the device
            // imei. With no signed-in user the lookup is skipped, and the name and portrait can
            // only come from the portrait row or the fallback label.
            DeviceInfoModel info = user == null ? null : SQLite.select().from(DeviceInfoModel.class)
                    .where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                            .and(DeviceInfoModel_Table.u_id.eq(user.getU_id()))
                            .and(DeviceInfoModel_Table.imei.eq(device.getImei()))))
                    .querySingle(FlowManager.getDatabase(AppDataBase.class));
            if (info != null) {
                name = info.getNickname();
                head = info.getHead();
            }
            // The portrait row only fills fields that are still empty. For example, with nickname
            // "Tom", an empty head and a portrait whose url is "p.png", the row shows "Tom" with
            // "p.png".
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(head)) {
                // Both the imei and userId columns are matched against the device imei, the same
                // shape CustomInputSecondFragment uses when it saves a portrait.
                PortraitModel portrait = SQLite.select().from(PortraitModel.class)
                        .where(OperatorGroup.clause(OperatorGroup.nonGroupingClause()
                                .and(PortraitModel_Table.imei.eq(device.getImei()))
                                .and(PortraitModel_Table.userId.eq(device.getImei()))))
                        .querySingle(FlowManager.getDatabase(AppDataBase.class));
                if (portrait != null) {
                    name = TextUtils.isEmpty(name) ? portrait.getName() : name;
                    head = TextUtils.isEmpty(head) ? portrait.getUrl() : head;
                }
            }
            if (TextUtils.isEmpty(name)) {
                int type = device.getDevice_type();
                // Device types 0, 2, 3, 4 and 6 get the baby label, and any other type gets the
                // generic device label.
                name = getString(type == 0 || type == 2 || type == 3 || type == 4 || type == 6 ? R.string.baby : R.string.device);
            }
            BaseItemBean bean = new BaseItemBean();
            bean.setTitle(name);
            bean.setObject(TextUtils.isEmpty(head) ? null : head);
            // The last text message of the device's group chat, its time, and the unread badge.
            bean.setContent("");
            bean.setGroup("");
            List<Message> messages = RongIMClient.getInstance()
                    .getHistoryMessages(Conversation.ConversationType.GROUP, device.getImei());
            // Only the final element of the returned history is checked. If it is not a text
            // message, the content and time stay as the empty strings set above.
            if (!messages.isEmpty() && messages.get(messages.size() - 1).getContent() instanceof TextMessage) {
                Message last = messages.get(messages.size() - 1);
                bean.setContent(((TextMessage) last.getContent()).getContent());
                bean.setGroup(TimeUtils.formatTime(mActivity, last.getSentTime()));
            }
            // BaseItemBean's type field holds the unread count here, and select is true only when
            // that count is above zero.
            bean.setType(RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, device.getImei()));
            bean.setSelect(bean.getType() > 0);
            items.add(new SectionItem(bean));
            imeis.add(device.getImei());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bounds check keeps a stale or out-of-range position from indexing imeis.
        if (position >= 0 && position < imeis.size()) {
            Bundle bundle = new Bundle();
            bundle.putString("imei", imeis.get(position));
            // The unread status is cleared before the member page opens. When that page closes,
            // onHiddenChanged reloads the list and the row shows a count of zero.
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, imeis.get(position));
            openPage(ChatGroupMemberFragment.class, bundle);
        }
    }
}
