// Stand-in for XUI's BadgeView: a red badge drawn over a target view.
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xuexiang.xui.utils.DensityUtils;

/** The badge text ("" for a dot) is also the content description; hidden badges are GONE. */
public class BadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect box = new Rect();
    private String text;
    private int gravity = Gravity.TOP | Gravity.END;
    private int offsetX;
    private int offsetY;

    public BadgeView(Context context) {
        super(context);
        paint.setTextSize(DensityUtils.sp2px(10));
        paint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    /** Puts the badge over target: target is wrapped in a frame that also holds the badge. */
    public BadgeView bindTarget(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(this, new FrameLayout.LayoutParams(-1, -1));
            parent.addView(frame, index, lp);
        }
        return this;
    }

    /** Sets the corner of the target where the badge sits. */
    public BadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /** Sets the badge offsets from that corner, in dp when isDp, else in px. */
    public BadgeView setGravityOffset(float x, float y, boolean isDp) {
        offsetX = isDp ? DensityUtils.dp2px(x) : (int) x;
        offsetY = isDp ? DensityUtils.dp2px(y) : (int) y;
        invalidate();
        return this;
    }

    /** Shows text on the badge; "" shows a dot, null hides it. */
    public BadgeView setBadgeText(String text) {
        this.text = text;
        setContentDescription(text);
        setVisibility(text == null ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    /** Shows a number on the badge; 0 hides it. */
    public BadgeView setBadgeNumber(int number) {
        return setBadgeText(number == 0 ? null : String.valueOf(number));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        int h = text.isEmpty() ? DensityUtils.dp2px(8) : DensityUtils.dp2px(16);
        int w = Math.max(h, (int) paint.measureText(text) + DensityUtils.dp2px(8));
        Gravity.apply(Gravity.getAbsoluteGravity(gravity, getLayoutDirection()), w, h,
                new Rect(0, 0, getWidth(), getHeight()), offsetX, offsetY, box);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(box.left, box.top, box.right, box.bottom, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, box.exactCenterX(), box.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
