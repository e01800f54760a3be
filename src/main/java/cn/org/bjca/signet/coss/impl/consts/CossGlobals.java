/*
 * Process-wide settings shared as static fields: two mutable flag strings, two booleans, three
 * integer-to-character maps that start empty, and three colors parsed once when the class loads.
 */
package cn.org.bjca.signet.coss.impl.consts;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class CossGlobals {
    public static String trueValue = "true";
    public static String falseValue = "false";
    /**
     * Every map here is a plain HashMap, so it is not synchronized for use from several threads.
     */
    public static final Map<Integer, Character> keyCharMap = new HashMap<Integer, Character>();
    public static final Map<Integer, Character> valueCharMap = new HashMap<Integer, Character>();
    public static final Map<Integer, Character> altCharMap = new HashMap<Integer, Character>();
    public static boolean verbose = false;
    public static boolean strict = false;
    public static final int grayColor = Color.parseColor("#E9E9E9");
    /**
     * The first byte is the alpha, 0x99 of 0xFF, so this gray is about 60 percent opaque.
     */
    public static final int shadowColor = Color.parseColor("#997C7C7C");
    public static final int lightGrayColor = Color.parseColor("#EEEEEE");

}
