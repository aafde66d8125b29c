// Stand-in for XUI's SwitchButton: a switch drawn as a track and thumb, toggled by click.
package com.xuexiang.xui.widget.button.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.xuexiang.xui.utils.DensityUtils;

public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    /** Sets the state without animation; the listener fires as with setChecked. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DensityUtils.dp2px(48), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb jumps to its new end on the next draw, with fixed colours, unlike XUI's
        // SwitchButton, which animates the thumb and takes colours from attributes.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(isChecked() ? Color.rgb(0x4C, 0xAF, 0x50) : Color.LTGRAY);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - DensityUtils.dp2px(2), paint);
    }
}
