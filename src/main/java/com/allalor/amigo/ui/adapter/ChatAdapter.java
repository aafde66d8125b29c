/*
 * Builds the rows of a chat list from SectionItem beans. Each row has a portrait, a title, content
 * that may be a styled span, a time taken from the bean's group field, a background and a badge.
 * The badge view is built once per row view and reused through the view's tag. Its content is
 * chosen from isSelect and type, and section headers bind nothing.
 */
package com.allalor.amigo.ui.adapter;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;
import com.allalor.amigo.utils.ImageLoadUtils;
import com.allalor.amigo.utils.SettingSPUtils;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.util.List;

/**
 * <pre>
 *     desc   : 聊天
 * </pre>
 */
public class ChatAdapter extends BaseSectionQuickAdapter<SectionItem, BaseViewHolder> {

    public ChatAdapter(List<SectionItem> data) {
        super(R.layout.item_chat, R.layout.item_space_section, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionItem item) {

    }

    @Override
    protected void convert(BaseViewHolder helper, SectionItem item) {
        BaseItemBean t = item.t;
        ImageView view = helper.getView(R.id.ivPortrait);
        // device_type is read on every bind; 0, 2, 3 and 4 pick ic_device_portrait as the default
        // portrait, and any other value picks ic_name_type_tenth.
        int type = SettingSPUtils.getInstance().getInt("device_type", 0);
        int resId;
        if (type == 0 || type == 2 || type == 3 ||
                type == 4) {
            resId = R.mipmap.ic_device_portrait;
        } else {
            resId = R.mipmap.ic_name_type_tenth;
        }
        // With no object, an imgDrawable of 0 shows the device default and a nonzero imgDrawable
        // is shown directly. With an object, it is cast to String and loaded with the device
        // default as fallback, so an object of any other type would throw here.
        if (t.getObject() == null && t.getImgDrawable() == 0) {
            view.setImageResource(resId);
        } else if (t.getObject() == null) {
            view.setImageResource(t.getImgDrawable());
        } else {
            ImageLoadUtils.loadImageWithDefault(mContext, (String) t.getObject(), resId, view);
        }
        helper.setText(R.id.tvTitle, t.getTitle());

        // A non-null spanString is wrapped in a new SpannableString; otherwise the plain content
        // is shown.
        if (t.getSpanString() == null) {
            helper.setText(R.id.tvContent, t.getContent());
        } else {
            helper.setText(R.id.tvContent, new SpannableString(t.getSpanString()));
        }

        helper.setText(R.id.tvTime, t.getGroup());

        if (t.getBgDrawable() == 0) {
            helper.i(R.id.rootView, R.drawable.btn_custom_item_selector);
        } else {
            helper.i(R.id.rootView, t.getBgDrawable());
        }

        // the badge is created once per row and cached in the target view's tag
        View badgeViewTag = helper.getView(R.id.badgeView);
        BadgeView badgeView;
        if (badgeViewTag.getTag() == null) {
            badgeView = new BadgeView(mContext);
            // The badge is attached to the badgeView placeholder and pinned to its top-end corner
            // with zero offsets.
            badgeView.bindTarget(badgeViewTag);
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            badgeView.setGravityOffset(0, 0, true);
            badgeViewTag.setTag(badgeView);
        } else {
            badgeView = (BadgeView) badgeViewTag.getTag();
        }
        // isSelect with type -1 shows the badge with empty text, and isSelect with another type
        // shows that type as the number, for example type 3 shows 3. When isSelect is false, the
        // number is set to 0.
        if (t.isSelect() && t.getType() == -1) {
            badgeView.setBadgeText("");

        } else if (t.isSelect()) {
            badgeView.setBadgeNumber(t.getType());
        } else {
            badgeView.setBadgeNumber(0);
        }

    }

}
