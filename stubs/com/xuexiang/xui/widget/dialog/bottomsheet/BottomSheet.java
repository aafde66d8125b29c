// Stand-in for XUI's BottomSheet: a bottom dialog with a list of clickable text items.
package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    public BottomSheet(Context context) {
        super(context);
    }

    public static class BottomListSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, View itemView, int position, String tag);
        }

        private final Context context;
        private final List<String> items = new ArrayList<>();
        private CharSequence title;
        private boolean centered;
        private OnSheetItemClickListener listener;

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        /** Adds an item. */
        public BottomListSheetBuilder addItem(String item) {
            items.add(item);
            return this;
        }

        /** Sets the title from a string resource. */
        public BottomListSheetBuilder setTitle(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        /** Centres the item texts. */
        public BottomListSheetBuilder setIsCenter(boolean centered) {
            this.centered = centered;
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds the sheet without showing it. */
        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(context);
            // The items sit in a plain LinearLayout with no scrolling container, so a list taller
            // than the window is cut off, unlike the library's list sheet, whose list scrolls.
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            int pad = DensityUtils.dp2px(16);
            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(pad, pad, pad, pad);
                list.addView(tv);
            }
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final String item = items.get(i);
                TextView tv = new TextView(context);
                tv.setText(item);
                tv.setTextSize(16);
                tv.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
                tv.setPadding(pad, pad, pad, pad);
                tv.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(sheet, v, position, item);
                    }
                });
                list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            sheet.setContentView(list);
            if (sheet.getWindow() != null) {
                sheet.getWindow().setGravity(Gravity.BOTTOM);
                sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return sheet;
        }
    }
}
