package com.allalor.amigo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.List;

/**
 * Builds text in which some parts are drawn as tags: in their own size and colour on a rounded
 * background.
 */
public class TextColorSizeHelper {

    /** One tag: the text to find in the full text and how to draw it. */
    public static class SpanInfo {
        final String text;
        final int textSizePx;
        final int textColor;
        final int bgColor;
        final int radiusPx;
        final boolean bold;

        public SpanInfo(String text, int textSizePx, int textColor, int bgColor, int radiusPx, boolean bold) {
            this.text = text;
            this.textSizePx = textSizePx;
            this.textColor = textColor;
            this.bgColor = bgColor;
            this.radiusPx = radiusPx;
            this.bold = bold;
        }
    }

    /** fullText with each span's first occurrence drawn as a tag; spans whose text is absent are skipped. */
    public static CharSequence buildSpannable(Context context, String fullText, List<SpanInfo> spans) {
        SpannableString spannable = new SpannableString(fullText);
        for (SpanInfo info : spans) {
            int start = info.text == null || info.text.isEmpty() ? -1 : fullText.indexOf(info.text);
            if (start >= 0) {
                spannable.setSpan(new TagSpan(info), start, start + info.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static class TagSpan extends ReplacementSpan {
        private final SpanInfo info;

        TagSpan(SpanInfo info) {
            this.info = info;
        }

        private Paint tagPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(info.textSizePx);
            p.setTypeface(info.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(tagPaint(paint).measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = tagPaint(paint);
            Paint.FontMetrics lineFm = paint.getFontMetrics();
            Paint.FontMetrics tagFm = p.getFontMetrics();
            // The tag is centred on the middle of the surrounding text.
            float centerY = y + (lineFm.ascent + lineFm.descent) / 2;
            float half = (tagFm.descent - tagFm.ascent) / 2;
            RectF rect = new RectF(x, centerY - half, x + p.measureText(text, start, end), centerY + half);
            p.setColor(info.bgColor);
            canvas.drawRoundRect(rect, info.radiusPx, info.radiusPx, p);
            p.setColor(info.textColor);
            canvas.drawText(text, start, end, x, centerY - (tagFm.ascent + tagFm.descent) / 2, p);
        }
    }
}
