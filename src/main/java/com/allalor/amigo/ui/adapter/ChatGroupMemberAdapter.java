/*
 * Builds the rows of a group member list from PortraitModel items using item_chat_group_member,
 * each with a portrait and a name. The portrait is chosen in three tiers. A url equal to the
 * ic_add_member id as text draws the add entry. A member whose userId equals imei loads with a
 * default chosen from device_type. Every other member follows url-shape rules based on
 * device_type.
 */
package com.allalor.amigo.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.dbflow.PortraitModel;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.SettingSPUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 群成员adapter
 * </pre>
 */
public class ChatGroupMemberAdapter extends BaseQuickAdapter<PortraitModel, BaseViewHolder> {

    public ChatGroupMemberAdapter(List<PortraitModel> data) {
        super(R.layout.item_chat_group_member, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull PortraitModel item) {
        // The add entry is recognized by its url holding the decimal text of the resource id, so
        // the id is turned into a String before comparing.
        if (String.valueOf(R.mipmap.ic_add_member).equals(item.getUrl())) {
            helper.n(R.id.ivPortrait, R.mipmap.ic_add_member);
        } else {
            int type = SettingSPUtils.getInstance().getInt("device_type", 0);
            // equals is called on userId, so it must not be null; a match with imei takes the
            // device default branch.
            if (item.getUserId().equals(item.getImei())) {
                // device_type 0, 2, 3 and 4 default to ic_device_portrait, and any other value
                // defaults to ic_name_type_tenth.
                int resId;
                if (type == 0 || type == 2 || type == 3
                        || type == 4) {
                    resId = R.mipmap.ic_device_portrait;
                } else {
                    resId = R.mipmap.ic_name_type_tenth;
                }

                ImageLoadUtils.loadImageWithDefault(mContext, item.getUrl(), resId, helper.getView(R.id.ivPortrait));
            } else {
                if (type == 2 ||
                        type == 3 ||
                        type == 4 ||
                        type == 5 ||
                        type == 6) {
                    // For device_type 2 to 6, an empty url gives ic_name_type_tenth. An
                    // 11-character url, or a 10-character url starting with FFFF, goes to
                    // loadAvatar. Any other value forms a .png address from a fixed prefix, userId
                    // and url.
                    if (TextUtils.isEmpty(item.getUrl())) {
                        helper.n(R.id.ivPortrait, R.mipmap.ic_name_type_tenth);
                    } else {
                        if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().length() == 11) {
                            ImageLoadUtils.loadAvatar(mContext, item.getUrl(), helper.getView(R.id.ivPortrait));

                        } else if (!TextUtils.isEmpty(item.getUrl()) && 10 == item.getUrl().length() && item.getUrl().startsWith("FFFF")) {
                            ImageLoadUtils.loadAvatar(mContext, item.getUrl(), helper.getView(R.id.ivPortrait));

                        } else {
                            ImageLoadUtils.loadPlaceholderImage(mContext, "https://images.example/"
                                    + item.getUserId() + "/" + item.getUrl() + ".png", helper.getView(R.id.ivPortrait));

                        }
                    }
                } else {
                    ImageLoadUtils.loadAvatar(mContext, item.getUrl(), helper.getView(R.id.ivPortrait));
                }
            }
        }
        String name = item.getName();
        // A null name becomes a single space before being shown.
        if (name == null) name = " ";
        helper.setText(R.id.tvTitle, name);
    }
}
