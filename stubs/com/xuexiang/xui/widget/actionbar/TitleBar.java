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
        super(context, attrs);
        setMinimumHeight(DensityUtils.a(48));
        left = new ImageView(context);
        int pad = DensityUtils.a(12);
        left.setPadding(pad, pad, pad, pad);
        left.setVisibility(GONE);
        addView(left, new LayoutParams(DensityUtils.a(48), DensityUtils.a(48),
                Gravity.START | Gravity.CENTER_VERTICAL));
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the title. */
    public TitleBar w(String text) {
        title.setText(text);
        return this;
    }

    /** Sets the title from a string resource. */
    public TitleBar v(int resId) {
        title.setText(resId);
        return this;
    }

    /** Sets the left image; null hides it. */
    public TitleBar p(Drawable drawable) {
        left.setImageDrawable(drawable);
        left.setVisibility(drawable == null ? GONE : VISIBLE);
        return this;
    }

    /** Sets the left image's click listener. */
    public TitleBar o(View.OnClickListener listener) {
        left.setOnClickListener(listener);
        return this;
    }
}
