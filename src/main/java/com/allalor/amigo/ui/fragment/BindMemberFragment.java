/*
 * Lists the members bound to the current device and ends with a tile for adding one. initViews
 * shows the tile alone and asks the server for members. On message 16 the handler replaces the
 * list with the reply, marks the logged-in user and puts the tile back last. A click on the tile
 * opens the invite QR page, and a click on a member opens the edit page. The edit page's result is
 * merged back into the list by user id.
 */
package com.allalor.amigo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.bean.UserBean;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.BindMemberAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The current device's bound members, the add-member tile last. A member opens its edit page;
 * the tile opens the invite QR code.
 */
@Page(name = "BindMember")
public class BindMemberFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    static final int REQUEST_EDIT = 1020;

    /**
     * Adapter's backing list, refilled in place; after each load the add tile is its last element.
     */
    final List<UserBean> members = new ArrayList<>();
    private BindMemberAdapter adapter;

    private Handler handler = new Handler(msg -> {
        if (msg.what == 16 && msg.obj != null) {
            RequestResultBean result = (RequestResultBean) msg.obj;
            if (result.getCode() == 0) {
                // The result object is turned back into JSON and read as a list of UserBean.
                List<UserBean> list = gson.fromJson(gson.toJson(result.getResultBean()),
                        new TypeToken<List<UserBean>>() { }.getType());
                UserModel user = getUserModel();
                members.clear();
                for (UserBean bean : list) {
                    // A member is marked as the user when its user_id equals the logged-in user's
                    // u_id; with no user, none is marked.
                    bean.setMe(user != null && bean.getUser_id() == user.getU_id());
                    members.add(bean);
                }
                members.add(addTile());
                adapter.notifyDataSetChanged();
            }
        }
        return false;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected TitleBar initTitleBar() {
        TitleBar titleBar = super.initTitleBar();
        titleBar.setTitle(R.string.bind_member_title);
        return titleBar;
    }

    @Override
    protected void initViews() {
        // Until the server answers, only the tile is shown.
        members.add(addTile());
        adapter = new BindMemberAdapter(members);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        if (user != null && device != null) {
            CWRequestUtils.getInstance().getDeviceMembers(mActivity, user.getToken(), device.getImei(), handler);
        }
    }

    private UserBean addTile() {
        UserBean tile = new UserBean();
        tile.setImgDrawable(R.mipmap.ic_add_member);
        tile.setName(getString(R.string.chat_group_member_add));
        // Not a member, so not status 0, which the adapter shows as waiting for approval.
        tile.setStatus(-1);
        return tile;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (position < 0 || position >= members.size()) {
            return;
        }
        UserBean member = members.get(position);
        Bundle bundle = new Bundle();
        // The tile is told apart by its drawable, not by its position.
        if (member.getImgDrawable() == R.mipmap.ic_add_member) {
            bundle.putString("title", getString(R.string.invitate_member));
            bundle.putInt("type", 0);
            openPage(QRCodeFragment.class, bundle);
        } else {
            // The member goes to the edit page under "model", the same key its result is read
            // from.
            bundle.putParcelable("model", member);
            openPageForResult(BindMemberEditFragment.class, bundle, REQUEST_EDIT);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Clicks on a row's child views act as clicks on the row.
        onItemClick(baseQuickAdapter, view, position);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result for the edit request that carries data is merged.
        if (requestCode != REQUEST_EDIT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        UserBean model = data.getParcelableExtra("model");
        if (model == null) {
            return;
        }
        // The edited member is found by user_id; status -88 means it was unbound. Status 1 means
        // it was made manager, so the manager before it is a plain member (2) now.
        for (int i = members.size() - 1; i >= 0; i--) {
            // The loop runs from the end, so removing index i leaves the lower indices still to
            // visit in place.
            UserBean member = members.get(i);
            if (member.getImgDrawable() == R.mipmap.ic_add_member) {
                continue;
            }
            if (member.getUser_id() == model.getUser_id()) {
                if (model.getStatus() == -88) {
                    members.remove(i);
                } else {
                    // The returned object replaces the row, with all its edited fields.
                    members.set(i, model);
                }
            } else if (model.getStatus() == 1 && member.getStatus() == 1) {
                member.setStatus(2);
            }
        }
        // The whole list is redrawn, since rows may have been removed or changed anywhere.
        adapter.notifyDataSetChanged();
    }
}
