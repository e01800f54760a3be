package cn.org.bjca.signet.component.keyboard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.signet.component.keyboard.consts.KeyboardConstants;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the keyboard and PIN-entry views entirely in code, with no XML layouts. Sizes are
 * fractions of the screen, and fixed view ids let other classes find the keys with findViewById.
 */
public class KeyboardLayoutBuilder {

    /**
     * This field is replaced on every applyKeyStyle call, so it only ever holds the background of
     * the most recently styled key.
     */
    public static GradientDrawable cachedDrawable = new GradientDrawable();

    /**
     * Returns a new instance on each call, so a caller can setColor on it without changing any
     * other key's background. The 15 px corner radius and 1 px grey stroke match the hand-built
     * drawables further down.
     */
    public static GradientDrawable createRoundedBorderDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        return gradientDrawable;
    }

    /**
     * Black key with cyan digit text, used by the secure numeric pad. The 40 sp size is in scaled
     * units (unit 2), so it follows the user's font-size setting.
     */
    public static Button createKeyButton(Context context, int i) {
        Button button = new Button(context);
        button.setId(i);
        button.setBackgroundColor(-16777216);
        button.setGravity(17);
        button.setTextColor(Color.parseColor("#00FFFF"));
        button.setTextSize(2, 40.0f);
        button.setVisibility(0);
        return button;
    }

    /**
     * One PIN digit cell. The length filter keeps it to a single character, and because it is not
     * focusable, touching it never opens the system soft keyboard. Input has to come from the
     * on-screen keys. The hint is shown while the cell is empty.
     */
    private static EditText createPinBox(Context context, int i, String str) {
        EditText editText = new EditText(context);
        editText.setId(i);
        editText.setBackgroundColor(-16777216);
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(2, 35.0f);
        editText.setTextColor(-1);
        editText.setHint(str);
        editText.setHintTextColor(-1);
        return editText;
    }

    /**
     * The display size is normalised so that height holds the shorter side and i the longer side,
     * whatever the current rotation. For example, 1920x1080 in landscape or 1080x1920 in portrait
     * both give height=1080 and i=1920. From that, each key is i2=360 wide and i3=288 tall.
     */
    public static LinearLayout buildSecureKeyboardView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        int i;
        // On a square display the else branch runs, and both sides stay equal.
        if (height > width) {
            i = height;
            height = width;
        } else {
            i = width;
        }
        // Three keys per row, each a third of the short side. The key height is 80% of the key
        // width.
        int i2 = height / 3;
        int i3 = (int) (i2 * 0.8d);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(height, i));
        linearLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        linearLayout.setGravity(17);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(0);
        LinearLayout generateLinearLayout = new LinearLayout(context);
        generateLinearLayout.setGravity(17);
        generateLinearLayout.setOrientation(0);
        generateLinearLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        LinearLayout generateLinearLayout2 = new LinearLayout(context);
        generateLinearLayout2.setGravity(17);
        generateLinearLayout2.setOrientation(0);
        generateLinearLayout2.setBackgroundColor(-1);
        LinearLayout linearLayout2 = generateLinearLayout(context);
        linearLayout2.setId(537067527);
        linearLayout2.setGravity(8388613);
        LinearLayout linearLayout3 = generateLinearLayout(context);
        linearLayout3.setGravity(8388613);
        linearLayout3.setBackgroundColor(Color.parseColor("#F1F1F1"));
        TextView textView = new TextView(context);
        AssetManager assets = context.getAssets();
        // If the asset cannot be opened, the stream stays null and is still passed on to drawable
        // creation.
        InputStream inputStream = null;
        try {
            InputStream open = assets.open("lock_icon.png");
            inputStream = open;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream, null);
        textView.setGravity(8388613);
        textView.setBackground(createFromStream);
        textView.setVisibility(0);
        // Vertical sizes below are fractions of the long side. With i=1920, the lock icon is 48 px
        // square and the title row is 115 px tall.
        double d = i;
        linearLayout3.addView(textView, new LinearLayout.LayoutParams((int) (d * 0.025d), (int) (d * 0.025d)));
        generateLinearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-2, -2));
        TextView textView2 = new TextView(context);
        textView2.setId(536870912);
        textView2.setBackgroundColor(Color.parseColor("#F1F1F1"));
        textView2.setGravity(8388611);
        textView2.setTextColor(Color.parseColor("#5F5F5F"));
        textView2.setTextSize(2, 18.0f);
        textView2.setText("  慧签数字证书认证");
        textView2.setVisibility(0);
        generateLinearLayout.addView(textView2, new LinearLayout.LayoutParams(-2, -2));
        linearLayout.addView(generateLinearLayout, new LinearLayout.LayoutParams(-2, (int) (d * 0.06d)));
        TextView textView3 = new TextView(context);
        textView3.setId(536870912);
        textView3.setBackgroundColor(-16777216);
        textView3.setGravity(17);
        textView3.setTextColor(-1);
        textView3.setTextSize(2, 20.0f);
        textView3.setText("请确认本人操作");
        textView3.setVisibility(0);
        // The prompt text is 8% of the long side tall, but its row is only 6%, so the row's height
        // bounds what is shown.
        generateLinearLayout2.addView(textView3, new LinearLayout.LayoutParams(height, (int) (d * 0.08d)));
        linearLayout.addView(generateLinearLayout2, new LinearLayout.LayoutParams(height, (int) (0.06d * d)));
        LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setBackgroundColor(-16777216);
        linearLayout4.setGravity(17);
        linearLayout4.setOrientation(1);
        LinearLayout linearLayout5 = new LinearLayout(context);
        linearLayout5.setBackgroundColor(-16777216);
        linearLayout5.setGravity(17);
        linearLayout5.setOrientation(0);
        // Six PIN cells, each 12% of the short side wide. Together they take 72% of the width, for
        // example 6 x 129 = 774 px out of 1080. Each cell is 12% of the long side tall.
        int i5 = (int) (height * 0.12d);
        int i6 = (int) (d * 0.12d);
        // The ids of the six cells run consecutively from 553648128. Code that walks the cells by
        // id depends on that order and spacing.
        linearLayout5.addView(createPinBox(context, 553648128, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout5.addView(createPinBox(context, 553648129, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout5.addView(createPinBox(context, 553648130, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout5.addView(createPinBox(context, 553648131, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout5.addView(createPinBox(context, 553648132, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout5.addView(createPinBox(context, 553648133, "一"), new LinearLayout.LayoutParams(i5, i6));
        linearLayout4.addView(linearLayout5, new LinearLayout.LayoutParams(-1, -1));
        linearLayout.addView(linearLayout4, new LinearLayout.LayoutParams(height, i6));
        // A 2 px divider is a plain TextView with a background colour. Using the layout params for
        // its size is what makes it visible.
        linearLayout.addView(createDivider(context), new LinearLayout.LayoutParams(height, 2));
        LinearLayout linearLayout6 = new LinearLayout(context);
        linearLayout6.setBackgroundColor(-16777216);
        linearLayout6.setGravity(17);
        linearLayout6.setOrientation(0);
        LinearLayout linearLayout7 = generateLinearLayout(context);
        linearLayout7.setId(537067525);
        linearLayout7.setOrientation(1);
        LinearLayout linearLayout8 = generateLinearLayout(context);
        linearLayout8.setOrientation(0);
        // The digit key ids run consecutively from 536875009 for "1" up to 536875018 for "0".
        Button createKeyButton = createKeyButton(context, 536875009);
        createKeyButton.setText("1");
        linearLayout8.addView(createKeyButton, new LinearLayout.LayoutParams(i2, i3));
        linearLayout8.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton2 = createKeyButton(context, 536875010);
        createKeyButton2.setText("2");
        linearLayout8.addView(createKeyButton2, new LinearLayout.LayoutParams(i2, i3));
        linearLayout8.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton3 = createKeyButton(context, 536875011);
        createKeyButton3.setText("3");
        linearLayout8.addView(createKeyButton3, new LinearLayout.LayoutParams(i2, i3));
        linearLayout7.addView(linearLayout8, new LinearLayout.LayoutParams(height, i3));
        linearLayout7.addView(createDivider(context), new LinearLayout.LayoutParams(height, 2));
        LinearLayout linearLayout9 = generateLinearLayout(context);
        linearLayout9.setOrientation(0);
        Button createKeyButton4 = createKeyButton(context, 536875012);
        createKeyButton4.setText("4");
        linearLayout9.addView(createKeyButton4, new LinearLayout.LayoutParams(i2, i3));
        linearLayout9.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton5 = createKeyButton(context, 536875013);
        createKeyButton5.setText("5");
        linearLayout9.addView(createKeyButton5, new LinearLayout.LayoutParams(i2, i3));
        linearLayout9.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton6 = createKeyButton(context, 536875014);
        createKeyButton6.setText("6");
        linearLayout9.addView(createKeyButton6, new LinearLayout.LayoutParams(i2, i3));
        linearLayout7.addView(linearLayout9, new LinearLayout.LayoutParams(height, i3));
        linearLayout7.addView(createDivider(context), new LinearLayout.LayoutParams(height, 2));
        LinearLayout linearLayout10 = generateLinearLayout(context);
        linearLayout10.setOrientation(0);
        Button createKeyButton7 = createKeyButton(context, 536875015);
        createKeyButton7.setText("7");
        linearLayout10.addView(createKeyButton7, new LinearLayout.LayoutParams(i2, i3));
        linearLayout10.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton8 = createKeyButton(context, 536875016);
        createKeyButton8.setText("8");
        linearLayout10.addView(createKeyButton8, new LinearLayout.LayoutParams(i2, i3));
        linearLayout10.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton9 = createKeyButton(context, 536875017);
        createKeyButton9.setText("9");
        linearLayout10.addView(createKeyButton9, new LinearLayout.LayoutParams(i2, i3));
        linearLayout7.addView(linearLayout10, new LinearLayout.LayoutParams(height, i3));
        linearLayout7.addView(createDivider(context), new LinearLayout.LayoutParams(height, 2));
        LinearLayout linearLayout11 = generateLinearLayout(context);
        linearLayout11.setOrientation(0);
        LinearLayout linearLayout12 = generateLinearLayout(context);
        linearLayout12.setId(537067527);
        linearLayout12.setBackgroundColor(-16777216);
        // The bottom-left cell holds a function button sized 1/12 of the width by 4.5% of the long
        // side. It is wrapped in its own container so the container keeps the full key size while
        // the icon stays small.
        Button createFunctionButton = createFunctionButton(context, 536879104);
        createFunctionButton.setGravity(0);
        InputStream inputStream2 = null;
        try {
            InputStream open2 = assets.open("black_hide_icon.png");
            inputStream2 = open2;
        } catch (IOException e2) {
        }
        createFunctionButton.setBackground(Drawable.createFromStream(inputStream2, null));
        linearLayout12.addView(createFunctionButton, new LinearLayout.LayoutParams(height / 12, (int) (0.045d * d)));
        linearLayout11.addView(linearLayout12, new LinearLayout.LayoutParams(i2, i3));
        linearLayout11.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        Button createKeyButton10 = createKeyButton(context, 536875018);
        createKeyButton10.setText("0");
        linearLayout11.addView(createKeyButton10, new LinearLayout.LayoutParams(i2, i3));
        linearLayout11.addView(createDivider(context), new LinearLayout.LayoutParams(2, i3));
        LinearLayout linearLayout13 = generateLinearLayout(context);
        linearLayout13.setId(537067526);
        linearLayout13.setBackgroundColor(-16777216);
        Button createFunctionButton2 = createFunctionButton(context, 536879106);
        createFunctionButton2.setGravity(0);
        InputStream inputStream3 = null;
        try {
            InputStream open3 = assets.open("black_del_icon.png");
            inputStream3 = open3;
        } catch (IOException e3) {
        }
        createFunctionButton2.setBackground(Drawable.createFromStream(inputStream3, null));
        // The second function button sits in the bottom-right cell. Its size is 1/11 of the width
        // by 3.5% of the long side.
        linearLayout13.addView(createFunctionButton2, new LinearLayout.LayoutParams(height / 11, (int) (0.035d * d)));
        linearLayout11.addView(linearLayout13, new LinearLayout.LayoutParams(i2, i3));
        linearLayout7.addView(linearLayout11, new LinearLayout.LayoutParams(height, i3));
        linearLayout6.addView(linearLayout7, new LinearLayout.LayoutParams(height, -2));
        linearLayout.addView(linearLayout6, new LinearLayout.LayoutParams(height, -2));
        return linearLayout;
    }

    /**
     * Letter keyboard for the password dialog. It starts GONE (visibility 8), while the compact
     * keyboard built alongside it starts visible, so switching between them means toggling both. i
     * is the width, i2 the height, and i3 the margin around each key.
     */
    private static LinearLayout buildLetterKeyboard(Context context, int i, int i2, int i3) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(805306368);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(i, i2));
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(17);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(8);
        // This single LayoutParams object is shared by every key in the layout. Changing its
        // margins or weight afterwards changes all keys at once. A width of 0 with weight 1 splits
        // each row evenly among its keys.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        layoutParams.setMargins(i3, i3, i3, i3);
        LinearLayout generateLinearLayout = generateLinearLayout(context);
        // Row 1 uses ids 805437440 to 805437445. The ids continue without gaps through the
        // following rows: 805437446 for row 2, 805437452 for row 3, 805437458 for row 4 and
        // 805437462 for row 5. Each label is looked up in LETTER_KEYS by id. An id missing from
        // the map gives the text "null", because String.valueOf is applied to a null object.
        for (int i4 = 0; i4 < 6; i4++) {
            int i5 = 805437440 + i4;
            Button generateButton = createPlainButton(context, i5);
            generateButton.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i5))));
            applyKeyStyle(generateButton, Color.parseColor("#D2D2D2"));
            generateLinearLayout.addView(generateButton, layoutParams);
        }
        // Each of the five rows gets weight 1, so each takes a fifth of the keyboard height.
        linearLayout.addView(generateLinearLayout, new LinearLayout.LayoutParams(i, 0, 1.0f));
        LinearLayout generateLinearLayout2 = generateLinearLayout(context);
        for (int i6 = 0; i6 < 6; i6++) {
            int i7 = 805437446 + i6;
            Button generateButton2 = createPlainButton(context, i7);
            generateButton2.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i7))));
            applyKeyStyle(generateButton2, Color.parseColor("#D2D2D2"));
            generateLinearLayout2.addView(generateButton2, layoutParams);
        }
        linearLayout.addView(generateLinearLayout2, new LinearLayout.LayoutParams(i, 0, 1.0f));
        LinearLayout generateLinearLayout3 = generateLinearLayout(context);
        for (int i8 = 0; i8 < 6; i8++) {
            int i9 = 805437452 + i8;
            Button generateButton3 = createPlainButton(context, i9);
            generateButton3.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i9))));
            applyKeyStyle(generateButton3, Color.parseColor("#D2D2D2"));
            generateLinearLayout3.addView(generateButton3, layoutParams);
        }
        linearLayout.addView(generateLinearLayout3, new LinearLayout.LayoutParams(i, 0, 1.0f));
        LinearLayout generateLinearLayout4 = generateLinearLayout(context);
        // The "123" key switches to the compact keyboard. Its id is outside the letter range, so
        // it is not looked up in LETTER_KEYS.
        Button generateButton4 = createPlainButton(context, 805306376);
        generateButton4.setText("123");
        applyKeyStyle(generateButton4, Color.parseColor("#D2D2D2"));
        generateLinearLayout4.addView(generateButton4, layoutParams);
        for (int i10 = 0; i10 < 4; i10++) {
            int i11 = 805437458 + i10;
            Button generateButton5 = createPlainButton(context, i11);
            generateButton5.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i11))));
            applyKeyStyle(generateButton5, Color.parseColor("#D2D2D2"));
            generateLinearLayout4.addView(generateButton5, layoutParams);
        }
        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(805306372);
        // This delete key builds its own white rounded background, because it is an ImageButton
        // and applyKeyStyle accepts only a Button.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream inputStream = null;
        try {
            InputStream open = context.getAssets().open("delete.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream, null);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setBackground(gradientDrawable);
        imageButton.setImageDrawable(createFromStream);
        // The 50 px padding on each side shrinks the icon inside the key. On a small key, this
        // padding can leave little room for the image.
        imageButton.setPadding(50, 50, 50, 50);
        generateLinearLayout4.addView(imageButton, layoutParams);
        linearLayout.addView(generateLinearLayout4, new LinearLayout.LayoutParams(i, 0, 1.0f));
        LinearLayout generateLinearLayout5 = generateLinearLayout(context);
        ImageButton imageButton2 = new ImageButton(context);
        imageButton2.setId(805306371);
        InputStream inputStream2 = null;
        try {
            InputStream open2 = context.getAssets().open("shiftlowercase.png");
            inputStream2 = open2;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Drawable createFromStream2 = Drawable.createFromStream(inputStream2, null);
        imageButton2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The shift key has no background, unlike the other keys in the row.
        imageButton2.setBackground(null);
        imageButton2.setImageDrawable(createFromStream2);
        generateLinearLayout5.addView(imageButton2, layoutParams);
        for (int i12 = 0; i12 < 4; i12++) {
            int i13 = 805437462 + i12;
            Button generateButton6 = createPlainButton(context, i13);
            generateButton6.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i13))));
            applyKeyStyle(generateButton6, Color.parseColor("#D2D2D2"));
            generateLinearLayout5.addView(generateButton6, layoutParams);
        }
        // The "done" key has a solid blue rounded background and white text, so it stands apart
        // from the white letter keys.
        Button generateButton7 = createPlainButton(context, 805306373);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable2.setColor(Color.parseColor("#2276FF"));
        gradientDrawable2.setCornerRadius(15);
        gradientDrawable2.setStroke(1, Color.parseColor("#D2D2D2"));
        generateButton7.setBackground(gradientDrawable2);
        generateButton7.setTextColor(-1);
        generateButton7.setText("完成");
        generateLinearLayout5.addView(generateButton7, layoutParams);
        linearLayout.addView(generateLinearLayout5, new LinearLayout.LayoutParams(i, 0, 1.0f));
        return linearLayout;
    }

    /**
     * The second argument is never read; every key gets a white background and dark grey text.
     * Each call also replaces cachedDrawable.
     */
    private static void applyKeyStyle(Button button, int i) {
        cachedDrawable = createRoundedBorderDrawable();
        cachedDrawable.setColor(-1);
        button.setBackground(cachedDrawable);
        button.setTextColor(Color.parseColor("#5B5B5B"));
    }

    /**
     * White button with blue 20 sp text. The keypads restyle it afterwards through applyKeyStyle.
     */
    public static Button createActionButton(Context context, int i) {
        Button button = new Button(context);
        button.setId(i);
        button.setBackgroundColor(-1);
        button.setGravity(17);
        button.setTextColor(-16747576);
        button.setTextSize(2, 20.0f);
        button.setVisibility(0);
        return button;
    }

    /**
     * Compact numeric keyboard. The digit column and the action column are split 3:1 by weight. It
     * starts visible.
     */
    private static LinearLayout buildCompactKeyboard(Context context, int i, int i2, int i3) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(268435456);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(i, i2));
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(17);
        linearLayout.setOrientation(0);
        linearLayout.setVisibility(0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        layoutParams.setMargins(i3, i3, i3, i3);
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(0, i2, 3.0f));
        linearLayout2.setGravity(17);
        linearLayout2.setOrientation(1);
        LinearLayout generateLinearLayout = generateLinearLayout(context);
        // Digit key ids run from 805371905 to 805371914, three per row, with the last one alone in
        // the fourth row. Labels come from DIGIT_KEYS by id.
        for (int i4 = 0; i4 < 3; i4++) {
            int i5 = 805371905 + i4;
            Button generateButton = createPlainButton(context, i5);
            generateButton.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(i5))));
            applyKeyStyle(generateButton, Color.parseColor("#D2D2D2"));
            generateLinearLayout.addView(generateButton, layoutParams);
        }
        linearLayout2.addView(generateLinearLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout generateLinearLayout2 = generateLinearLayout(context);
        for (int i6 = 0; i6 < 3; i6++) {
            int i7 = 805371908 + i6;
            Button generateButton2 = createPlainButton(context, i7);
            generateButton2.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(i7))));
            applyKeyStyle(generateButton2, Color.parseColor("#D2D2D2"));
            generateLinearLayout2.addView(generateButton2, layoutParams);
        }
        linearLayout2.addView(generateLinearLayout2, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout generateLinearLayout3 = generateLinearLayout(context);
        for (int i8 = 0; i8 < 3; i8++) {
            int i9 = 805371911 + i8;
            Button generateButton3 = createPlainButton(context, i9);
            generateButton3.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(i9))));
            applyKeyStyle(generateButton3, Color.parseColor("#D2D2D2"));
            generateLinearLayout3.addView(generateButton3, layoutParams);
        }
        linearLayout2.addView(generateLinearLayout3, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout generateLinearLayout4 = generateLinearLayout(context);
        // The fourth row has a single key, which stretches across the whole row through the shared
        // weight-1 params.
        Button generateButton4 = createPlainButton(context, 805371914);
        generateButton4.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(805371914)));
        applyKeyStyle(generateButton4, Color.parseColor("#D2D2D2"));
        generateLinearLayout4.addView(generateButton4, layoutParams);
        linearLayout2.addView(generateLinearLayout4, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, i2, 1.0f));
        linearLayout3.setGravity(17);
        linearLayout3.setOrientation(1);
        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(268501002);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#A8B2BA"));
        InputStream inputStream = null;
        try {
            InputStream open = context.getAssets().open("delete.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream, null);
        // CENTER_CROP combined with 110 px padding means that, on a key smaller than 220 px in
        // either direction, no room is left for the icon.
        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageButton.setBackground(gradientDrawable);
        imageButton.setImageDrawable(createFromStream);
        imageButton.setPadding(110, 110, 110, 110);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        layoutParams2.setMargins(i3, i3, i3, i3);
        linearLayout3.addView(imageButton, layoutParams2);
        Button generateButton5 = createPlainButton(context, 268501004);
        generateButton5.setText("ABC");
        applyKeyStyle(generateButton5, Color.parseColor("#D2D2D2"));
        // Each right-column key gets its own params object, so margins stay the same while the
        // weights differ.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        layoutParams3.setMargins(i3, i3, i3, i3);
        linearLayout3.addView(generateButton5, layoutParams3);
        Button createActionButton = createPlainButton(context, 268501003);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable2.setColor(Color.parseColor("#2276FF"));
        gradientDrawable2.setCornerRadius(15);
        gradientDrawable2.setStroke(1, Color.parseColor("#D2D2D2"));
        createActionButton.setBackground(gradientDrawable2);
        createActionButton.setTextColor(-1);
        createActionButton.setText("完成");
        // With weight 2, the "done" key takes half of the right column; delete and "ABC" take a
        // quarter each.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, 0, 2.0f);
        layoutParams4.setMargins(i3, i3, i3, i3);
        linearLayout3.addView(createActionButton, layoutParams4);
        // The two columns are added without explicit params, so the layout params set on them
        // earlier are what size them.
        linearLayout.addView(linearLayout2);
        linearLayout.addView(linearLayout3);
        return linearLayout;
    }

    /**
     * Divider line; its size comes entirely from the layout params it is added with.
     */
    public static TextView createDivider(Context context) {
        int parseColor = Color.parseColor("#B4B4B4");
        TextView textView = new TextView(context);
        textView.setBackgroundColor(parseColor);
        return textView;
    }

    /**
     * Light grey key with grey text, used by the PIN-entry pad.
     */
    public static Button createGrayKeyButton(Context context, int i) {
        Button button = new Button(context);
        button.setId(i);
        button.setBackgroundColor(-657931);
        button.setGravity(17);
        button.setTextColor(-6710887);
        button.setTextSize(2, 20.0f);
        button.setVisibility(0);
        return button;
    }

    /**
     * Full keyboard sized from the display. height becomes the short side, and i is 70% of the
     * long side. For example, 1080x1920 gives height=1080 and i=1344.
     */
    public static LinearLayout buildNumericKeypad(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        int i;
        if (height > width) {
            i = (int) (height * 0.7d);
            height = width;
        } else {
            i = (int) (width * 0.7d);
        }
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(height, i));
        linearLayout.setBackgroundColor(-1);
        linearLayout.setGravity(17);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(0);
        // Fixed-pixel spacers such as this 5 px one do not scale with the screen, unlike the
        // fractional sizes.
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, 5));
        RelativeLayout generateRelativeLayout = new RelativeLayout(context);
        generateRelativeLayout.setBackgroundColor(-1);
        generateRelativeLayout.setGravity(17);
        InputStream inputStream = null;
        ImageView imageView = new ImageView(context);
        try {
            InputStream open = context.getAssets().open("logo.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(Drawable.createFromStream(inputStream, null));
        imageView.setId(805306375);
        RelativeLayout generateRelativeLayout2 = new RelativeLayout(context);
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(2, 20.0f);
        editText.setBackgroundColor(0);
        Button createActionButton = createActionButton(context, 805306374);
        createActionButton.setText("忘记证书密码");
        createActionButton.setTextSize(18.0f);
        createActionButton.setTextColor(Color.parseColor("#5596DF"));
        createActionButton.setVisibility(8);
        // The logo is 70% of the width and half the height of the input band (15% of i). Rule 13
        // centres it in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (0.7d * height), (int) (i * 0.15d * 0.5d));
        layoutParams.addRule(13);
        imageView.setLayoutParams(layoutParams);
        generateRelativeLayout2.addView(imageView);
        // The text field is added after the logo and fills the same RelativeLayout, so it is drawn
        // on top of the logo.
        generateRelativeLayout2.addView(editText, new RelativeLayout.LayoutParams(-1, -1));
        generateRelativeLayout.addView(generateRelativeLayout2, new LinearLayout.LayoutParams(height, (int) (i * 0.15d)));
        linearLayout.addView(generateRelativeLayout, new LinearLayout.LayoutParams(height, (int) (i * 0.15d)));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, 20));
        // Key width is 8.9% of the short side, and the gaps are 1% of it, written as
        // 0.010000000000000009. A ten-key row therefore takes 10 x 8.9% + 9 x 1% = 98% of the
        // width. At 1080 px that is 96 px keys, 10 px gaps and a key height of 147 px for i=1344.
        int i2 = (int) (0.089d * height);
        int i3 = (int) (0.11d * i);
        int i4 = (int) (height * 0.015d);
        LinearLayout generateLinearLayout = generateLinearLayout(context);
        for (int i5 = 0; i5 < 10; i5++) {
            int i6 = 805371905 + i5;
            Button createActionButton2 = createActionButton(context, i6);
            createActionButton2.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(i6))));
            applyKeyStyle(createActionButton2, Color.parseColor("#D2D2D2"));
            generateLinearLayout.addView(createActionButton2, new LinearLayout.LayoutParams(i2, i3));
            // The spacer is skipped after the last key, so there is no trailing gap.
            if (i5 < 9) {
                generateLinearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.010000000000000009d), i3));
            }
        }
        linearLayout.addView(generateLinearLayout, new LinearLayout.LayoutParams(height, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, i4));
        LinearLayout generateLinearLayout2 = generateLinearLayout(context);
        for (int i7 = 0; i7 < 10; i7++) {
            // The letter rows reuse the id range of the letter keyboard: ids 805437440 to
            // 805437449 here, then 805437450 to 805437458, then 805437459 to 805437465. Keys with
            // the same id in both keyboards are told apart only by which view tree they belong to.
            int i8 = 805437440 + i7;
            Button createActionButton3 = createActionButton(context, i8);
            createActionButton3.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i8))));
            applyKeyStyle(createActionButton3, Color.parseColor("#D2D2D2"));
            generateLinearLayout2.addView(createActionButton3, new LinearLayout.LayoutParams(i2, i3));
            if (i7 < 9) {
                generateLinearLayout2.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.010000000000000009d), i3));
            }
        }
        linearLayout.addView(generateLinearLayout2, new LinearLayout.LayoutParams(height, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, i4));
        LinearLayout generateLinearLayout3 = generateLinearLayout(context);
        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(805306371);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(Color.parseColor("#E3E7E9"));
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream inputStream2 = null;
        try {
            InputStream open2 = context.getAssets().open("shiftlowercase.png");
            inputStream2 = open2;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        imageButton.setImageDrawable(Drawable.createFromStream(inputStream2, null));
        imageButton.setBackground(gradientDrawable);
        generateLinearLayout3.addView(imageButton, new LinearLayout.LayoutParams(i2, i3));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.010000000000000009d), i3));
        // Nine letters plus the shift key fill the third row. Eight gaps separate the nine
        // letters.
        for (int i9 = 0; i9 < 9; i9++) {
            int i10 = 805437450 + i9;
            Button createActionButton4 = createActionButton(context, i10);
            createActionButton4.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i10))));
            applyKeyStyle(createActionButton4, 0);
            generateLinearLayout3.addView(createActionButton4, new LinearLayout.LayoutParams(i2, i3));
            if (i9 < 8) {
                generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.010000000000000009d), i3));
            }
        }
        linearLayout.addView(generateLinearLayout3, new LinearLayout.LayoutParams(height, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, i4));
        LinearLayout generateLinearLayout4 = generateLinearLayout(context);
        generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(1, i3));
        Button createActionButton5 = createActionButton(context, 805306373);
        GradientDrawable createRoundedBorderDrawable = createRoundedBorderDrawable();
        createRoundedBorderDrawable.setColor(Color.parseColor("#E3E7E9"));
        createActionButton5.setBackground(createRoundedBorderDrawable);
        createActionButton5.setTextColor(Color.parseColor("#A1A1A1"));
        createActionButton5.setText("确定");
        // The two outer keys of the last row share whatever width is left after seven keys and ten
        // gaps of 10% of a key width, half each. With height=1080 and i2=96, this is (1080 - 672 -
        // 96) / 2 = 156 px.
        generateLinearLayout4.addView(createActionButton5, new LinearLayout.LayoutParams((int) ((height - (i2 * 7) - ((i2 * 10) * 0.1d)) / 2.0d), i3));
        int i11 = (int) (i2 * 0.1d);
        generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(i11, i3));
        for (int i12 = 0; i12 < 7; i12++) {
            int i13 = 805437459 + i12;
            Button createActionButton6 = createActionButton(context, i13);
            applyKeyStyle(createActionButton6, 0);
            createActionButton6.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i13))));
            generateLinearLayout4.addView(createActionButton6, new LinearLayout.LayoutParams(i2, i3));
            // The loop runs only while i12 is below 7, so this condition always holds and every
            // one of the seven keys is followed by a gap.
            if (i12 < 7) {
                generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(i11, i3));
            }
        }
        ImageButton imageButton2 = new ImageButton(context);
        imageButton2.setId(805306372);
        GradientDrawable createRoundedBorderDrawable2 = createRoundedBorderDrawable();
        createRoundedBorderDrawable2.setColor(Color.parseColor("#E3E7E9"));
        imageButton2.setBackground(createRoundedBorderDrawable2);
        InputStream inputStream3 = null;
        try {
            InputStream open3 = context.getAssets().open("btn_delete_full.png");
            inputStream3 = open3;
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream3, null);
        imageButton2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton2.setImageDrawable(createFromStream);
        generateLinearLayout4.addView(imageButton2, new LinearLayout.LayoutParams((int) ((height - (i2 * 7) - ((i2 * 10) * 0.1d)) / 2.0d), i3));
        linearLayout.addView(generateLinearLayout4, new LinearLayout.LayoutParams(height, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(height, 1));
        LinearLayout generateLinearLayout5 = generateLinearLayout(context);
        generateLinearLayout5.addView(createSpacer(context), new LinearLayout.LayoutParams(1, i3));
        // The bottom margin row is 1% of the keyboard height.
        linearLayout.addView(generateLinearLayout5, new LinearLayout.LayoutParams(height, (int) (i * 0.01d)));
        return linearLayout;
    }

    /**
     * White button with blue 18 sp text and no visibility change. The letter and compact keyboards
     * use it as a base before restyling.
     */
    public static Button createPlainButton(Context context, int i) {
        Button button = new Button(context);
        button.setId(i);
        button.setBackgroundColor(-1);
        button.setGravity(17);
        button.setTextColor(-16747576);
        button.setTextSize(2, 18.0f);
        return button;
    }

    /**
     * Light grey filler whose size comes only from the layout params it is added with.
     */
    public static TextView createSpacer(Context context) {
        int parseColor = Color.parseColor("#E9E9E9");
        TextView textView = new TextView(context);
        textView.setBackgroundColor(parseColor);
        return textView;
    }

    public static Button createFunctionButton(Context context, int i) {
        Button button = new Button(context);
        button.setId(i);
        button.setBackgroundColor(-1381654);
        button.setGravity(17);
        button.setTextColor(-6710887);
        button.setTextSize(2, 20.0f);
        button.setVisibility(0);
        return button;
    }

    /**
     * Shared row container: horizontal, centred, and filled with the keyboard background colour.
     */
    public static LinearLayout generateLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(17);
        linearLayout.setOrientation(0);
        return linearLayout;
    }

    /**
     * Password dialog with a dimmed full-screen mask, a centred input card, and the two keyboards
     * stacked at the bottom (gravity 80 is BOTTOM). It casts the context to Activity when it needs
     * to force portrait, so that path requires an Activity context.
     */
    public static LinearLayout buildPasswordDialog(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        // When the screen is not in portrait and is wider than tall, portrait is requested and the
        // two sides are read back swapped. This makes height the longer side and width the shorter
        // one before any sizes are computed from them.
        if (context.getResources().getConfiguration().orientation != 1 && height < width) {
            ((Activity) context).setRequestedOrientation(1);
            height = windowManager.getDefaultDisplay().getWidth();
            width = windowManager.getDefaultDisplay().getHeight();
        }
        double d = width;
        // The key margin is 0.6% of the width; at 1080 px wide that is 6 px.
        int i2 = (int) (d * 0.006d);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setBackgroundColor(KeyboardConstants.MASK_BACKGROUND_COLOR);
        linearLayout.setGravity(80);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(0);
        LinearLayout generateLinearLayout = new LinearLayout(context);
        // The top 60% of the screen centres the card. The bottom 40% holds the keyboard (i4
        // below), so together they cover the screen height.
        generateLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * 0.6d)));
        generateLinearLayout.setGravity(17);
        LinearLayout generateLinearLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int) (height * 0.2d));
        int i3 = (int) (d * 0.087d);
        // The side margins are 8.7% of the width each, which makes the card about 83% of the
        // screen wide.
        layoutParams.setMargins(i3, 0, i3, 0);
        generateLinearLayout2.setLayoutParams(layoutParams);
        generateLinearLayout2.setOrientation(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(25);
        gradientDrawable.setColor(-1);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        generateLinearLayout2.setBackground(gradientDrawable);
        RelativeLayout generateRelativeLayout = new RelativeLayout(context);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        // The radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the top two corners are rounded, to match the top of the card.
        gradientDrawable2.setCornerRadii(new float[]{25.0f, 25.0f, 25.0f, 25.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawable2.setColor(Color.parseColor("#F3F3F3"));
        gradientDrawable2.setStroke(1, Color.parseColor("#D2D2D2"));
        generateRelativeLayout.setBackground(gradientDrawable2);
        LinearLayout generateLinearLayout3 = new LinearLayout(context);
        generateLinearLayout3.setGravity(17);
        ImageButton imageButton = new ImageButton(context);
        InputStream inputStream = null;
        try {
            InputStream open = context.getAssets().open("xin_icon.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream, null);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setBackground(null);
        imageButton.setImageDrawable(createFromStream);
        TextView textView = new TextView(context);
        textView.setText("请输入证书密码    ");
        textView.setTextColor(Color.parseColor("#5A5A5A"));
        textView.setTextSize(2, 17.0f);
        ImageButton imageButton2 = new ImageButton(context);
        imageButton2.setId(1073741825);
        InputStream inputStream2 = null;
        try {
            InputStream open2 = context.getAssets().open("close_icon.png");
            inputStream2 = open2;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Drawable createFromStream2 = Drawable.createFromStream(inputStream2, null);
        imageButton2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton2.setBackground(null);
        imageButton2.setImageDrawable(createFromStream2);
        // The close button is anchored to the right (rule 11) and centred vertically, while the
        // icon and title group is centred.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (0.1d * d), -1);
        layoutParams2.addRule(11);
        layoutParams2.addRule(13);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (0.1d * d), -1);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -1);
        layoutParams4.addRule(13);
        generateLinearLayout3.addView(imageButton, layoutParams3);
        generateLinearLayout3.addView(textView);
        generateRelativeLayout.addView(generateLinearLayout3, layoutParams4);
        generateRelativeLayout.addView(imageButton2, layoutParams2);
        LinearLayout generateLinearLayout4 = new LinearLayout(context);
        generateLinearLayout4.setGravity(17);
        generateLinearLayout4.setOrientation(1);
        LinearLayout generateLinearLayout5 = new LinearLayout(context);
        generateLinearLayout5.setGravity(17);
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Input type 128 is the password variation without the text class, so no transformation
        // hides the text: the keys write dots, or the plain text while the eye shows it.
        editText.setInputType(128);
        editText.setFocusable(false);
        editText.setTextSize(2, 20.0f);
        editText.setBackgroundColor(0);
        ImageButton imageButton3 = new ImageButton(context);
        imageButton3.setId(1073741826);
        InputStream inputStream3 = null;
        try {
            InputStream open3 = context.getAssets().open("show_password.png");
            inputStream3 = open3;
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        Drawable createFromStream3 = Drawable.createFromStream(inputStream3, null);
        imageButton3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton3.setBackground(createFromStream3);
        // The password field and the show-password toggle take 60% and 8% of the width. The 68%
        // underline below matches their combined width.
        generateLinearLayout5.addView(editText, (int) (d * 0.6d), -2);
        generateLinearLayout5.addView(imageButton3, (int) (d * 0.08d), -2);
        View view = new View(context);
        view.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        generateLinearLayout4.addView(generateLinearLayout5);
        generateLinearLayout4.addView(view, (int) (d * 0.68d), 2);
        // The header and the input area split the card 1:2 by weight.
        generateLinearLayout2.addView(generateRelativeLayout, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        generateLinearLayout2.addView(generateLinearLayout4, new LinearLayout.LayoutParams(-1, 0, 2.0f));
        generateLinearLayout.addView(generateLinearLayout2);
        linearLayout.addView(generateLinearLayout);
        int i4 = (int) (height * 0.4d);
        // Both keyboards get the same width, height and margin, because they take turns in the
        // same space. Only one is visible at a time, and the compact one is visible first.
        LinearLayout buildLetterKeyboard = buildLetterKeyboard(context, width, i4, i2);
        LinearLayout buildCompactKeyboard = buildCompactKeyboard(context, width, i4, i2);
        linearLayout.addView(buildLetterKeyboard);
        linearLayout.addView(buildCompactKeyboard);
        return linearLayout;
    }

    /**
     * PIN-entry view with six digit cells and a two-row pad. After the swap, height holds the
     * short side and width the long side; all vertical sizes are fractions of the long side (d).
     */
    public static LinearLayout buildPinEntryView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        if (height > width) {
            int i = height;
            height = width;
            width = i;
        }
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(height, width));
        linearLayout.setBackgroundColor(-1);
        linearLayout.setGravity(17);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(0);
        LinearLayout generateLinearLayout = new LinearLayout(context);
        generateLinearLayout.setBackgroundColor(-1);
        double d = width;
        // A blank band 1% of the long side tall sits above the title row.
        linearLayout.addView(generateLinearLayout, new LinearLayout.LayoutParams(height, (int) (0.01d * d)));
        LinearLayout generateLinearLayout2 = new LinearLayout(context);
        generateLinearLayout2.setGravity(17);
        generateLinearLayout2.setOrientation(0);
        generateLinearLayout2.setBackgroundColor(-1);
        LinearLayout linearLayout2 = generateLinearLayout(context);
        linearLayout2.setId(537067527);
        linearLayout2.setGravity(8388613);
        Button button = new Button(context);
        button.setId(536879104);
        button.setBackgroundColor(-855310);
        button.setGravity(8388613);
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            InputStream open = assets.open("btn_close.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        button.setBackground(Drawable.createFromStream(inputStream, null));
        // The close button is 3% of the long side square. Its container is 6% square, which leaves
        // room around the icon.
        linearLayout2.addView(button, new LinearLayout.LayoutParams((int) (0.03d * d), (int) (0.03d * d)));
        linearLayout2.setBackgroundColor(0);
        generateLinearLayout2.addView(linearLayout2, new LinearLayout.LayoutParams((int) (d * 0.06d), (int) (0.06d * d)));
        LinearLayout linearLayout3 = generateLinearLayout(context);
        linearLayout3.setGravity(8388613);
        linearLayout3.setBackgroundColor(-1);
        TextView textView = new TextView(context);
        InputStream inputStream2 = null;
        try {
            InputStream open2 = assets.open("lock_icon.png");
            inputStream2 = open2;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream2, null);
        textView.setGravity(8388613);
        textView.setBackground(createFromStream);
        textView.setVisibility(0);
        linearLayout3.addView(textView, new LinearLayout.LayoutParams((int) (d * 0.035d), (int) (0.035d * d)));
        generateLinearLayout2.addView(linearLayout3, new LinearLayout.LayoutParams((int) (height * 0.25d), (int) (0.06d * d)));
        TextView textView2 = new TextView(context);
        textView2.setId(536870912);
        textView2.setBackgroundColor(-1);
        textView2.setGravity(8388611);
        textView2.setTextColor(-6710887);
        textView2.setTextSize(2, 15.0f);
        textView2.setText("  慧签数字证书认证");
        textView2.setVisibility(0);
        generateLinearLayout2.addView(textView2, new LinearLayout.LayoutParams((int) (height * 0.7d), (int) (d * 0.06d)));
        linearLayout.addView(generateLinearLayout2, new LinearLayout.LayoutParams(height, (int) (0.06d * d)));
        LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setBackgroundColor(-1);
        linearLayout4.setGravity(17);
        linearLayout4.setOrientation(1);
        // The frame width is 72% of the short side plus 12 px, chosen to match the six 12% cells
        // and the 2 px separators between them. The 2 px lines above and below complete the box.
        linearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.72d) + 12, 2));
        LinearLayout generateLinearLayout3 = new LinearLayout(context);
        generateLinearLayout3.setBackgroundColor(-1);
        generateLinearLayout3.setGravity(17);
        generateLinearLayout3.setOrientation(0);
        // The cells are square, 12% of the short side on each side, for example 129 px on a 1080
        // px side.
        int i2 = (int) (height * 0.12d);
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        // Each cell takes one character only and is not focusable, so digits have to be set by
        // code handling the pad keys. The ids run consecutively from 553648128 to 553648133, the
        // same as in the secure pad.
        EditText editText = new EditText(context);
        editText.setId(553648128);
        editText.setBackgroundColor(-1);
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(1);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(2, 20.0f);
        editText.setTextColor(-13421773);
        generateLinearLayout3.addView(editText, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        EditText editText2 = new EditText(context);
        editText2.setId(553648129);
        editText2.setBackgroundColor(-1);
        editText2.setGravity(17);
        editText2.setScrollX(5);
        editText2.setScrollY(5);
        editText2.setSingleLine();
        editText2.setMaxEms(1);
        editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText2.setInputType(16);
        editText2.setFocusable(false);
        editText2.setTextSize(2, 20.0f);
        editText2.setTextColor(-13421773);
        generateLinearLayout3.addView(editText2, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        EditText editText3 = new EditText(context);
        editText3.setId(553648130);
        editText3.setBackgroundColor(-1);
        editText3.setGravity(17);
        editText3.setScrollX(5);
        editText3.setScrollY(5);
        editText3.setSingleLine();
        editText3.setMaxEms(1);
        editText3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText3.setInputType(16);
        editText3.setFocusable(false);
        editText3.setTextSize(2, 20.0f);
        editText3.setTextColor(-13421773);
        generateLinearLayout3.addView(editText3, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        EditText editText4 = new EditText(context);
        editText4.setId(553648131);
        editText4.setBackgroundColor(-1);
        editText4.setGravity(17);
        editText4.setScrollX(5);
        editText4.setScrollY(5);
        editText4.setSingleLine();
        editText4.setMaxEms(1);
        editText4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText4.setInputType(16);
        editText4.setFocusable(false);
        editText4.setTextSize(2, 20.0f);
        editText4.setTextColor(-13421773);
        generateLinearLayout3.addView(editText4, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        EditText editText5 = new EditText(context);
        editText5.setId(553648132);
        editText5.setBackgroundColor(-1);
        editText5.setGravity(17);
        editText5.setScrollX(5);
        editText5.setScrollY(5);
        editText5.setSingleLine();
        editText5.setMaxEms(1);
        editText5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText5.setInputType(16);
        editText5.setFocusable(false);
        editText5.setTextSize(2, 20.0f);
        editText5.setTextColor(-13421773);
        generateLinearLayout3.addView(editText5, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        EditText editText6 = new EditText(context);
        editText6.setId(553648133);
        editText6.setBackgroundColor(-1);
        editText6.setGravity(17);
        editText6.setScrollX(5);
        editText6.setScrollY(5);
        editText6.setSingleLine();
        editText6.setMaxEms(1);
        editText6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText6.setInputType(16);
        editText6.setFocusable(false);
        editText6.setTextSize(2, 20.0f);
        editText6.setTextColor(-13421773);
        generateLinearLayout3.addView(editText6, new LinearLayout.LayoutParams(i2, i2));
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams(2, i2));
        linearLayout4.addView(generateLinearLayout3, new LinearLayout.LayoutParams((int) (height * 0.72d) + 12, i2));
        linearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (height * 0.72d) + 12, 2));
        LinearLayout generateLinearLayout4 = new LinearLayout(context);
        generateLinearLayout4.setBackgroundColor(-1);
        generateLinearLayout4.setGravity(8388613);
        generateLinearLayout4.setOrientation(0);
        Button createActionButton = createActionButton(context, 536870916);
        createActionButton.setBackgroundColor(-1);
        createActionButton.setGravity(8388613);
        createActionButton.setText("忘记证书密码?");
        createActionButton.setTextSize(2, 15.0f);
        createActionButton.setTextColor(-16747576);
        generateLinearLayout4.addView(createActionButton);
        // The row for the forgot-password link is 82% of the short side wide and 9% of the long
        // side tall.
        linearLayout4.addView(generateLinearLayout4, new LinearLayout.LayoutParams((int) (height * 0.82d), (int) (0.09d * d)));
        linearLayout.addView(linearLayout4, new LinearLayout.LayoutParams(height, (int) (d * 0.19d)));
        LinearLayout generateLinearLayout5 = new LinearLayout(context);
        generateLinearLayout5.setBackgroundColor(-1);
        generateLinearLayout5.setGravity(17);
        generateLinearLayout5.setOrientation(0);
        LinearLayout linearLayout5 = generateLinearLayout(context);
        linearLayout5.setId(537067525);
        linearLayout5.setOrientation(1);
        LinearLayout linearLayout6 = generateLinearLayout(context);
        linearLayout6.setOrientation(0);
        Button createGrayKeyButton = createGrayKeyButton(context, 536875009);
        createGrayKeyButton.setText("1");
        // Keys are a sixth of the short side wide and 9% of the long side tall.
        int i3 = height / 6;
        linearLayout6.addView(createGrayKeyButton, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createGrayKeyButton2 = createGrayKeyButton(context, 536875010);
        createGrayKeyButton2.setText("2");
        linearLayout6.addView(createGrayKeyButton2, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createGrayKeyButton3 = createGrayKeyButton(context, 536875011);
        createGrayKeyButton3.setText("3");
        linearLayout6.addView(createGrayKeyButton3, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createGrayKeyButton4 = createGrayKeyButton(context, 536875012);
        createGrayKeyButton4.setText("4");
        linearLayout6.addView(createGrayKeyButton4, new LinearLayout.LayoutParams(i3, (int) (d * 0.09d)));
        Button createGrayKeyButton5 = createGrayKeyButton(context, 536875013);
        createGrayKeyButton5.setText("5");
        linearLayout6.addView(createGrayKeyButton5, new LinearLayout.LayoutParams(height / 5, (int) (0.09d * d)));
        Button createGrayKeyButton6 = createGrayKeyButton(context, 536875014);
        createGrayKeyButton6.setText("6");
        linearLayout6.addView(createGrayKeyButton6, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        linearLayout5.addView(linearLayout6, new LinearLayout.LayoutParams(height, (int) (d * 0.09d)));
        LinearLayout linearLayout7 = generateLinearLayout(context);
        // The first key in the second row is a blank function button.
        Button createFunctionButton = createFunctionButton(context, 536879105);
        createFunctionButton.setText("");
        linearLayout7.addView(createFunctionButton, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createFunctionButton2 = createFunctionButton(context, 536875015);
        createFunctionButton2.setText("7");
        linearLayout7.addView(createFunctionButton2, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createFunctionButton3 = createFunctionButton(context, 536875016);
        createFunctionButton3.setText("8");
        linearLayout7.addView(createFunctionButton3, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createFunctionButton4 = createFunctionButton(context, 536875017);
        createFunctionButton4.setText("9");
        linearLayout7.addView(createFunctionButton4, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        Button createFunctionButton5 = createFunctionButton(context, 536875018);
        createFunctionButton5.setText("0");
        linearLayout7.addView(createFunctionButton5, new LinearLayout.LayoutParams(i3, (int) (0.09d * d)));
        LinearLayout linearLayout8 = generateLinearLayout(context);
        linearLayout8.setId(537067526);
        linearLayout8.setBackgroundColor(-1381654);
        Button createFunctionButton6 = createFunctionButton(context, 536879106);
        createFunctionButton6.setGravity(0);
        InputStream inputStream3 = null;
        try {
            InputStream open3 = assets.open("btn_delete.png");
            inputStream3 = open3;
        } catch (IOException e3) {
        }
        createFunctionButton6.setBackground(Drawable.createFromStream(inputStream3, null));
        // The icon is sized 1/12 of the width by 4.5% of the long side, inside a full-size grey
        // cell, as in the secure pad.
        linearLayout8.addView(createFunctionButton6, new LinearLayout.LayoutParams(height / 12, (int) (0.045d * d)));
        linearLayout7.addView(linearLayout8, new LinearLayout.LayoutParams(i3, (int) (d * 0.09d)));
        linearLayout5.addView(linearLayout7, new LinearLayout.LayoutParams(height, (int) (d * 0.09d)));
        // Two rows of 9% each make up the 18% pad height.
        generateLinearLayout5.addView(linearLayout5, new LinearLayout.LayoutParams(height, (int) (d * 0.18d)));
        linearLayout.addView(generateLinearLayout5, new LinearLayout.LayoutParams(height, (int) (d * 0.18d)));
        return linearLayout;
    }

    /**
     * Tablet keyboard with the width taken from the full screen width. The context is cast to
     * Activity, so the caller must pass one.
     */
    public static LinearLayout buildTabletKeyboard(Context context) {
        AssetManager assets = context.getAssets();
        LinearLayout linearLayout = new LinearLayout(context);
        Activity activity = (Activity) context;
        int screenHeight = DeviceUtils.getScreenHeight(activity);
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        double d1 = screenHeight;
        // keyboard height: half the screen height in portrait, 70% otherwise
        int i = (int) (screenHeight > screenWidth ? d1 * 0.5d : d1 * 0.7d);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setBackgroundColor(0);
        linearLayout.setGravity(80);
        linearLayout.setOrientation(1);
        linearLayout.setVisibility(0);
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 2));
        RelativeLayout generateRelativeLayout = new RelativeLayout(context);
        generateRelativeLayout.setBackgroundColor(-1);
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        // The tablet input field accepts at most 12 characters, while the phone variants accept
        // 20.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(2, 20.0f);
        editText.setBackgroundColor(0);
        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(805306377);
        createRoundedBorderDrawable().setColor(-1);
        // The alpha byte of 00 makes the background fully transparent, so only the icon shows.
        imageButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        InputStream inputStream = null;
        try {
            InputStream open = assets.open("pad_close.png");
            inputStream = open;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable createFromStream = Drawable.createFromStream(inputStream, null);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setImageDrawable(createFromStream);
        ImageButton imageButton2 = new ImageButton(context);
        imageButton2.setId(805306384);
        createRoundedBorderDrawable().setColor(-1);
        imageButton2.setBackgroundColor(Color.parseColor("#00ffffff"));
        InputStream inputStream2 = null;
        try {
            InputStream open2 = assets.open("pad_shrik.png");
            inputStream2 = open2;
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Drawable createFromStream2 = Drawable.createFromStream(inputStream2, null);
        imageButton2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton2.setImageDrawable(createFromStream2);
        RelativeLayout generateRelativeLayout2 = new RelativeLayout(context);
        generateRelativeLayout2.addView(editText, new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout generateRelativeLayout3 = new RelativeLayout(context);
        double d2 = screenWidth;
        double d3 = i;
        // The close and shrink icons are each 3% of the width by a tenth of the keyboard height.
        generateRelativeLayout3.addView(imageButton, new LinearLayout.LayoutParams((int) (d2 * 0.03d), (int) (d3 * 0.1d)));
        generateRelativeLayout3.addView(imageButton2, new LinearLayout.LayoutParams((int) (d2 * 0.03d), (int) (d3 * 0.1d)));
        // After addView, the child's params are of type RelativeLayout.LayoutParams, so the cast
        // and the addRule calls apply to the button's position within its RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageButton2.getLayoutParams();
        layoutParams.addRule(11);
        layoutParams.setMargins(0, 0, (int) (d2 * 0.02d), 0);
        generateRelativeLayout3.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        // Rule 0 is LEFT_OF. It places the close button to the left of the view with id 805306384,
        // the shrink button, so that id has to stay in sync with the shrink button's id.
        layoutParams2.addRule(0, 805306384);
        layoutParams2.setMargins(0, 0, (int) (d2 * 0.02d), 0);
        generateRelativeLayout3.setLayoutParams(layoutParams2);
        // The input band is 70% of the width and the icon group 20%, both a tenth of the keyboard
        // height. The icon group is anchored right and the input centred.
        generateRelativeLayout.addView(generateRelativeLayout2, new RelativeLayout.LayoutParams((int) (d2 * 0.7d), (int) (d3 * 0.1d)));
        generateRelativeLayout.addView(generateRelativeLayout3, new RelativeLayout.LayoutParams((int) (d2 * 0.2d), (int) (d3 * 0.1d)));
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) generateRelativeLayout3.getLayoutParams();
        layoutParams3.addRule(11);
        generateRelativeLayout3.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) generateRelativeLayout2.getLayoutParams();
        layoutParams4.addRule(13);
        generateRelativeLayout2.setLayoutParams(layoutParams4);
        linearLayout.addView(generateRelativeLayout, new LinearLayout.LayoutParams(screenWidth, (int) (d3 * 0.1d)));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 20));
        // Same proportions as the phone keyboard, but measured against the screen width. For
        // example, with 2560 px: 227 px keys and 25 px gaps, so a ten-key row uses 98% of the
        // width.
        int i2 = (int) (0.089d * d2);
        int i3 = (int) (0.11d * d3);
        int i4 = (int) (0.015d * d2);
        LinearLayout generateLinearLayout = generateLinearLayout(context);
        for (int i5 = 0; i5 < 10; i5++) {
            int i6 = 805371905 + i5;
            Button createActionButton = createActionButton(context, i6);
            createActionButton.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(i6))));
            applyKeyStyle(createActionButton, Color.parseColor("#D2D2D2"));
            generateLinearLayout.addView(createActionButton, new LinearLayout.LayoutParams(i2, i3));
            if (i5 < 9) {
                generateLinearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (d2 * 0.010000000000000009d), i3));
            }
        }
        linearLayout.addView(generateLinearLayout, new LinearLayout.LayoutParams(screenWidth, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, i4));
        LinearLayout generateLinearLayout2 = generateLinearLayout(context);
        for (int i7 = 0; i7 < 10; i7++) {
            int i8 = 805437440 + i7;
            Button createActionButton2 = createActionButton(context, i8);
            createActionButton2.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i8))));
            applyKeyStyle(createActionButton2, Color.parseColor("#D2D2D2"));
            generateLinearLayout2.addView(createActionButton2, new LinearLayout.LayoutParams(i2, i3));
            if (i7 < 9) {
                generateLinearLayout2.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (d2 * 0.010000000000000009d), i3));
            }
        }
        linearLayout.addView(generateLinearLayout2, new LinearLayout.LayoutParams(screenWidth, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, i4));
        LinearLayout generateLinearLayout3 = generateLinearLayout(context);
        ImageButton imageButton3 = new ImageButton(context);
        imageButton3.setId(805306372);
        GradientDrawable createRoundedBorderDrawable = createRoundedBorderDrawable();
        createRoundedBorderDrawable.setColor(Color.parseColor("#E3E7E9"));
        imageButton3.setBackground(createRoundedBorderDrawable);
        InputStream inputStream3 = null;
        try {
            InputStream open3 = assets.open("pad_delete.png");
            inputStream3 = open3;
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        Drawable createFromStream3 = Drawable.createFromStream(inputStream3, null);
        imageButton3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton3.setImageDrawable(createFromStream3);
        for (int i9 = 0; i9 < 9; i9++) {
            int i10 = 805437450 + i9;
            Button createActionButton3 = createActionButton(context, i10);
            createActionButton3.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i10))));
            applyKeyStyle(createActionButton3, 0);
            generateLinearLayout3.addView(createActionButton3, new LinearLayout.LayoutParams(i2, i3));
            if (i9 < 8) {
                generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (d2 * 0.010000000000000009d), i3));
            }
        }
        // Here the delete key ends the third row, after an extra gap, instead of the shift key.
        generateLinearLayout3.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (d2 * 0.010000000000000009d), i3));
        generateLinearLayout3.addView(imageButton3, new LinearLayout.LayoutParams(i2, i3));
        linearLayout.addView(generateLinearLayout3, new LinearLayout.LayoutParams(screenWidth, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, i4));
        LinearLayout generateLinearLayout4 = generateLinearLayout(context);
        generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(1, i3));
        Button createActionButton4 = createActionButton(context, 805306373);
        GradientDrawable createRoundedBorderDrawable2 = createRoundedBorderDrawable();
        createRoundedBorderDrawable2.setColor(Color.parseColor("#78bbac"));
        createActionButton4.setBackground(createRoundedBorderDrawable2);
        createActionButton4.setTextColor(-1);
        createActionButton4.setText("确定");
        ImageButton imageButton4 = new ImageButton(context);
        imageButton4.setId(805306371);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(Color.parseColor("#E3E7E9"));
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream inputStream4 = null;
        try {
            InputStream open4 = assets.open("pad_shiftlowercase.png");
            inputStream4 = open4;
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        Drawable createFromStream4 = Drawable.createFromStream(inputStream4, null);
        imageButton4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton4.setImageDrawable(createFromStream4);
        imageButton4.setBackground(gradientDrawable);
        // The shift key and the "confirm" key flank the seven letters and share the leftover width
        // half each, as in the phone layout. With i2=227 this is (2560 - 1589 - 227) / 2 = 372 px
        // each.
        generateLinearLayout4.addView(imageButton4, new LinearLayout.LayoutParams((int) ((screenWidth - (i2 * 7) - ((i2 * 10) * 0.1d)) / 2.0d), i3));
        int i11 = (int) (i2 * 0.1d);
        generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(i11, i3));
        for (int i12 = 0; i12 < 7; i12++) {
            int i13 = 805437459 + i12;
            Button createActionButton5 = createActionButton(context, i13);
            applyKeyStyle(createActionButton5, 0);
            createActionButton5.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(i13))));
            generateLinearLayout4.addView(createActionButton5, new LinearLayout.LayoutParams(i2, i3));
            // This condition is always true inside the loop, so a gap follows every letter,
            // including the last one before "confirm".
            if (i12 < 7) {
                generateLinearLayout4.addView(createSpacer(context), new LinearLayout.LayoutParams(i11, i3));
            }
        }
        generateLinearLayout4.addView(createActionButton4, new LinearLayout.LayoutParams((int) ((screenWidth - (i2 * 7) - ((i2 * 10) * 0.1d)) / 2.0d), i3));
        linearLayout.addView(generateLinearLayout4, new LinearLayout.LayoutParams(screenWidth, i3));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 1));
        LinearLayout generateLinearLayout5 = generateLinearLayout(context);
        generateLinearLayout5.addView(createSpacer(context), new LinearLayout.LayoutParams(1, i3));
        linearLayout.addView(generateLinearLayout5, new LinearLayout.LayoutParams(screenWidth, (int) (d3 * 0.01d)));
        return linearLayout;
    }
}
