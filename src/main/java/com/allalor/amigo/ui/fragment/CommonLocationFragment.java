/*
 * Shows the current device's frequently visited places as a list of name and address rows.
 * initViews sets up the adapter over items and sends one request, and only when both a user and a
 * device are present. The reply arrives on handler, which replaces items and refreshes the
 * adapter. Without a successful reply the list stays empty.
 */
package com.allalor.amigo.ui.fragment;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.bean.SectionItem;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.UserModel;
import com.allalor.amigo.ui.adapter.CommonLocationAdapter;
import com.allalor.amigo.ui.base.BaseFragment;
import com.allalor.amigo.utils.CWRequestUtils;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The current device's frequently visited places (name and address), fetched from the server.
 */
@Page(name = "CommonLocation")
public class CommonLocationFragment extends BaseFragment {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    final List<SectionItem> items = new ArrayList<>();
    private CommonLocationAdapter adapter;

    /**
     * The handler handles only message 31 with a non-null object. A reply with a non-zero code or
     * a null result bean leaves the current rows as they are. It returns false, so the message is
     * not marked as consumed.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 31 && msg.obj != null) {
            RequestResultBean result = (RequestResultBean) msg.obj;
            if (result.getCode() == 0 && result.getResultBean() != null) {
                // The result bean is serialized back to JSON and parsed again so that whatever
                // type it holds becomes a list of string maps. An entry without "name" or
                // "address" gives a null title or content.
                List<Map<String, String>> places = gson.fromJson(gson.toJson(result.getResultBean()),
                        new TypeToken<List<Map<String, String>>>() { }.getType());
                items.clear();
                for (Map<String, String> place : places) {
                    BaseItemBean bean = new BaseItemBean();
                    bean.setTitle(place.get("name"));
                    bean.setContent(place.get("address"));
                    items.add(new SectionItem(bean));
                }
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
        titleBar.setTitle(R.string.common_location);
        return titleBar;
    }

    @Override
    protected void initViews() {
        adapter = new CommonLocationAdapter(items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        UserModel user = getUserModel();
        DeviceModel device = getDeviceModel();
        // With no signed-in user or current device, no request is sent and the list stays empty.
        if (user != null && device != null) {
            CWRequestUtils.getInstance().getCommonLocations(mActivity, user.getToken(), device.getImei(), handler);
        }
    }
}
