/*
 * Fixed layout sizes and view ids for views built in code.
 */
package cn.org.bjca.anysign.android.api.core.utils;

public class LayoutConstants {
    public static final int SMALL_MARGIN = 15;
    public static final int BAR_HEIGHT = 55;
    public static final int BUTTON_WIDTH = 50;
    public static final int BUTTON_HEIGHT = 50;
    public static final int PANEL_WIDTH = 150;
    public static final int ITEM_HEIGHT = 40;
    public static final int VIEW_ID_1 = 1;
    public static final int VIEW_ID_2 = 2;
    public static final int VIEW_ID_3 = 3;
    public static final int VIEW_ID_4 = 4;
    public static final int VIEW_ID_5 = 5;
    public static final int VIEW_ID_6 = 6;
    public static final int MEDIUM_MARGIN = 20;
    public static final int LARGE_SIZE = 100;
    public static final int BORDER_WIDTH = 4;
    public static final int VIEW_ID_7 = 7;
    public static final int VIEW_ID_8 = 8;
    /**
     * The values -2 and -1 equal ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, so they can
     * be passed directly as layout dimensions.
     */
    public static final int WRAP_CONTENT = -2;
    public static final int MATCH_PARENT = -1;
}
