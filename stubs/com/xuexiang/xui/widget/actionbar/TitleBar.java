// Stand-in for XUI's TitleBar: a bar with a left image and a centred title.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

public class TitleBar extends FrameLayout {

    private final ImageView left;
    private final TextView title;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // The attrs reach only FrameLayout, so any title text, colours or sizes set in layout XML
        // are ignored here, unlike XUI's TitleBar, which reads its own attributes.
        super(context, attrs);
        setMinimumHeight(DensityUtils.dp2px(48));
        left = new ImageView(context);
        int pad = DensityUtils.dp2px(12);
        left.setPadding(pad, pad, pad, pad);
        left.setVisibility(GONE);
        addView(left, new LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48),
                Gravity.START | Gravity.CENTER_VERTICAL));
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the title. */
    public TitleBar setTitle(String text) {
        title.setText(text);
        return this;
    }

    /** Sets the title from a string resource. */
    public TitleBar setTitle(int resId) {
        title.setText(resId);
        return this;
    }

    /** Sets the left image; null hides it. */
    public TitleBar setLeftImageDrawable(Drawable drawable) {
        left.setImageDrawable(drawable);
        left.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    /** Sets the left image's click listener. */
    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        left.setOnClickListener(listener);
        return this;
    }
}
