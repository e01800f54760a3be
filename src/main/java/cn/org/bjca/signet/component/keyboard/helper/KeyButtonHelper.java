/*
 * Wires the popup's letter and digit buttons, found by fixed view ids, to touch listeners that
 * append the typed character to a caller-owned StringBuffer and mirror it on an EditText. The
 * plain variants always show a mask dot and enable the done button (id 0x30000005) once the buffer
 * reaches minLength; disableButton restores its greyed state. The stroked variants can show plain
 * text instead and leave the done button alone. Case and visibility come from KeyboardConstants
 * flags read at each release, so a change applies from the next key.
 */
package cn.org.bjca.signet.component.keyboard.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.org.bjca.signet.component.keyboard.consts.KeyboardConstants;
import cn.org.bjca.signet.component.keyboard.popup.KeyboardLayoutBuilder;

/**
 * Static helpers only; each looks up views through the View passed as context, so that view must
 * contain every id used.
 */
public class KeyButtonHelper {
    /**
     * 设置按钮不可点击
     */
    public static void disableButton(View context) {
        // findViewById returns null if the id is absent, so the layout must include the done
        // button before this is called.
        Button doneBtn = context.findViewById(0x30000005);
        final GradientDrawable drawable = KeyboardLayoutBuilder.createRoundedBorderDrawable();
        drawable.setColor(Color.parseColor("#E3E7E9"));
        doneBtn.setTextColor(Color.parseColor("#A1A1A1"));
        doneBtn.setBackground(drawable);
        // Only the look and clickability change here; enableButton swaps both back.
        doneBtn.setClickable(false);
    }

    /**
     * 设置按钮可点击
     */
    public static void enableButton(View context) {
        Button doneBtn = context.findViewById(0x30000005);
        final GradientDrawable drawable = KeyboardLayoutBuilder.createRoundedBorderDrawable();
        drawable.setColor(Color.parseColor("#D1D6D7"));
        doneBtn.setTextColor(Color.parseColor("#5D9ADF"));
        doneBtn.setBackground(drawable);
        // Called on every key release once the minimum is met; repeating it only re-applies the
        // same state.
        doneBtn.setClickable(true);
    }

    /**
     * 构建字母按钮
     */
    public static Button[] createLetterButtons(final View context, final EditText screenKey,
                                               final StringBuffer inputs, final int minLength, final int maxNum) {
        // Letter ids run from 0x30020000 to 0x30020019, one per array slot; LETTER_KEYS maps each
        // id to its character.
        final Button[] letters = new Button[26];

        for (int i = 0; i < 26; ++i) {
            // Each button gets its own drawable, captured by its listener, so pressed colors don't
            // carry over between keys.
            final GradientDrawable drawable = KeyboardLayoutBuilder.createRoundedBorderDrawable();
            final Button button = context.findViewById(0x30020000 + i);
            // Keeps the labels set by updateLetterCase from being forced to upper case.
            button.setAllCaps(false);
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning true consumes the whole gesture, so the button's own click
                    // handling never runs; actions other than DOWN and UP change nothing.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(KeyboardConstants.pressedColor);
                            button.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            ImageView imageView = context.findViewById(0x30000007);
                            imageView.setVisibility(View.INVISIBLE);
                            screenKey.setTextSize(15f);
                            drawable.setColor(Color.WHITE);
                            button.setBackground(drawable);
                            if (KeyboardConstants.upperCase) {
                                // Input beyond maxNum is dropped while the key still recolors;
                                // with maxNum 6, a seventh tap leaves both buffer and screen at
                                // six.
                                if (inputs.length() < maxNum) {
                                    screenKey.setText(screenKey.getText() + "●");
                                    // LETTER_KEYS.get returns a Character; unboxing it throws if
                                    // the view id has no entry.
                                    char c = Character.toUpperCase(KeyboardConstants.LETTER_KEYS.get(view.getId()));
                                    inputs.append(c);
                                }

                            }
                            // Both case checks read the same flag, so exactly one of them appends.
                            if (!KeyboardConstants.upperCase) {
                                if (inputs.length() < maxNum) {
                                    screenKey.setText(screenKey.getText() + "●");
                                    char c = KeyboardConstants.LETTER_KEYS.get(view.getId());
                                    inputs.append(c);
                                }
                            }
                            //输入达到最小长度时启用按钮
                            if (inputs.length() > minLength - 1) {
                                // length > minLength - 1 means length >= minLength; with minLength
                                // 6 the done button turns active on the sixth key, and with 0 on
                                // the first release.
                                enableButton(context);
                            }
                            break;
                    }
                    return true;
                }
            });
            letters[i] = button;
        }

        return letters;
    }

    /**
     * 改变字母大小写
     */
    public static void updateLetterCase(Button[] letters, boolean isUpperCase) {
        // One drawable is shared by all 26 buttons, which also clears any pressed color left on a
        // key.
        final GradientDrawable drawable = KeyboardLayoutBuilder.createRoundedBorderDrawable();
        drawable.setColor(Color.WHITE);
        // letters must hold 26 buttons whose ids are keys of LETTER_KEYS, as returned by either
        // letter builder.
        for (int i = 0; i < 26; ++i) {
            letters[i].setBackground(drawable);
            if (isUpperCase) {
                letters[i].setText(String.valueOf(Character.toUpperCase(KeyboardConstants.LETTER_KEYS.get(letters[i].getId()))));
            } else {
                letters[i].setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(letters[i].getId())));
            }
        }

    }

    /**
     * Digit keys occupy ids 0x30010001 to 0x3001000A; the cast to char is required because
     * DIGIT_KEYS values are Character objects.
     */
    public static Button[] createNumberButtons(final View context, final EditText screenpin,
                                               final StringBuffer pins, final int minLength, final int maxNum) {
        Button[] buttons = new Button[10];
        for (int i = 0; i < 10; ++i) {
            // id从0x30010001为第一个按钮
            final Button button = context.findViewById(0x30010001 + i);
            final GradientDrawable drawable = KeyboardLayoutBuilder.createRoundedBorderDrawable();

            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Unlike the letter keys, the image at 0x30000007 is hidden on press
                            // rather than on release.
                            ImageView imageView = context.findViewById(0x30000007);
                            imageView.setVisibility(View.INVISIBLE);
                            drawable.setColor(KeyboardConstants.pressedColor);
                            button.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable.setColor(Color.WHITE);
                            button.setBackground(drawable);
                            screenpin.setTextSize(15f);
                            // The mask dot is added together with the digit, so the screen shows
                            // one dot per buffered digit until maxNum is reached.
                            if (pins.length() < maxNum) {
                                screenpin.setText(screenpin.getText() + "●");
                                char c = (char) KeyboardConstants.DIGIT_KEYS.get(view.getId());
                                pins.append(c);
                            }
                            //输入达到最小长度时启用按钮
                            if (pins.length() > minLength - 1) {
                                // Same threshold as the letter keys: with minLength 4 the done
                                // button turns active on the fourth digit.
                                enableButton(context);
                            }
                            break;
                    }
                    return true;
                }
            });
            buttons[i] = button;
        }
        return buttons;
    }


    /**
     * Same id layout and length cap as createNumberButtons, but with a stroked background built
     * here and an optional plain-text display.
     */
    public static Button[] createStrokedNumberButtons(final View context, final EditText screenKey,
                                                      final StringBuffer pins, final int minLength, final int maxNum) {
        Button[] buttons = new Button[10];
        //循环创建数字按钮，按钮id的顺序设置成识别码keyCode，便于输入的时候识别点击了哪个按钮
        for (int i = 0; i < 10; ++i) {
            // id从0x30010001为第一个按钮
            final Button button = context.findViewById(0x30010001 + i);
            // A bare GradientDrawable, so the corner radius and stroke are reapplied on each event
            // along with the color.
            final GradientDrawable drawable = new GradientDrawable();
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(KeyboardConstants.pressedColor);
                            drawable.setCornerRadius(15f);
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            button.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable.setColor(Color.WHITE);
                            drawable.setCornerRadius(15f);
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            button.setBackground(drawable);
                            screenKey.setTextSize(15f);
                            //明文模式显示全部输入，否则追加掩码字符

                            if (pins.length() < maxNum) {
                                char c = (char) KeyboardConstants.DIGIT_KEYS.get(view.getId());
                                // The digit is appended before display because plain mode shows
                                // the whole buffer, which must include the new digit.
                                pins.append(c);
                                // Plain mode replaces the whole text, so earlier masked keys turn
                                // plain too; masked mode appends to the current text, so plain
                                // characters already shown stay visible.
                                if (KeyboardConstants.passwordVisible) {
                                    screenKey.setText(pins);
                                } else {
                                    screenKey.setText(screenKey.getText() + "●");
                                }
                            }
                            break;
                    }
                    return true;
                }
            });

            buttons[i] = button;
        }
        return buttons;
    }


    /**
     * Letter counterpart of createStrokedNumberButtons: ids from 0x30020000, case taken from
     * KeyboardConstants.upperCase at each release, and no done-button handling.
     */
    public static Button[] createStrokedLetterButtons(final View context, final EditText screenKey,
                                                      final StringBuffer pins, final int minLength, final int maxNum) {
        Button[] letters = new Button[26];
        for (int i = 0; i < 26; ++i) {
            // Each key keeps its own drawable so its pressed and released styling is independent.
            final GradientDrawable drawable = new GradientDrawable();
            final Button button = context.findViewById(0x30020000 + i);
            button.setAllCaps(false);
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            drawable.setColor(KeyboardConstants.pressedColor);
                            drawable.setCornerRadius(15f);
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            button.setBackground(drawable);
                            break;
                        case MotionEvent.ACTION_UP:
                            screenKey.setTextSize(15f);
                            drawable.setColor(Color.WHITE);
                            drawable.setCornerRadius(15f);
                            drawable.setStroke(1, Color.parseColor("#D2D2D2"));
                            button.setBackground(drawable);
                            if (KeyboardConstants.upperCase) {
                                if (pins.length() < maxNum) {
                                    // Upper-cased before storing, so the buffer holds the case
                                    // shown on the key at the moment of release.
                                    char c = Character.toUpperCase(KeyboardConstants.LETTER_KEYS.get(view.getId()));
                                    pins.append(c);
                                    if (KeyboardConstants.passwordVisible) {
                                        screenKey.setText(pins);
                                    } else {
                                        screenKey.setText(screenKey.getText() + "●");
                                    }

                                }

                            }
                            if (!KeyboardConstants.upperCase) {
                                if (pins.length() < maxNum) {
                                    // The else path of the case flag stores the mapped character
                                    // as is; only one branch appends per release.
                                    char c = KeyboardConstants.LETTER_KEYS.get(view.getId());
                                    pins.append(c);
                                    if (KeyboardConstants.passwordVisible) {
                                        screenKey.setText(pins);
                                    } else {
                                        screenKey.setText(screenKey.getText() + "●");
                                    }
                                }
                            }

                            break;
                    }
                    return true;
                }
            });
            letters[i] = button;
        }
        return letters;
    }
}
