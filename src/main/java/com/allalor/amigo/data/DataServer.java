package com.allalor.amigo.data;

import android.content.Context;

import com.allalor.amigo.R;
import com.allalor.amigo.bean.BaseItemBean;
import com.allalor.amigo.bean.SectionItem;

import java.util.List;

/**
 * The fixed rows of the list pages. Contents start empty; the pages fill them from stored data.
 */
public class DataServer {

    /** A header, then the rows phone (type 0), device QR code (1), baby info (2), short number (3). */
    public static void loadPersonalCenterItems(Context context, List<SectionItem> items) {
        String[] titles = context.getResources().getStringArray(R.array.personal_center_items);
        items.add(new SectionItem(true, ""));
        for (int type = 0; type < titles.length; type++) {
            items.add(new SectionItem(item(titles[type], type, true, 0)));
        }
    }

    /**
     * Rows avatar (0), nickname (1), sex (3), birthday (4); school (5), grade (6), home (8),
     * Wi-Fi (9); height (10), weight (11); version dv (12), with a header between the groups.
     * School, home and version are shown only, so they have no arrow.
     */
    public static void loadBabyInfoItems(Context context, List<SectionItem> items) {
        String[] titles = context.getResources().getStringArray(R.array.baby_info_items);
        int[] types = {0, 1, 3, 4, -1, 5, 6, 8, 9, -1, 10, 11, -1, 12};
        int title = 0;
        for (int type : types) {
            if (type == -1) {
                items.add(new SectionItem(true, ""));
                continue;
            }
            boolean arrow = type != 5 && type != 8 && type != 12;
            items.add(new SectionItem(item(titles[title++], type, arrow, type == 0 ? R.mipmap.ic_device_portrait : 0)));
        }
    }

    /** Index 0 is stored sex 0, index 1 stored sex 1. */
    public static String[] getSexOptions(Context context) {
        return context.getResources().getStringArray(R.array.sex_options);
    }

    /** The index of a grade is stored as school_age. */
    public static String[] getGradeOptions(Context context) {
        return context.getResources().getStringArray(R.array.grade_options);
    }

    private static BaseItemBean item(String title, int type, boolean hasArrow, int imgDrawable) {
        BaseItemBean bean = new BaseItemBean();
        bean.setTitle(title);
        bean.setContent("");
        bean.setType(type);
        bean.setHasArrow(hasArrow);
        bean.setImgDrawable(imgDrawable);
        return bean;
    }
}
