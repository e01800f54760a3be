package cn.org.bjca.signet.component.keyboard.consts;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared keyboard state and key tables: view id to the character of that key.
 */
public class KeyboardConstants {
    /**
     * Static and mutable, so every keyboard in the process shares this one setting.
     */
    public static boolean upperCase = false;
    /**
     * True while the typed text is shown in plain text instead of dots.
     */
    public static boolean passwordVisible = false;

    public static final int pressedColor = Color.parseColor("#B8BEC4");
    public static final int KEYBOARD_BACKGROUND_COLOR = Color.parseColor("#F1F1F1");
    public static final int MASK_BACKGROUND_COLOR = Color.parseColor("#80000000");

    /**
     * Letter keys 0x30020000.. in the rows q-p, a-l, z-m; digit keys 0x30010001.. as 1-9, 0.
     */
    public static final Map<Integer, Character> LETTER_KEYS = keys(0x30020000, "qwertyuiopasdfghjklzxcvbnm");
    /**
     * Example: 0x30020000 is 'q' and 0x30020019 is 'm'. 0x30010001 is '1' and 0x3001000A is '0'.
     */
    public static final Map<Integer, Character> DIGIT_KEYS = keys(0x30010001, "1234567890");
    /**
     * The six-digit keyboards' keys 536875009..536875018 as 1-9, 0.
     */
    public static final Map<Integer, Character> keyMap = new HashMap<>();

    /**
     * Ids run consecutively from firstId, one for each character, in string order.
     */
    private static Map<Integer, Character> keys(int firstId, String chars) {
        Map<Integer, Character> map = new HashMap<>();
        for (int i = 0; i < chars.length(); i++) {
            map.put(firstId + i, chars.charAt(i));
        }
        return map;
    }

    public static void loadKeyMap() {
        // keyMap stays empty until this runs. Running it again only rewrites the same ten entries.
        keyMap.putAll(keys(536875009, "1234567890"));
    }

    public static void resetKeyMap() {
        // Clearing first drops any entries other code has put in.
        keyMap.clear();
        loadKeyMap();
    }
}
