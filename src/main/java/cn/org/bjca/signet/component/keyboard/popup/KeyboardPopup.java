/*
 * Shows one of five on-screen password keyboards in a PopupWindow over an Activity and reports the
 * outcome to a KeyBoardBaseCallBack. Each show method stores the callback, clears the submitted
 * flag, builds a view through KeyboardLayoutBuilder and wires key handlers. The handlers keep the
 * typed characters in a local StringBuffer, apart from what the field displays. The method then
 * calls showPopup, which also creates a fresh KeyResultBean. Success runs onPasswordEntered then
 * notifySuccess, and cancel runs onCancel then notifyCancel; both fill the shared result, call the
 * callback and then dismissPopup. The static fields hold one session at a time, so a new show call
 * replaces the previous popup, callback and result.
 */
package cn.org.bjca.signet.component.keyboard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.org.bjca.signet.component.keyboard.bean.KeyResultBean;
import cn.org.bjca.signet.component.keyboard.callback.KeyBoardBaseCallBack;
import cn.org.bjca.signet.component.keyboard.consts.KeyboardConstants;
import cn.org.bjca.signet.component.keyboard.helper.KeyButtonHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class KeyboardPopup {

    /**
     * Set to true by handlers that end a session themselves, whether on success or on an explicit
     * cancel. The dismiss listener that each show method installs then skips its own onCancel
     * call, so the callback fires once per session. Each show method sets it back to false at the
     * start.
     */
    public static boolean submitted = false;

    /**
     * The popup of the current session. Each show method overwrites it, and dismissPopup dismisses
     * it and sets it to null.
     */
    public static PopupWindow popupWindow;

    /**
     * Common cancel entry point, reached from the dismiss listeners and from the explicit cancel
     * controls of the digit keyboards.
     */
    static void onCancel() {
        notifyCancel();
    }


    /**
     * Filled by notifySuccess or notifyCancel and handed to the callback. showPopup replaces it
     * with a new object every time a keyboard is shown, so no field values carry over between
     * sessions.
     */
    private static KeyResultBean result;//参数对象

    /**
     * Receives the result of the latest session only; each show method overwrites it, so an
     * earlier caller is no longer notified once another keyboard is shown.
     */
    private static KeyBoardBaseCallBack callback;// 回调方式

    /**
     * 签名密码键盘
     */
    public static void showSignKeyboard(Context context, int length1, int length2, KeyBoardBaseCallBack mcallback) {
        // Callback and result are stored before anything is shown, because any dismiss can call
        // onCancel, and that call needs both.
        callback = mcallback;
        result = new KeyResultBean();
        submitted = false;
        KeyboardConstants.loadKeyMap();

        // A zero bound means the default: 6 for the first length and 12 for the second.
        if (length1 == 0) {
            length1 = 6;
        }

        if (length2 == 0) {
            length2 = 12;
        }
        // The two lengths may come in either order; min and max sort them before clamping.
        int lower = Math.min(length1, length2);

        int upper = Math.max(length1, length2);

        // After the four checks min lies in 6..11 and max in 7..12, and min is never above max.
        // Examples: (0,0) gives 6-12 and (4,20) gives 6-12. (8,3) gives 6-8. (5,6) gives 6-12
        // because an upper bound of 6 or less is replaced by 12. (12,15) gives 6-12 because a
        // lower bound of 12 or more falls back to 6.
        if (upper > 12) {
            upper = 12;
        }

        if (upper <= 6) {
            upper = 12;
        }

        if (lower < 6) {
            lower = 6;
        }

        if (lower >= 12) {
            lower = 6;
        }


        // Final copies so the anonymous listeners below can capture the bounds.
        final int min = lower;
        final int max = upper;



        View popUpView =KeyboardLayoutBuilder.buildNumericKeypad(context);


        // Focusable popup sized to its content, holding the view built by buildNumericKeypad.
        popupWindow = new PopupWindow(popUpView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        showPopup(popupWindow, popUpView, context, true);

        // Every way of closing this popup ends here. The shift flag is reset for the next session
        // and the window alpha is restored. Unless a handler already set submitted, the caller
        // then gets the cancel result.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardConstants.upperCase = false;
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWindowAlpha(context, 1.0f);
                    }
                });
                if (!submitted) {
                    onCancel();
                }
            }
        });

        // Holds the characters actually typed; the complete handler reads this buffer rather than
        // the field's text.
        final StringBuffer password = new StringBuffer();
        final EditText edit = (EditText) popUpView.findViewById(805306370);

        // The helpers receive the field, the buffer and both length bounds; only the letter
        // buttons are kept, so the shift handler can relabel them.
        final Button[] letterButtons = KeyButtonHelper.createLetterButtons(popUpView, edit, password, min, max);
        KeyButtonHelper.createNumberButtons(popUpView, edit, password, min, max);

        //删除
        GradientDrawable deleteBackground = KeyboardLayoutBuilder.createRoundedBorderDrawable();
        final ImageButton shift = (ImageButton) popUpView.findViewById(805306371);
        final AssetManager assets = context.getAssets();//获得assets资源管理器
        InputStream lowerCaseStream = null;
        InputStream upperCaseStream = null;
        // If either asset fails to open, both streams end up null, even one that did open.
        try {
            lowerCaseStream = assets.open("shiftlowercase.png");
            upperCaseStream = assets.open("shiftuppercase.png");
            //使用IO流读取png图片文件
        } catch (IOException e) {
            e.printStackTrace();
            lowerCaseStream = null;
            upperCaseStream = null;
        }

        final Drawable lowerCaseIcon = Drawable.createFromStream(lowerCaseStream, null);//创建drawable
        final Drawable upperCaseIcon = Drawable.createFromStream(upperCaseStream, null);//创建drawable

        shift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //点击键盘切换大小写
        shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared upperCase flag and shows the icon for the new state; the
                // letter labels are then refreshed from that flag.
                if (!KeyboardConstants.upperCase) {
                    KeyboardConstants.upperCase = true;
                    shift.setImageDrawable(upperCaseIcon);
                } else {
                    KeyboardConstants.upperCase = false;
                    shift.setImageDrawable(lowerCaseIcon);
                }

                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyButtonHelper.updateLetterCase(letterButtons, KeyboardConstants.upperCase);
                    }
                });

            }
        });

        ImageButton deleteButton = (ImageButton) popUpView.findViewById(805306372);

        GradientDrawable greyBackground = new GradientDrawable();//创建drawable
        greyBackground.setShape(GradientDrawable.RECTANGLE);
        greyBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        greyBackground.setColor(Color.parseColor("#E3E7E9"));
        greyBackground.setCornerRadius(15);
        greyBackground.setStroke(1, Color.parseColor("#D2D2D2"));

        InputStream deleteIconStream = null;

        try {
            deleteIconStream = assets.open("btn_delete_full.png");
            //使用IO流读取png图片文件
        } catch (IOException e) {
            e.printStackTrace();
            deleteIconStream = null;
        }

        Drawable deleteIcon = Drawable.createFromStream(deleteIconStream, null);//创建drawable

        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 25 px of padding on every side keeps the delete icon inset within its rounded
        // background.
        deleteButton.setPadding(25, 25, 25, 25);

        deleteButton.setImageDrawable(deleteIcon);

        deleteButton.setBackground(deleteBackground);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Works on a copy of the displayed text. This keeps the visible field and the
                // password buffer shortened by exactly one character each.
                StringBuffer shown = new StringBuffer(edit.getText().toString());
                // An empty field leaves the password buffer untouched, so delete on empty input does
                // nothing.
                if (shown.length() != 0) {
                    shown.delete(shown.length() - 1, shown.length());
                    edit.setText(shown.toString());
                    password.delete(password.length() - 1, password.length());
                }

                // Below the minimum length the helper disables input controls again.
                if (shown.length() < min) {
                    KeyButtonHelper.disableButton(popUpView);
                }

                // Once the field is empty again, the placeholder image becomes visible once more.
                if (shown.length() == 0) {
                    ImageView placeholder = (ImageView) popUpView.findViewById(805306375);
                    placeholder.setVisibility(View.VISIBLE);
                }

            }

        });

        //   输入完成
        Button complete = (Button) popUpView.findViewById(805306373);


        final EditText editText = (EditText) popUpView.findViewById(805306370);

        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Set before the success path so that the dismiss caused inside notifySuccess does
                // not also report a cancel. No minimum-length check is made here, unlike the pad
                // and certificate keyboards.
                submitted = true;
                onPasswordEntered(password.toString());

            }

        });
        // Must come after setOnClickListener, which marks the view clickable. The button therefore
        // starts unclickable, and nothing in this method makes it clickable again.
        complete.setClickable(false);


    }


    /**
     * 圆点回显键盘
     */
    public static void showPadKeyboard(Context context, int length1, int length2, boolean isShowImgEye, boolean needCloseIcon, KeyBoardBaseCallBack mcallback) {
        {

            // Same session setup as the sign keyboard, but using resetKeyMap, and the shared
            // passwordVisible flag follows isShowImgEye.
            callback = mcallback;
            result = new KeyResultBean();
            submitted = false;
            KeyboardConstants.resetKeyMap();

            if (isShowImgEye) {
                KeyboardConstants.passwordVisible = true;
            } else {
                KeyboardConstants.passwordVisible = false;
            }


            // Same clamping as in showSignKeyboard: min ends in 6..11 and max in 7..12, for
            // example (0,0) gives 6-12.
            if (length1 == 0) {
                length1 = 6;
            }

            if (length2 == 0) {
                length2 = 12;
            }
            int lower = Math.min(length1, length2);

            int upper = Math.max(length1, length2);

            if (upper > 12) {
                upper = 12;
            }

            if (upper <= 6) {
                upper = 12;
            }

            if (lower < 6) {
                lower = 6;
            }

            if (lower >= 12) {
                lower = 6;
            }


            final int min = lower;
            final int max = upper;

            // Final copy of the context for use inside the listeners.
            final Context fcontext = context;

            View popUpView =KeyboardLayoutBuilder.buildTabletKeyboard(fcontext);

            // Full-screen focusable popup. Together with setFocusableInTouchMode on the root, this
            // lets the root view hold focus so its key listener sees the back key.
            popupWindow = new PopupWindow(popUpView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() < 0) {
                        return true;
                    }
                    return false;
                }
            });

            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            popUpView.setFocusableInTouchMode(true);
            showPopup(popupWindow, popUpView, fcontext, true);


            // Same cleanup as in showSignKeyboard. Closing through the back key, an outside touch
            // or the hide-keyboard button ends here and reports a cancel unless complete already
            // set submitted.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    KeyboardConstants.upperCase = false;
                    ((Activity)fcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setWindowAlpha(fcontext, 1.0f);
                        }
                    });
                    if (!submitted) {
                        onCancel();
                    }
                }
            });

            // Back closes the popup, and the dismiss listener then reports the cancel. Returning
            // true consumes the key so the Activity does not handle it as well.
            popUpView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // 非干扰区域点击监听
            popUpView.setOnTouchListener(new View.OnTouchListener() {
                // Dismisses when the touch lies more than the window touch slop outside the root
                // view. Example: with a slop of 16 and a root 1080 wide, x = 1100 is past 1096 and
                // closes the popup, while x = 1090 does not. Returning false lets the event
                // continue to normal handling.
                public boolean onTouch(View v, MotionEvent event) {

                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    ViewConfiguration vc = ViewConfiguration.get(fcontext);//获取系统精度
                    int slop = vc.getScaledWindowTouchSlop();
                    View rootView = v.getRootView();
                    if (x < -slop || y < -slop || x > (rootView.getWidth() + slop)
                            || y > (rootView.getHeight() + slop)) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });

            // The real typed characters. The eye toggle and the complete handler both read this
            // buffer, because the field may be showing dots instead.
            final StringBuffer password = new StringBuffer();
            final EditText edit = (EditText) popUpView.findViewById(805306370);

            // The stroked helper variants are used here; they get the same field, buffer and
            // bounds as in the sign keyboard.
            final Button[] letterButtons = KeyButtonHelper.createStrokedLetterButtons(popUpView, edit, password, min, max);
            KeyButtonHelper.createStrokedNumberButtons(popUpView, edit, password, min, max);

            // The 18 dp size span covers the whole hint, and SpannedString gives the field an
            // immutable copy of the styled text.
            SpannableString hint = new SpannableString("请输入签名密码");
            AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(18, true);          //设置字体大小 true表示单位是dp
            hint.setSpan(hintSize, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            edit.setHint(new SpannedString(hint));//CharSequence

            //删除
            GradientDrawable deleteBackground = KeyboardLayoutBuilder.createRoundedBorderDrawable();
            final ImageButton shift = (ImageButton) popUpView.findViewById(805306371);
            final AssetManager assets = context.getAssets();//获得assets资源管理器
            InputStream lowerCaseStream = null;
            InputStream upperCaseStream = null;
            // Same icon loading as the sign keyboard but with the pad_ assets; a failure on either
            // file leaves both streams null.
            try {
                lowerCaseStream = assets.open("pad_shiftlowercase.png");
                upperCaseStream = assets.open("pad_shiftuppercase.png");
                //使用IO流读取png图片文件
            } catch (IOException e) {
                e.printStackTrace();
                lowerCaseStream = null;
                upperCaseStream = null;
            }

            final Drawable lowerCaseIcon = Drawable.createFromStream(lowerCaseStream, null);//创建drawable
            final Drawable upperCaseIcon = Drawable.createFromStream(upperCaseStream, null);//创建drawable

            shift.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //点击键盘切换大小写
            shift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KeyboardConstants.upperCase) {
                        KeyboardConstants.upperCase = true;
                        shift.setImageDrawable(upperCaseIcon);
                    } else {
                        KeyboardConstants.upperCase = false;
                        shift.setImageDrawable(lowerCaseIcon);
                    }

                    ((Activity)fcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KeyButtonHelper.updateLetterCase(letterButtons, KeyboardConstants.upperCase);
                        }
                    });


                }
            });

            ImageButton deleteButton = (ImageButton) popUpView.findViewById(805306372);

            GradientDrawable greyBackground = new GradientDrawable();//创建drawable
            greyBackground.setShape(GradientDrawable.RECTANGLE);
            greyBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            greyBackground.setColor(Color.parseColor("#E3E7E9"));
            greyBackground.setCornerRadius(15);
            greyBackground.setStroke(1, Color.parseColor("#D2D2D2"));

            InputStream deleteIconStream = null;

            try {
                deleteIconStream = assets.open("pad_delete.png");
                //使用IO流读取png图片文件
            } catch (IOException e) {
                e.printStackTrace();
                deleteIconStream = null;
            }

            Drawable deleteIcon = Drawable.createFromStream(deleteIconStream, null);//创建drawable

            deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

            deleteButton.setPadding(25, 25, 25, 25);

            deleteButton.setImageDrawable(deleteIcon);

            deleteButton.setBackground(deleteBackground);
            // Same one-character delete as the sign keyboard, but it neither disables buttons nor
            // shows a placeholder when the field empties.
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StringBuffer shown = new StringBuffer(edit.getText().toString());
                    if (shown.length() != 0) {
                        shown.delete(shown.length() - 1, shown.length());
                        edit.setText(shown.toString());
                        password.delete(password.length() - 1, password.length());
                    }

                }

            });

            // 输入完成
            Button complete = (Button) popUpView.findViewById(805306373);


            final EditText editText = (EditText) popUpView.findViewById(805306370);

            // Effectively final copies used by the length check and the toast text.
            int edianMinLength = min;
            int edianMaxLength = max;

            complete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String pinCode = password.toString();
                    // Only the lower bound is checked here. With min 6 and max 12, a 4-character
                    // buffer shows "请输入6-12位密码" and keeps the popup open, while 6 or more
                    // characters are submitted.
                    if (pinCode.length() < edianMinLength) {
                        Toast.makeText(fcontext, "请输入" + edianMinLength + "-" + edianMaxLength + "位密码", Toast.LENGTH_SHORT).show();
                    } else {
                        submitted = true;
                        onPasswordEntered(password.toString());
                    }
                }

            });


            // needCloseIcon hides the eye button completely; its click listener is still attached
            // below.
            final ImageButton eyeButton = (ImageButton) popUpView.findViewById(805306377);
            if (needCloseIcon) {
                eyeButton.setVisibility(View.GONE);
            }
            InputStream closedIconStream = null;
            InputStream openIconStream = null;
            // If either icon fails to open, both streams end up null.
            try {
                closedIconStream = assets.open("pad_close.png");
                openIconStream = assets.open("pad_open.png");
                //使用IO流读取png图片文件
            } catch (IOException e) {
                e.printStackTrace();
                openIconStream = null;
                closedIconStream = null;
            }

            // openIcon is pad_open.png and closedIcon is pad_close.png. They are
            // shown for the visible and the masked state respectively.
            final Drawable openIcon = Drawable.createFromStream(openIconStream, null);//创建drawable
            final Drawable closedIcon = Drawable.createFromStream(closedIconStream, null);//创建drawable

            eyeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A colour with zero alpha gives the eye button a transparent background, so only its
            // image shows.
            eyeButton.setBackgroundColor(Color.parseColor("#00ffffff"));
            eyeButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {

                    // Flipping the static flag switches the field between the real text and one
                    // "●" per stored character. The password buffer itself never changes here.
                    KeyboardConstants.passwordVisible = !KeyboardConstants.passwordVisible;

                    if (KeyboardConstants.passwordVisible) {
                        eyeButton.setImageDrawable(openIcon);
                        edit.setText(password);

                    } else {
                        eyeButton.setImageDrawable(closedIcon);

                        StringBuilder dots = new StringBuilder();
                        for (int i = 0; i < password.length(); i++) {
                            dots.append("●");
                        }
                        edit.setText(dots);
                    }
                }
            });
            //放下键盘按钮
            final ImageButton dismiss_Keyboard = (ImageButton) popUpView.findViewById(805306384);
            dismiss_Keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardConstants.upperCase = false;
                    ((Activity)fcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setWindowAlpha(fcontext, 1.0f);
                        }
                    });
                    dismissPopup();

                }
            });


        }

    }


    /**
     * 六位数字键盘（明文回显）
     */
    public static void showNumberKeyboard(Context context, KeyBoardBaseCallBack keyBoardBaseCallBack) {
        // No result is created here; showPopup supplies a new KeyResultBean before any key can be
        // pressed.
        callback = keyBoardBaseCallBack;
        submitted = false;
        KeyboardConstants.resetKeyMap();

        View popUpView = KeyboardLayoutBuilder.buildSecureKeyboardView(context);

        // Content-sized focusable popup holding the view from buildSecureKeyboardView.
        popupWindow = new PopupWindow(popUpView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0) {
                    return true;
                }
                return false;
            }
        });
        showPopup(popupWindow, popUpView, context, true);

        // Unlike the letter keyboards, the shift flag is not reset here. Otherwise the same: alpha
        // is restored and a cancel is reported unless submitted is set.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWindowAlpha(context, 1.0f);
                    }
                });
                if (!submitted) {
                    onCancel();
                }
            }
        });

        // This area and the close button both end the session as a cancel. submitted is set first,
        // so the dismiss that follows from notifyCancel does not report a second cancel.
        LinearLayout cancelArea = (LinearLayout) popUpView.findViewById(537067527);
        cancelArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitted = true;
                onCancel();
            }
        });

        Button close = (Button) popUpView.findViewById(536879104);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitted = true;
                onCancel();
            }
        });

        // pin holds the digits. The six boxes, ids 553648128 to 553648133, only display them and
        // are disabled so they never take input themselves.
        final StringBuffer pin = new StringBuffer();
        final EditText[] boxes = new EditText[6];
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = (EditText) popUpView.findViewById(553648128 + i);
            boxes[i].setEnabled(false);
        }
        // Ten digit buttons with consecutive ids from 536875009. Each label is the character
        // keyMap holds for that button id, so which digit a position shows comes from the map, not
        // from the button order.
        final Button[] buttons = new Button[10];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (Button) popUpView.findViewById(536875009 + i);
            buttons[i].setText(String.valueOf(KeyboardConstants.keyMap.get(536875009 + i).charValue()));
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current pin length is the index of the next empty box. With pin at
                    // length 2, a press writes into box 2 and then appends, giving length 3.
                    if (pin.length() < 6) {
                        boxes[pin.length()].setText(KeyboardConstants.keyMap.get(v.getId()).toString());
                    }
                    pin.append(KeyboardConstants.keyMap.get(v.getId()).charValue());
                    // At six digits the session is marked submitted. The callback then runs 100 ms
                    // later through a Handler on this thread's looper, after this click has
                    // returned.
                    if (pin.length() == 6) {
                        submitted = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPasswordEntered(pin.toString());
                            }
                        }, 100);

                    }

                }

            });
        }


        //删除
        LinearLayout deleteCell = (LinearLayout) popUpView.findViewById(537067526);
        // The delete cell and the delete button below run the same code: clear the box of the last
        // digit, then drop that digit from pin. For pin "1234" box 3 is cleared and pin becomes
        // "123"; an empty pin is left as is.
        deleteCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pin.length() != 0) {
                    boxes[pin.length() - 1].setText("");
                    pin.delete(pin.length() - 1, pin.length());
                }

            }
        });


        //删除
        Button deleteButton = (Button) popUpView.findViewById(536879106);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pin.length() != 0) {
                    boxes[pin.length() - 1].setText("");
                    pin.delete(pin.length() - 1, pin.length());
                }

            }
        });
    }



    /**
     * showFromBottom chooses the gravity. Every caller in this file passes true.
     */
    private static void showPopup(final PopupWindow popup, View contentView, final Context context, boolean showFromBottom) {
        // Every show method passes through here, so each session starts with an empty result.
        // context must be an Activity; the casts here and in every listener throw
        // ClassCastException otherwise.
        result = new KeyResultBean();

        // touch outside dismisses popup window
        popup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // touch outside closes the popup and finishes the activity
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    popup.dismiss();
                    dismissPopup();
                    ((Activity)context).finish();
                    return true;

                }

                return false;
            }

        });

        popup.update();

        int[] location = new int[2];
        // location[1] plus the view height becomes the y offset. With Gravity.BOTTOM, a positive y
        // offset moves the popup up from the bottom edge of the decor view.
        contentView.getLocationInWindow(location);
        if (showFromBottom) {

            // From Android N on, the popup is placed with that offset. Before N it sits on the
            // bottom edge with offset 0 and gets a transparent background drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                popup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM,
                        0, location[1] + contentView.getHeight());
            } else {
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM,
                        0, 0);
            }
        } else {
            popup.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER,
                    0, location[1] + contentView.getHeight());
        }

    }

    /**
     * Single success path for all keyboards; callers set submitted before calling it, so the
     * resulting dismiss is not taken as a cancel.
     */
    static void onPasswordEntered(String password) {
        notifySuccess(password);

    }

    private static void notifyCancel() {
        // Reports the cancel code and its message to the current callback, then closes the popup.
        // When reached from a dismiss listener, the popup is already closing and dismissPopup
        // still clears the shared field. callback must have been set by a show method before this
        // runs.
        result.setErrCode("0x11000001");
        result.setErrMsg("用户取消操作");
        callback.onKeyResult(result);
        dismissPopup();
    }


    private static void setWindowAlpha(Context context, float bgAlpha) {

        // Writes the alpha of the Activity window's attributes. Every call in this class passes
        // 1.0, meaning fully opaque, and the dismiss paths use it to restore the window.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();

        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);

    }


    /**
     * 证书密码键盘
     */
    public static void showCertKeyboard(Context context, int length1, int length2, boolean isShowCertEye, boolean needCloseIcon, KeyBoardBaseCallBack remoteCallback) {
        // No result is created here; showPopup supplies one before any key is pressed.
        callback = remoteCallback;
        submitted = false;
        KeyboardConstants.resetKeyMap();

        if (isShowCertEye) {
            KeyboardConstants.passwordVisible = true;
        } else {
            KeyboardConstants.passwordVisible = false;
        }


        View popUpView =KeyboardLayoutBuilder.buildPasswordDialog(context);

        // Full-screen focusable popup holding the view from buildPasswordDialog.
        popupWindow = new PopupWindow(popUpView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getY() < 0) {
                    return true;
                }
                return false;
            }
        });

        // Same clamping as the other letter keyboards: min 6..11 and max 7..12. For example (10,8)
        // gives min 8 and max 10. It runs before any helper or listener captures the bounds.
        if (length1 == 0) {
            length1 = 6;
        }

        if (length2 == 0) {
            length2 = 12;
        }
        int lower = Math.min(length1, length2);

        int upper = Math.max(length1, length2);

        if (upper > 12) {
            upper = 12;
        }

        if (upper <= 6) {
            upper = 12;
        }

        if (lower < 6) {
            lower = 6;
        }

        if (lower >= 12) {
            lower = 6;
        }


        final int min = lower;
        final int max = upper;


        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popUpView.setFocusableInTouchMode(true);
        showPopup(popupWindow, popUpView, context, true);


        // Same cleanup as the pad keyboard. The back key, an outside touch or the close view all
        // end here and report a cancel unless a complete handler set submitted.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardConstants.upperCase = false;
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWindowAlpha(context, 1.0f);
                    }
                });

                if (!submitted) {
                    onCancel();
                }

            }
        });


        // Back closes the popup and the dismiss listener reports a cancel; returning true consumes
        // the key.
        popUpView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 非干扰区域点击监听
        popUpView.setOnTouchListener(new View.OnTouchListener() {
            // Same slop test as the pad keyboard: a touch more than the window touch slop outside
            // the root view closes the popup.
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getX();
                int y = (int) event.getY();
                ViewConfiguration vc = ViewConfiguration.get(context);//获取系统精度
                int slop = vc.getScaledWindowTouchSlop();
                View rootView = v.getRootView();
                if (x < -slop || y < -slop || x > (rootView.getWidth() + slop)
                        || y > (rootView.getHeight() + slop)) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // One buffer shared by both key layouts. The delete, complete, compact delete and compact
        // done handlers all read or trim this same buffer.
        final StringBuffer passWordResult = new StringBuffer();

        final EditText edit = (EditText) popUpView.findViewById(805306370);
        final Button[] letterButtons = KeyButtonHelper.createStrokedLetterButtons(popUpView, edit, passWordResult, min, max);
        KeyButtonHelper.createStrokedNumberButtons(popUpView, edit, passWordResult, min, max);

        // Two key layouts live in one view. pwd_change shows keyboard_number and hides
        // keyboard_normal, and abcButton does the reverse.
        final LinearLayout keyboard_number = (LinearLayout) popUpView.findViewById(268435456);
        final LinearLayout keyboard_normal = (LinearLayout) popUpView.findViewById(805306368);

        SpannableString hint = new SpannableString("请输入证书密码");
        AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(18, true);          //设置字体大小 true表示单位是dp
        hint.setSpan(hintSize, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        edit.setHint(new SpannedString(hint));//CharSequence

        // Dismissing here goes through the dismiss listener, which reports a cancel because
        // submitted is still false.
        View close = popUpView.findViewById(1073741825);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        //eyeButton 证书密码/ 密码 显示/隐藏


        final ImageButton eyeButton = (ImageButton) popUpView.findViewById(1073741826);
        // needCloseIcon hides the eye button entirely; the rest of its setup still runs.
        if (needCloseIcon) {
            eyeButton.setVisibility(View.GONE);
        }
        AssetManager assets = context.getAssets();//获得assets资源管理器
        InputStream hidePasswordStream = null;
        InputStream showPasswordStream = null;
        // If either icon fails to open, both streams end up null.
        try {
            hidePasswordStream = assets.open("hide_password.png");
            showPasswordStream = assets.open("show_password.png");
            //使用IO流读取png图片文件
        } catch (IOException e) {
            e.printStackTrace();
            showPasswordStream = null;
            hidePasswordStream = null;
        }

        // showIcon is show_password.png and is used while the password is visible; hideIcon is
        // hide_password.png.
        final Drawable showIcon = Drawable.createFromStream(showPasswordStream, null);//创建drawable
        final Drawable hideIcon = Drawable.createFromStream(hidePasswordStream, null);//创建drawable

        eyeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The first icon matches isShowCertEye, the value passwordVisible was set to at the start,
        // so icon and flag agree before the first click.
        if (isShowCertEye) {
            eyeButton.setBackground(showIcon);
        } else {
            eyeButton.setBackground(hideIcon);
        }


        eyeButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                // Flips the shared visibility flag. The field is rebuilt from passWordResult, as
                // plain text or as one dot per stored character, and the buffer itself is not
                // changed.
                KeyboardConstants.passwordVisible = !KeyboardConstants.passwordVisible;

                if (KeyboardConstants.passwordVisible) {
                    eyeButton.setBackground(showIcon);
                    edit.setText(passWordResult);

                } else {
                    eyeButton.setBackground(hideIcon);

                    StringBuilder dots = new StringBuilder();
                    for (int i = 0; i < passWordResult.length(); i++) {
                        dots.append("●");
                    }
                    edit.setText(dots);
                }
            }
        });


        Button pwd_change = (Button) popUpView.findViewById(805306376);
        pwd_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                keyboard_normal.setVisibility(View.GONE);
                keyboard_number.setVisibility(View.VISIBLE);


            }
        });


        //证书密码字母+数组键盘1
        //删除
        GradientDrawable shiftBackground = new GradientDrawable();
        shiftBackground.setColor(Color.parseColor("#A8B2BA"));
        shiftBackground.setCornerRadius(15);
        shiftBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        // Unlike the sign and pad keyboards, this shift key gets its padding, first icon and
        // filled background here, before any click.
        final ImageButton shift = (ImageButton) popUpView.findViewById(805306371);
        InputStream lowerCaseStream = null;
        InputStream upperCaseStream = null;
        try {
            lowerCaseStream = assets.open("shiftlowercase.png");
            upperCaseStream = assets.open("shiftuppercase.png");
            //使用IO流读取png图片文件
        } catch (IOException e) {
            e.printStackTrace();
            upperCaseStream = null;
            lowerCaseStream = null;
        }

        final Drawable lowerCaseIcon = Drawable.createFromStream(lowerCaseStream, null);//创建drawable
        final Drawable upperCaseIcon = Drawable.createFromStream(upperCaseStream, null);//创建drawable

        shift.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shift.setPadding(35, 35, 35, 35);
        shift.setImageDrawable(lowerCaseIcon);

        shift.setBackground(shiftBackground);
        //点击键盘切换大小写
        shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other shift keys, but the labels are updated directly instead
                // of through runOnUiThread.
                if (!KeyboardConstants.upperCase) {
                    KeyboardConstants.upperCase = true;
                    shift.setBackground(shiftBackground);
                    shift.setImageDrawable(upperCaseIcon);
                } else {
                    KeyboardConstants.upperCase = false;
                    shift.setBackground(shiftBackground);
                    shift.setImageDrawable(lowerCaseIcon);
                }

                KeyButtonHelper.updateLetterCase(letterButtons, KeyboardConstants.upperCase);

            }
        });


        ImageButton deleteButton = (ImageButton) popUpView.findViewById(805306372);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Trims the field and the shared buffer by one character each; an empty field
                // changes neither.
                StringBuffer shown = new StringBuffer(edit.getText().toString());
                if (shown.length() != 0) {
                    shown.delete(shown.length() - 1, shown.length());
                    edit.setText(shown.toString());
                    passWordResult.delete(passWordResult.length() - 1, passWordResult.length());
                }

            }
        });


        final int pwdMinLength = min;
        final int pwdMaxLength = max;

        Button complete = (Button) popUpView.findViewById(805306373);
        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String pinCode = passWordResult.toString();
                // Same rule as the pad keyboard: below min, a toast shows the range and the popup
                // stays open. At min or above, submitted is set before the success path.
                if (pinCode.length() < pwdMinLength) {
                    //密码长度6-12位
                    Toast.makeText(context, "请输入" + pwdMinLength + "-" + pwdMaxLength + "位密码", Toast.LENGTH_SHORT).show();
                } else {
                    submitted = true;
                    onPasswordEntered(pinCode);
                }

            }
        });


        //证书密码切换键盘
        Button abcButton = (Button) popUpView.findViewById(268501004);
        abcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Returning to the letter layout always starts in lower case, so the flag, the
                // labels and the shift icon are reset together.
                KeyboardConstants.upperCase = false;
                KeyButtonHelper.updateLetterCase(letterButtons, KeyboardConstants.upperCase);
                shift.setBackground(shiftBackground);
                shift.setImageDrawable(lowerCaseIcon);

                keyboard_number.setVisibility(View.GONE);
                keyboard_normal.setVisibility(View.VISIBLE);

            }
        });
        //删除
        ImageButton compactDeleteButton = (ImageButton) popUpView.findViewById(268501002);
        compactDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same one-character delete as the main delete button, for the compact layout.
                StringBuffer shown = new StringBuffer(edit.getText().toString());
                if (shown.length() != 0) {
                    shown.delete(shown.length() - 1, shown.length());
                    edit.setText(shown.toString());
                    passWordResult.delete(passWordResult.length() - 1, passWordResult.length());
                }

            }
        });
        //确定
        Button compactDoneButton = (Button) popUpView.findViewById(268501003);
        compactDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same length check and submit as complete, for the compact layout.
                String pinCode = passWordResult.toString();
                if (pinCode.length() < pwdMinLength) {
                    Toast.makeText(context, "请输入" + pwdMinLength + "-" + pwdMaxLength + "位密码", Toast.LENGTH_SHORT).show();
                } else {
                    submitted = true;

                    onPasswordEntered(pinCode);
                }


            }
        });


    }


    /**
     * 六位数字密码键盘（星号回显）
     */
    public static void showPinKeyboard(Context context, KeyBoardBaseCallBack keyBoardBaseCallBack) {
        {
            // Same structure as showNumberKeyboard, but it uses loadKeyMap and buildPinEntryView,
            // and its boxes show "*" instead of the digit.
            callback = keyBoardBaseCallBack;
            submitted = false;
            KeyboardConstants.loadKeyMap();

            View popUpView = KeyboardLayoutBuilder.buildPinEntryView(context);

            // Content-sized focusable popup; showPopup creates the result for this session.
            popupWindow = new PopupWindow(popUpView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getY() < 0) {
                        return true;
                    }
                    return false;
                }
            });
            showPopup(popupWindow, popUpView, context, true);


            // Restores the window alpha and reports a cancel unless a digit handler or a cancel
            // control already set submitted.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setWindowAlpha(context, 1.0f);
                        }
                    });
                    if (!submitted) {
                        onCancel();
                    }
                }
            });

            LinearLayout cancelArea = (LinearLayout) popUpView.findViewById(537067527);
            // Both this area and the close button set submitted before cancelling, so the dismiss
            // inside notifyCancel does not trigger a second cancel.
            cancelArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitted = true;
                    onCancel();
                }
            });


            Button close = (Button) popUpView.findViewById(536879104);

            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitted = true;
                    onCancel();
                }
            });

            final StringBuffer pin = new StringBuffer();
            final EditText[] boxes = new EditText[6];
            // Six disabled display boxes with ids from 553648128; index i matches the i-th digit
            // of pin.
            for (int i = 0; i < boxes.length; i++) {
                boxes[i] = (EditText) popUpView.findViewById(553648128 + i);
                boxes[i].setEnabled(false);
            }
            final Button[] buttons = new Button[10];
            for (int i = 0; i < buttons.length; i++) {
                // The label of each digit button comes from keyMap for its id, as in
                // showNumberKeyboard.
                buttons[i] = (Button) popUpView.findViewById(536875009 + i);
                buttons[i].setText(String.valueOf(KeyboardConstants.keyMap.get(536875009 + i).charValue()));
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard keeps the box index between 0 and 5. Boxes show "*" while the
                        // real digit goes only into pin.
                        if (pin.length() < 6) {
                            boxes[pin.length()].setText("*");
                        }

                        pin.append(KeyboardConstants.keyMap.get(v.getId()).charValue());

                        // At six digits the session is marked submitted, and the success callback
                        // runs 100 ms later on this thread's looper.
                        if (pin.length() == 6) {
                            submitted = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onPasswordEntered(pin.toString());
                                }
                            }, 100);

                        }

                    }

                });
            }


            //删除
            LinearLayout deleteCell = (LinearLayout) popUpView.findViewById(537067526);
            // The delete cell and the delete button below share this logic: clear the last filled
            // box and drop the last digit. For pin "12" box 1 is cleared and pin becomes "1".
            deleteCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pin.length() != 0) {
                        boxes[pin.length() - 1].setText("");
                        pin.delete(pin.length() - 1, pin.length());
                    }

                }
            });


            //删除
            Button deleteButton = (Button) popUpView.findViewById(536879106);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pin.length() != 0) {
                        boxes[pin.length() - 1].setText("");
                        pin.delete(pin.length() - 1, pin.length());
                    }

                }
            });
        }

    }

    private static void notifySuccess(String keyCode) {

        // Fills result with the success code and message and stores the entered text as keyCode,
        // then notifies and closes. The popup is dismissed after the callback returns, and its
        // dismiss listener skips onCancel because submitted is already true.
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        result.setKeyCode(keyCode);
        callback.onKeyResult(result);
        dismissPopup();
    }

    public static void dismissPopup() {
        // After the field is cleared, later calls do nothing until a show method stores a new
        // popup. This matters because one close can reach here more than once, for example from
        // the outside-touch handler and from notifyCancel.
        if (popupWindow != null)
        {
        popupWindow.dismiss();
        popupWindow = null;}

    }


}
