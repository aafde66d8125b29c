/*
 * Builds the rows of a member list from UserBean items using item_bind_member. Each row has a
 * portrait, a title and a content line. The portrait depends on the stored device_type and on the
 * shape of the user's url value. The title can carry a highlighted manager label, my label or
 * both, and tvContent is tied to status 0. An item whose imgDrawable equals ic_add_member is drawn
 * as the add entry instead of a member portrait.
 */
package com.allalor.amigo.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.UserBean;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.allalor.amigo.utils.TextColorSizeHelper;
import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *     desc   : 绑定成员
 * </pre>
 */
public class BindMemberAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    public BindMemberAdapter(List<UserBean> data) {
        super(R.layout.item_bind_member, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull UserBean item) {
        // device_type is read from settings on every bind and defaults to 0; types 2 to 6 follow
        // the url-shape rules below, and all other types pass the url straight to loadAvatar.
        int type = SettingSPUtils.getInstance().getInt("device_type", 0);
        if (item.getImgDrawable() == R.mipmap.ic_add_member)
            helper.n(R.id.ivPortrait, R.mipmap.ic_add_member);
        else{
            if (type == 2 ||
                    type == 3 ||
                    type == 4 ||
                    type == 5 ||
                    type == 6){
                // An empty url gives ic_name_type_tenth. An 11-character value, or a 10-character
                // value starting with FFFF, goes to loadAvatar. Anything else, for example "a1b2",
                // becomes a .png address built from a fixed prefix, the user id and the value.
                if (TextUtils.isEmpty(item.getUrl())){
                    helper.n(R.id.ivPortrait, R.mipmap.ic_name_type_tenth);
                }else {
                    if (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().length() == 11){
                        ImageLoadUtils.loadAvatar(mContext,item.getUrl(), helper.getView(R.id.ivPortrait));
                    }else if (!TextUtils.isEmpty(item.getUrl()) && 10 == item.getUrl().length() && item.getUrl().startsWith("FFFF")){
                        ImageLoadUtils.loadAvatar(mContext,item.getUrl(), helper.getView(R.id.ivPortrait));
                    }else {
                        ImageLoadUtils.loadPlaceholderImage(mContext, "https://images.example/"
                                + item.getUser_id()+"/"+item.getUrl()+".png", helper.getView(R.id.ivPortrait));

                    }
                }
            }else {
                ImageLoadUtils.loadAvatar(mContext, item.getUrl(), helper.getView(R.id.ivPortrait));
            }
        }
        String name = item.getName();
        // A null name becomes a single space, so the formats below never print "null".
        if (name == null) name = " ";
        TextView itemView = helper.getView(R.id.tvTitle);
        // The label comes from status and isMe: status 1 with isMe gives the manager text then the
        // my text, status 1 alone gives manager, and isMe alone gives my. The same SpanInfo style
        // is applied in each case.
        if (item.isMe() || item.getStatus() == 1) {
            String manager, my;
            if (item.getStatus() == 1 && item.isMe()) {
                manager = mContext.getString(R.string.manager);
                my = mContext.getString(R.string.my);
                manager = String.format("%s %s", manager, my);
            } else if (item.getStatus() == 1) {
                manager = mContext.getString(R.string.manager);
            } else {
                manager = mContext.getString(R.string.my);
            }
            // The label is padded with spaces and joined after the name, so name "Ann" yields
            // "Ann", a space, then the padded label, and the same padded string is passed to
            // SpanInfo.
            manager = String.format(" %s ", manager);
            String managerAndMy = String.format("%s %s", name, manager);
            List<TextColorSizeHelper.SpanInfo> spanInfos = new ArrayList<>();
            spanInfos.add(new TextColorSizeHelper.SpanInfo(
                    manager, DensityUtils.sp2px(14), ContextCompat.getColor(mContext, R.color.white),
                    ContextCompat.getColor(mContext, R.color.colorTexNormal), DensityUtils.dp2px(2f), true));
            CharSequence spannable = TextColorSizeHelper.buildSpannable(mContext, managerAndMy, spanInfos);
            itemView.setText(spannable);
        } else {
            helper.setText(R.id.tvTitle, name);
        }

        helper.r(R.id.tvContent, item.getStatus() == 0);
        helper.c(R.id.ivPortrait);
    }
}
