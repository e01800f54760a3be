/*
 * Builds, entirely in code, the Android view trees for several keyboard screens: a black numeric
 * pad with six PIN cells, a password dialog that stacks a letter keyboard over a compact digit
 * keyboard, a full-width keypad, a white PIN entry view and a tablet keyboard. Each public builder
 * reads the display or screen size, scales every row and key as a fraction of it, and assembles
 * rows from the small factory methods for buttons, spacers, dividers and rows. Key labels come
 * from the KeyboardConstants maps, looked up by each key's fixed id, and the same ids recur across
 * builders. The only shared state is the static cachedDrawable, which applyKeyStyle replaces on
 * every call.
 */
package cn.org.bjca.signet.component.keyboard.popup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class KeyboardLayoutBuilder {

    /**
     * Public and static, so it is shared by every builder and outlives any single layout.
     * applyKeyStyle replaces it with a newly built drawable on each call and then attaches that
     * drawable, so after a build it refers to the background of the last key that was styled, not
     * to one drawable shared by all keys.
     */
    public static GradientDrawable cachedDrawable = new GradientDrawable();

    /**
     * Each call returns a new rectangle with 15 px corners and a 1 px light-grey stroke but no
     * fill; callers add the fill afterwards, white for ordinary keys and grey or coloured for
     * shift, delete and confirm keys. A fresh instance per call matters because the colour is held
     * on the instance, so recolouring one key's background does not recolour another's.
     */
    public static GradientDrawable createRoundedBorderDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Callers of this method only ever call setColor on the result, which switches the
        // drawable to a single solid fill, so this gradient type produces no visible gradient
        // here.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(15);
        gradientDrawable.setStroke(1, Color.parseColor("#D2D2D2"));
        return gradientDrawable;
    }

    /**
     * Black key with cyan digit text, used by the secure numeric pad. The 40 sp size is in scaled
     * units (COMPLEX_UNIT_SP), so it follows the user's font-size setting.
     */
    public static Button createKeyButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        // A plain colour background replaces the theme's button drawable, so the key draws a flat
        // black rectangle with no built-in pressed or focused look.
        button.setBackgroundColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        // parseColor throws IllegalArgumentException for a malformed colour string, which would
        // abort the whole layout build rather than just this key.
        button.setTextColor(Color.parseColor("#00FFFF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Makes one cell of the six-cell PIN row in the black pad: black background, white 35 sp text,
     * and a white hint shown while the cell is empty. The cell accepts at most one character and
     * cannot take focus, so the user cannot type into it directly and its content has to be set by
     * code.
     */
    private static EditText createPinBox(Context context, int id, String hint) {
        EditText editText = new EditText(context);
        editText.setId(id);
        editText.setBackgroundColor(Color.BLACK);
        editText.setGravity(Gravity.CENTER);
        // Scroll offsets of 5 px shift the drawn text by 5 px inside the cell; the same pair of
        // calls appears in every EditText built in this class.
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(1);
        // LengthFilter(1) also applies to text placed with setText, so writing a longer string
        // into the cell keeps only its first character.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        // The same raw input type value, 16, is used for every read-only digit cell and for the
        // text fields of the full and tablet keypads.
        editText.setInputType(16);
        // Not focusable, so a tap does not give the cell focus or bring up the system soft
        // keyboard.
        editText.setFocusable(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
        editText.setTextColor(Color.WHITE);
        editText.setHint(hint);
        editText.setHintTextColor(Color.WHITE);
        return editText;
    }

    /**
     * The display size is normalised so that shortSide holds the shorter side and longSide the longer side,
     * whatever the current rotation. For example, 1920x1080 in landscape or 1080x1920 in portrait
     * both give shortSide=1080 and longSide=1920. From that, each key is keyWidth=360 wide and keyHeight=288 tall.
     */
    public static LinearLayout buildSecureKeyboardView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getHeight and getWidth return the size for the current rotation, which is why the two
        // are compared below instead of assuming portrait; the first read goes into shortSide and
        // is swapped out if it turns out to be the larger value.
        int shortSide = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        int longSide;
        if (shortSide > width) {
            longSide = shortSide;
            shortSide = width;
        } else {
            longSide = width;
        }
        // Integer division drops the remainder, so widths not divisible by three lose up to two
        // pixels; for example a 1081 px short side still gives keyWidth=360.
        int keyWidth = shortSide / 3;
        // keyHeight is 80% of keyWidth, truncated by the int cast; keyWidth=361 gives 288.8,
        // stored as 288.
        int keyHeight = (int) (keyWidth * 0.8d);
        // The root is sized to portrait dimensions even when the display is landscape, because
        // both values come from the normalised short and long sides.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(shortSide, longSide));
        // The light grey root fill shows in the space above and below the centred content, which
        // is shorter than the long side.
        linearLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.VISIBLE);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setBackgroundColor(Color.parseColor("#F1F1F1"));
        LinearLayout promptRow = new LinearLayout(context);
        promptRow.setGravity(Gravity.CENTER);
        promptRow.setOrientation(LinearLayout.HORIZONTAL);
        promptRow.setBackgroundColor(Color.WHITE);
        LinearLayout closeArea = generateLinearLayout(context);
        closeArea.setId(537067527);
        closeArea.setGravity(Gravity.END);
        LinearLayout lockArea = generateLinearLayout(context);
        lockArea.setGravity(Gravity.END);
        lockArea.setBackgroundColor(Color.parseColor("#F1F1F1"));
        TextView lockIcon = new TextView(context);
        // The AssetManager is fetched once and reused for the lock, close and delete icons of this
        // layout.
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            // If the asset cannot be opened the exception is only printed and inputStream stays
            // null; the build carries on instead of failing, and the icon view is still added.
            inputStream = assets.open("lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable lockDrawable = Drawable.createFromStream(inputStream, null);
        lockIcon.setGravity(Gravity.END);
        lockIcon.setBackground(lockDrawable);
        lockIcon.setVisibility(View.VISIBLE);
        // Vertical sizes below are fractions of the long side. With longSide=1920, the lock icon is 48 px
        // square and the title row is 115 px tall.
        lockArea.addView(lockIcon, new LinearLayout.LayoutParams((int) (longSide * 0.025d), (int) (longSide * 0.025d)));
        // Lock icon first, then the title; both wrap their content, and the row's centre gravity
        // keeps the pair centred horizontally.
        titleRow.addView(lockArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleText = new TextView(context);
        titleText.setId(536870912);
        titleText.setBackgroundColor(Color.parseColor("#F1F1F1"));
        titleText.setGravity(Gravity.START);
        titleText.setTextColor(Color.parseColor("#5F5F5F"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleText.setText("  慧签数字证书认证");
        titleText.setVisibility(View.VISIBLE);
        titleRow.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title row wraps its width around icon and title, and the root's centre gravity
        // places it in the middle of the short side.
        linearLayout.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (longSide * 0.06d)));
        TextView promptText = new TextView(context);
        promptText.setId(536870912);
        promptText.setBackgroundColor(Color.BLACK);
        promptText.setGravity(Gravity.CENTER);
        promptText.setTextColor(Color.WHITE);
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        promptText.setText("请确认本人操作");
        promptText.setVisibility(View.VISIBLE);
        promptRow.addView(promptText, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.08d)));
        // The prompt band spans the short side and is 6% of the long side tall, the same height as
        // the title row above it.
        linearLayout.addView(promptRow, new LinearLayout.LayoutParams(shortSide, (int) (0.06d * longSide)));
        // pinFrame is a black vertical container whose only child is the horizontal row of six
        // digit cells, filling it completely.
        LinearLayout pinFrame = new LinearLayout(context);
        pinFrame.setBackgroundColor(Color.BLACK);
        pinFrame.setGravity(Gravity.CENTER);
        pinFrame.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pinRow = new LinearLayout(context);
        pinRow.setBackgroundColor(Color.BLACK);
        pinRow.setGravity(Gravity.CENTER);
        pinRow.setOrientation(LinearLayout.HORIZONTAL);
        // Each PIN cell is 12% of the short side wide and 12% of the long side tall, so the six
        // cells take 72% of the width; at 1080x1920 a cell is 129 x 230 px and the row 774 px
        // wide, centred by pinRow's gravity.
        int pinCellWidth = (int) (shortSide * 0.12d);
        int pinCellHeight = (int) (longSide * 0.12d);
        // The six cells get consecutive ids 553648128 to 553648133, one per PIN position;
        // buildPinEntryView gives its cells the same ids, so both layouts expose each position
        // under an identical id.
        pinRow.addView(createPinBox(context, 553648128, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinRow.addView(createPinBox(context, 553648129, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinRow.addView(createPinBox(context, 553648130, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinRow.addView(createPinBox(context, 553648131, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinRow.addView(createPinBox(context, 553648132, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinRow.addView(createPinBox(context, 553648133, "一"), new LinearLayout.LayoutParams(pinCellWidth, pinCellHeight));
        pinFrame.addView(pinRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame's height equals one cell's height, so the MATCH_PARENT row inside it is
        // exactly as tall as the cells.
        linearLayout.addView(pinFrame, new LinearLayout.LayoutParams(shortSide, pinCellHeight));
        // createDivider only supplies a coloured TextView; the params decide its shape, here a 2
        // px horizontal rule across the short side, while the 2 px-wide params inside rows make
        // vertical rules.
        linearLayout.addView(createDivider(context), new LinearLayout.LayoutParams(shortSide, 2));
        LinearLayout padHolder = new LinearLayout(context);
        padHolder.setBackgroundColor(Color.BLACK);
        padHolder.setGravity(Gravity.CENTER);
        padHolder.setOrientation(LinearLayout.HORIZONTAL);
        // keyPad stacks the four key rows with 2 px rules between them and carries id 537067525,
        // the same id the keypad of buildPinEntryView uses.
        LinearLayout keyPad = generateLinearLayout(context);
        keyPad.setId(537067525);
        keyPad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout firstRow = generateLinearLayout(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        // Digit keys 1 to 9 take ids 536875009 to 536875017 and 0 takes 536875018, so id order
        // follows the on-screen order 1-9 then 0, not numeric value; buildPinEntryView uses the
        // same ids for its digits.
        Button key1 = createKeyButton(context, 536875009);
        key1.setText("1");
        firstRow.addView(key1, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        // A 2 px vertical rule sits between neighbouring keys, so each key row is three keys plus
        // two rules.
        firstRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key2 = createKeyButton(context, 536875010);
        key2.setText("2");
        firstRow.addView(key2, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        firstRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key3 = createKeyButton(context, 536875011);
        key3.setText("3");
        firstRow.addView(key3, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        // Each row is the short side wide and one key tall, with its keys and rules centred inside
        // it by generateLinearLayout's gravity.
        keyPad.addView(firstRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        keyPad.addView(createDivider(context), new LinearLayout.LayoutParams(shortSide, 2));
        LinearLayout secondRow = generateLinearLayout(context);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        Button key4 = createKeyButton(context, 536875012);
        key4.setText("4");
        secondRow.addView(key4, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        secondRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key5 = createKeyButton(context, 536875013);
        key5.setText("5");
        secondRow.addView(key5, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        secondRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key6 = createKeyButton(context, 536875014);
        key6.setText("6");
        secondRow.addView(key6, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        keyPad.addView(secondRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        keyPad.addView(createDivider(context), new LinearLayout.LayoutParams(shortSide, 2));
        LinearLayout thirdRow = generateLinearLayout(context);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        Button key7 = createKeyButton(context, 536875015);
        key7.setText("7");
        thirdRow.addView(key7, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key8 = createKeyButton(context, 536875016);
        key8.setText("8");
        thirdRow.addView(key8, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        thirdRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key9 = createKeyButton(context, 536875017);
        key9.setText("9");
        thirdRow.addView(key9, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        keyPad.addView(thirdRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        keyPad.addView(createDivider(context), new LinearLayout.LayoutParams(shortSide, 2));
        // The bottom row puts a close cell, the 0 key and a delete cell in the three key slots;
        // the two icon cells are layouts rather than buttons so a smaller icon button can sit
        // centred in a full key-sized black area.
        LinearLayout bottomRow = generateLinearLayout(context);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        // The cell carries id 537067527 and the button inside it 536879104, so the key-sized cell
        // and the icon button are two separate targets.
        LinearLayout closeKeyCell = generateLinearLayout(context);
        closeKeyCell.setId(537067527);
        closeKeyCell.setBackgroundColor(Color.BLACK);
        // createFunctionButton's grey background is replaced once the icon drawable is set as the
        // background below, so only the icon is drawn.
        Button closeButton = createFunctionButton(context, 536879104);
        // NO_GRAVITY drops the centring that createFunctionButton set; this button has no text,
        // only the icon background.
        closeButton.setGravity(Gravity.NO_GRAVITY);
        InputStream closeIconStream = null;
        try {
            // Unlike the lock icon, a failure here is swallowed without printing, and
            // closeIconStream stays null.
            closeIconStream = assets.open("black_hide_icon.png");
        } catch (IOException e) {
        }
        closeButton.setBackground(Drawable.createFromStream(closeIconStream, null));
        // The close icon is 1/12 of the short side wide and 4.5% of the long side tall, 90 x 86 px
        // at 1080x1920, centred inside its key-sized cell by the cell's gravity.
        closeKeyCell.addView(closeButton, new LinearLayout.LayoutParams(shortSide / 12, (int) (0.045d * longSide)));
        bottomRow.addView(closeKeyCell, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        bottomRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        Button key0 = createKeyButton(context, 536875018);
        key0.setText("0");
        bottomRow.addView(key0, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        bottomRow.addView(createDivider(context), new LinearLayout.LayoutParams(2, keyHeight));
        // The delete cell mirrors the close cell, with cell id 537067526 and button id 536879106.
        LinearLayout deleteKeyCell = generateLinearLayout(context);
        deleteKeyCell.setId(537067526);
        deleteKeyCell.setBackgroundColor(Color.BLACK);
        Button deleteButton = createFunctionButton(context, 536879106);
        deleteButton.setGravity(Gravity.NO_GRAVITY);
        InputStream deleteIconStream = null;
        try {
            deleteIconStream = assets.open("black_del_icon.png");
        } catch (IOException e) {
        }
        deleteButton.setBackground(Drawable.createFromStream(deleteIconStream, null));
        // The delete icon is 1/11 of the short side by 3.5% of the long side, 98 x 67 px at
        // 1080x1920.
        deleteKeyCell.addView(deleteButton, new LinearLayout.LayoutParams(shortSide / 11, (int) (0.035d * longSide)));
        bottomRow.addView(deleteKeyCell, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        keyPad.addView(bottomRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        // WRAP_CONTENT height makes the pad exactly as tall as its content: four key rows plus
        // three 2 px rules, 4 x 288 + 6 = 1158 px with keyHeight=288.
        padHolder.addView(keyPad, new LinearLayout.LayoutParams(shortSide, ViewGroup.LayoutParams.WRAP_CONTENT));
        // padHolder also wraps its height, so the stack is 115 + 115 + 230 + 2 + 1158 = 1620 px at
        // 1080x1920, and the root's centre gravity centres it inside the 1920 px root.
        linearLayout.addView(padHolder, new LinearLayout.LayoutParams(shortSide, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    /**
     * Letter keyboard for the password dialog. It starts GONE, while the compact
     * keyboard built alongside it starts visible, so switching between them means toggling both.
     * keyMargin is the margin around each key.
     */
    private static LinearLayout buildLetterKeyboard(Context context, int width, int height, int keyMargin) {
        LinearLayout linearLayout = new LinearLayout(context);
        // Id 805306368 identifies this keyboard; the compact keyboard built alongside it uses
        // 268435456.
        linearLayout.setId(805306368);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.GONE);
        // Width 0 with weight 1 gives every key in a row an equal share of the row width whatever
        // its label; the same params object is passed for every key in all five rows, so changing
        // it would resize every key at once.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // keyMargin on all four sides puts a gap of twice the margin between neighbouring keys,
        // e.g. 12 px when buildPasswordDialog passes 6 for a 1080 px width.
        layoutParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        LinearLayout firstRow = generateLinearLayout(context);
        // Letter ids run consecutively across the rows: 805437440-445, 446-451, 452-457, then
        // 458-461 and 462-465 in the last two rows, 26 ids in all; the full keypads use the same
        // 26-id range.
        for (int i = 0; i < 6; i++) {
            int id = 805437440 + i;
            Button key = createPlainButton(context, id);
            // The label is whatever KeyboardConstants.LETTER_KEYS maps this id to, so the map
            // needs an entry for every id in the range above.
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, layoutParams);
        }
        // Height 0 with weight 1 splits the keyboard height equally among the five rows; with
        // keyboardHeight=768 (40% of 1920) each row is about 153 px before key margins.
        linearLayout.addView(firstRow, new LinearLayout.LayoutParams(width, 0, 1.0f));
        LinearLayout secondRow = generateLinearLayout(context);
        for (int i = 0; i < 6; i++) {
            int id = 805437446 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            secondRow.addView(key, layoutParams);
        }
        linearLayout.addView(secondRow, new LinearLayout.LayoutParams(width, 0, 1.0f));
        LinearLayout thirdRow = generateLinearLayout(context);
        for (int i = 0; i < 6; i++) {
            int id = 805437452 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            thirdRow.addView(key, layoutParams);
        }
        linearLayout.addView(thirdRow, new LinearLayout.LayoutParams(width, 0, 1.0f));
        LinearLayout fourthRow = generateLinearLayout(context);
        // The 123 key has id 805306376, outside the letter range, so it takes its text from a
        // literal instead of the letter map.
        Button digitsButton = createPlainButton(context, 805306376);
        digitsButton.setText("123");
        applyKeyStyle(digitsButton, Color.parseColor("#D2D2D2"));
        fourthRow.addView(digitsButton, layoutParams);
        for (int i = 0; i < 4; i++) {
            int id = 805437458 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            fourthRow.addView(key, layoutParams);
        }
        // Delete is an ImageButton styled by hand because applyKeyStyle takes a Button; its white
        // rounded background copies the look applyKeyStyle gives the letter keys.
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setId(805306372);
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setShape(GradientDrawable.RECTANGLE);
        deleteBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        deleteBackground.setColor(Color.WHITE);
        deleteBackground.setCornerRadius(15);
        deleteBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteIcon = Drawable.createFromStream(inputStream, null);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setBackground(deleteBackground);
        deleteButton.setImageDrawable(deleteIcon);
        // The 50 px padding shrinks the area the icon is fitted into, so FIT_CENTER scales the
        // icon down inside the key instead of filling it.
        deleteButton.setPadding(50, 50, 50, 50);
        fourthRow.addView(deleteButton, layoutParams);
        linearLayout.addView(fourthRow, new LinearLayout.LayoutParams(width, 0, 1.0f));
        LinearLayout fifthRow = generateLinearLayout(context);
        // Shift has a null background, so unlike the other keys it shows only its icon, with no
        // rounded frame.
        ImageButton shiftButton = new ImageButton(context);
        shiftButton.setId(805306371);
        InputStream shiftIconStream = null;
        try {
            shiftIconStream = context.getAssets().open("shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable shiftIcon = Drawable.createFromStream(shiftIconStream, null);
        shiftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shiftButton.setBackground(null);
        shiftButton.setImageDrawable(shiftIcon);
        fifthRow.addView(shiftButton, layoutParams);
        for (int i = 0; i < 4; i++) {
            int id = 805437462 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            fifthRow.addView(key, layoutParams);
        }
        // The done key has id 805306373, the id the two full keypads give their confirm key, and
        // paints its own blue background instead of the white key style.
        Button doneButton = createPlainButton(context, 805306373);
        GradientDrawable doneBackground = new GradientDrawable();
        doneBackground.setShape(GradientDrawable.RECTANGLE);
        doneBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        doneBackground.setColor(Color.parseColor("#2276FF"));
        doneBackground.setCornerRadius(15);
        doneBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        doneButton.setBackground(doneBackground);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setText("完成");
        fifthRow.addView(doneButton, layoutParams);
        linearLayout.addView(fifthRow, new LinearLayout.LayoutParams(width, 0, 1.0f));
        return linearLayout;
    }

    /**
     * Each call builds a new white rounded drawable, stores it in the static cachedDrawable and
     * attaches it, then sets the grey label colour; the drawable is not shared between buttons,
     * only the field is overwritten.
     */
    private static void applyKeyStyle(Button button, int color) {
        cachedDrawable = createRoundedBorderDrawable();
        cachedDrawable.setColor(Color.WHITE);
        button.setBackground(cachedDrawable);
        button.setTextColor(Color.parseColor("#5B5B5B"));
    }

    /**
     * Factory for white keys with 20 sp centred text in a colour given as a raw ARGB int; most
     * callers then replace the background through applyKeyStyle.
     */
    public static Button createActionButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-16747576);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Builds the digit keyboard that buildPasswordDialog shows by default: a left column of four
     * digit rows and a right column with delete, ABC and done. Column weights 3 and 1 split the
     * width 3:1, 810 and 270 px of a 1080 px width. Digit keys take ids 805371905 to 805371914,
     * three per row and one in the last row, and read their labels from
     * KeyboardConstants.DIGIT_KEYS.
     */
    private static LinearLayout buildCompactKeyboard(Context context, int width, int height, int keyMargin) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(268435456);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        LinearLayout digitColumn = new LinearLayout(context);
        // Width 0 with weight 3 against the action column's weight 1 gives this column three
        // quarters of the keyboard width.
        digitColumn.setLayoutParams(new LinearLayout.LayoutParams(0, height, 3.0f));
        digitColumn.setGravity(Gravity.CENTER);
        digitColumn.setOrientation(LinearLayout.VERTICAL);
        LinearLayout firstRow = generateLinearLayout(context);
        for (int i = 0; i < 3; i++) {
            int id = 805371905 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstRow.addView(key, layoutParams);
        }
        // Each digit row is MATCH_PARENT wide and takes an equal quarter of the column height
        // through weight 1.
        digitColumn.addView(firstRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout secondRow = generateLinearLayout(context);
        for (int i = 0; i < 3; i++) {
            int id = 805371908 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            secondRow.addView(key, layoutParams);
        }
        digitColumn.addView(secondRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout thirdRow = generateLinearLayout(context);
        for (int i = 0; i < 3; i++) {
            int id = 805371911 + i;
            Button key = createPlainButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            thirdRow.addView(key, layoutParams);
        }
        digitColumn.addView(thirdRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout fourthRow = generateLinearLayout(context);
        // The fourth row has a single key, and since the shared params give it weight 1 it
        // stretches across the whole row, the width of three keys.
        Button lastKey = createPlainButton(context, 805371914);
        // The int literal is autoboxed to Integer for the map lookup, the same key type the
        // Integer.valueOf calls produce for the other keys.
        lastKey.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(805371914)));
        applyKeyStyle(lastKey, Color.parseColor("#D2D2D2"));
        fourthRow.addView(lastKey, layoutParams);
        digitColumn.addView(fourthRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout actionColumn = new LinearLayout(context);
        actionColumn.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1.0f));
        actionColumn.setGravity(Gravity.CENTER);
        actionColumn.setOrientation(LinearLayout.VERTICAL);
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setId(268501002);
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setShape(GradientDrawable.RECTANGLE);
        deleteBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        deleteBackground.setColor(Color.WHITE);
        deleteBackground.setCornerRadius(15);
        deleteBackground.setStroke(1, Color.parseColor("#A8B2BA"));
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteIcon = Drawable.createFromStream(inputStream, null);
        // CENTER_CROP scales the icon to cover the padded area and crops what overflows, unlike
        // the FIT_CENTER delete key of the letter keyboard.
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        deleteButton.setBackground(deleteBackground);
        deleteButton.setImageDrawable(deleteIcon);
        // Padding of 110 px on each side leaves only a small central area for the icon inside the
        // delete key.
        deleteButton.setPadding(110, 110, 110, 110);
        // Delete and ABC take weight 1 each and done takes weight 2, so down the column they split
        // the height 1:1:2; with a 768 px keyboard that is 192, 192 and 384 px before margins.
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        deleteParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        actionColumn.addView(deleteButton, deleteParams);
        // ABC uses the ordinary white key style with id 268501004 and a literal label rather than
        // a map entry.
        Button abcButton = createPlainButton(context, 268501004);
        abcButton.setText("ABC");
        applyKeyStyle(abcButton, Color.parseColor("#D2D2D2"));
        LinearLayout.LayoutParams abcParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        abcParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        actionColumn.addView(abcButton, abcParams);
        // Done has id 268501003, separate from the letter keyboard's done key, and paints its own
        // blue background.
        Button doneButton = createPlainButton(context, 268501003);
        GradientDrawable doneBackground = new GradientDrawable();
        doneBackground.setShape(GradientDrawable.RECTANGLE);
        doneBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        doneBackground.setColor(Color.parseColor("#2276FF"));
        doneBackground.setCornerRadius(15);
        doneBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        doneButton.setBackground(doneBackground);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setText("完成");
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f);
        doneParams.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
        actionColumn.addView(doneButton, doneParams);
        // The two columns are added without params, so they keep the LinearLayout params set on
        // them above (width 0, weights 3 and 1); addView only creates default params for a child
        // that has none.
        linearLayout.addView(digitColumn);
        linearLayout.addView(actionColumn);
        return linearLayout;
    }

    /**
     * Returns a bare TextView painted mid-grey for use as a line; its size comes only from the
     * params each caller passes when adding it.
     */
    public static TextView createDivider(Context context) {
        int dividerColor = Color.parseColor("#B4B4B4");
        TextView textView = new TextView(context);
        textView.setBackgroundColor(dividerColor);
        return textView;
    }

    /**
     * Factory for the light grey keys of the first digit row in buildPinEntryView; background and
     * text colours are raw ARGB ints.
     */
    public static Button createGrayKeyButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(-657931);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-6710887);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Full keyboard sized from the display. shortSide becomes the short side, and keypadHeight is 70% of the
     * long side. For example, 1080x1920 gives shortSide=1080 and keypadHeight=1344.
     */
    public static LinearLayout buildNumericKeypad(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The first read is treated as a candidate short side and corrected when it is the larger
        // value. In landscape, a display reporting width 1920 and height 1080 keeps shortSide=1080
        // and sets keypadHeight to 70% of the width, 1344.
        int shortSide = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        int keypadHeight;
        if (shortSide > width) {
            keypadHeight = (int) (shortSide * 0.7d);
            shortSide = width;
        } else {
            keypadHeight = (int) (width * 0.7d);
        }
        // The root is shortSide wide and keypadHeight tall, 70% of the long side rather than the
        // whole screen.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(shortSide, keypadHeight));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.VISIBLE);
        // A 5 px strip of spacer colour separates the top edge from the input band.
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, 5));
        RelativeLayout inputBand = new RelativeLayout(context);
        inputBand.setBackgroundColor(Color.WHITE);
        inputBand.setGravity(Gravity.CENTER);
        InputStream inputStream = null;
        // The logo is loaded from an asset; as elsewhere, a failed open is only printed and the
        // build continues.
        ImageView logo = new ImageView(context);
        try {
            inputStream = context.getAssets().open("logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        logo.setImageDrawable(Drawable.createFromStream(inputStream, null));
        logo.setId(805306375);
        RelativeLayout inputHolder = new RelativeLayout(context);
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(Gravity.CENTER);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        // Up to 20 characters, and not focusable, so text only changes when code sets it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        editText.setBackgroundColor(Color.TRANSPARENT);
        Button forgotButton = createActionButton(context, 805306374);
        forgotButton.setText("忘记证书密码");
        forgotButton.setTextSize(18.0f);
        forgotButton.setTextColor(Color.parseColor("#5596DF"));
        forgotButton.setVisibility(View.GONE);
        // The logo is 70% of the width and half the height of the input band (15% of keypadHeight).
        // CENTER_IN_PARENT centres it.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (0.7d * shortSide), (int) (keypadHeight * 0.15d * 0.5d));
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logo.setLayoutParams(logoParams);
        // The logo is added first and the transparent full-size field after it, so the field's
        // text is drawn over the logo, which stays visible through the transparent background.
        inputHolder.addView(logo);
        inputHolder.addView(editText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // inputHolder receives LinearLayout params although its parent is a RelativeLayout; the
        // RelativeLayout converts them to its own params, keeping the width and height.
        inputBand.addView(inputHolder, new LinearLayout.LayoutParams(shortSide, (int) (keypadHeight * 0.15d)));
        // The band is 15% of keypadHeight tall, 201 px at keypadHeight=1344, and the logo inside
        // takes half of that height.
        linearLayout.addView(inputBand, new LinearLayout.LayoutParams(shortSide, (int) (keypadHeight * 0.15d)));
        // A fixed 20 px spacer follows, independent of screen size.
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, 20));
        // Key width is 8.9% of the short side, and the gaps are 1% of it, written as
        // 0.010000000000000009. A ten-key row therefore takes 10 x 8.9% + 9 x 1% = 98% of the
        // width. At 1080 px that is 96 px keys, 10 px gaps and a key height of 147 px for keypadHeight=1344.
        int keyWidth = (int) (0.089d * shortSide);
        int keyHeight = (int) (0.11d * keypadHeight);
        // rowGap is the vertical spacer between key rows, 1.5% of the short side, 16 px at 1080.
        int rowGap = (int) (shortSide * 0.015d);
        // The digit row reuses the ids 805371905 to 805371914 from the compact keyboard, so a
        // digit has the same id in both layouts.
        LinearLayout digitRow = generateLinearLayout(context);
        for (int i = 0; i < 10; i++) {
            int id = 805371905 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            digitRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            // Spacers go only between keys: ten keys get nine gaps, so nothing trails the last
            // key.
            if (i < 9) {
                digitRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.010000000000000009d), keyHeight));
            }
        }
        // The row is shortSide wide with content centred by generateLinearLayout's gravity; at
        // 1080 px the ten 96 px keys and nine 10 px gaps fill 1050 px, leaving 15 px on each side.
        linearLayout.addView(digitRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, rowGap));
        // First letter row: ids 805437440 to 805437449, ten keys and nine gaps, the same geometry
        // as the digit row.
        LinearLayout firstLetterRow = generateLinearLayout(context);
        for (int i = 0; i < 10; i++) {
            int id = 805437440 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstLetterRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {
                firstLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.010000000000000009d), keyHeight));
            }
        }
        linearLayout.addView(firstLetterRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, rowGap));
        LinearLayout secondLetterRow = generateLinearLayout(context);
        // The second letter row starts with shift, then one gap, then nine letters 805437450 to
        // 805437458 with eight gaps between them, so it also totals ten keys and nine gaps.
        ImageButton shiftButton = new ImageButton(context);
        // Shift keeps id 805306371, the id the letter keyboard and the tablet keyboard give their
        // shift keys too.
        shiftButton.setId(805306371);
        // Shift gets a grey rounded background built inline, with the same shape, radius and
        // stroke that createRoundedBorderDrawable produces.
        GradientDrawable shiftBackground = new GradientDrawable();
        shiftBackground.setShape(GradientDrawable.RECTANGLE);
        shiftBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shiftBackground.setColor(Color.parseColor("#E3E7E9"));
        shiftBackground.setCornerRadius(15);
        shiftBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream shiftIconStream = null;
        try {
            shiftIconStream = context.getAssets().open("shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        shiftButton.setImageDrawable(Drawable.createFromStream(shiftIconStream, null));
        shiftButton.setBackground(shiftBackground);
        secondLetterRow.addView(shiftButton, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        secondLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.010000000000000009d), keyHeight));
        for (int i = 0; i < 9; i++) {
            int id = 805437450 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, 0);
            secondLetterRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 8) {
                secondLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.010000000000000009d), keyHeight));
            }
        }
        linearLayout.addView(secondLetterRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, rowGap));
        // The bottom row holds a 1 px spacer, confirm, a gap, seven letters 805437459 to 805437465
        // each followed by a gap, and delete; these seven complete the 26 letter ids.
        LinearLayout bottomRow = generateLinearLayout(context);
        bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(1, keyHeight));
        // Confirm uses id 805306373 with a grey fill and grey text on a new rounded drawable, so
        // its colour stays separate from the letter keys' backgrounds.
        Button confirmButton = createActionButton(context, 805306373);
        GradientDrawable confirmBackground = createRoundedBorderDrawable();
        confirmBackground.setColor(Color.parseColor("#E3E7E9"));
        confirmButton.setBackground(confirmBackground);
        confirmButton.setTextColor(Color.parseColor("#A1A1A1"));
        confirmButton.setText("确定");
        // The two outer keys of the last row share whatever width is left after seven keys and ten
        // gaps of 10% of a key width, half each. With shortSide=1080 and keyWidth=96, this is (1080 - 672 -
        // 96) / 2 = 156 px.
        bottomRow.addView(confirmButton, new LinearLayout.LayoutParams((int) ((shortSide - (keyWidth * 7) - ((keyWidth * 10) * 0.1d)) / 2.0d), keyHeight));
        // gap is 10% of keyWidth, 9 px for keyWidth=96; with the two 156 px outer keys the row
        // totals 1 + 156 + 9 + 7 x (96 + 9) + 156 = 1057 px, centred in the 1080 px row.
        int gap = (int) (keyWidth * 0.1d);
        bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(gap, keyHeight));
        for (int i = 0; i < 7; i++) {
            int id = 805437459 + i;
            Button key = createActionButton(context, id);
            applyKeyStyle(key, 0);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            bottomRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            // The loop runs only while i is below 7, so this condition always holds and every
            // one of the seven keys is followed by a gap.
            if (i < 7) {
                bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(gap, keyHeight));
            }
        }
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setId(805306372);
        // Delete gets its own rounded grey drawable and the same leftover width as confirm, so the
        // two flank the letters symmetrically.
        GradientDrawable deleteBackground = createRoundedBorderDrawable();
        deleteBackground.setColor(Color.parseColor("#E3E7E9"));
        deleteButton.setBackground(deleteBackground);
        InputStream deleteIconStream = null;
        try {
            deleteIconStream = context.getAssets().open("btn_delete_full.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteIcon = Drawable.createFromStream(deleteIconStream, null);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setImageDrawable(deleteIcon);
        bottomRow.addView(deleteButton, new LinearLayout.LayoutParams((int) ((shortSide - (keyWidth * 7) - ((keyWidth * 10) * 0.1d)) / 2.0d), keyHeight));
        linearLayout.addView(bottomRow, new LinearLayout.LayoutParams(shortSide, keyHeight));
        // A 1 px line closes the last key row before the bottom margin.
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(shortSide, 1));
        LinearLayout bottomMargin = generateLinearLayout(context);
        bottomMargin.addView(createSpacer(context), new LinearLayout.LayoutParams(1, keyHeight));
        // The bottom margin is 1% of keypadHeight, 13 px at keypadHeight=1344.
        linearLayout.addView(bottomMargin, new LinearLayout.LayoutParams(shortSide, (int) (keypadHeight * 0.01d)));
        return linearLayout;
    }

    /**
     * Factory for white keys with 18 sp centred text, used by the two password-dialog keyboards;
     * unlike the other key factories it leaves visibility at its default.
     */
    public static Button createPlainButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-16747576);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        return button;
    }

    /**
     * Returns a TextView painted a light grey, lighter than createDivider's, used for gaps and
     * thin lines; callers decide its size through params.
     */
    public static TextView createSpacer(Context context) {
        int spacerColor = Color.parseColor("#E9E9E9");
        TextView textView = new TextView(context);
        textView.setBackgroundColor(spacerColor);
        return textView;
    }

    /**
     * Factory for grey keys with 20 sp text, used for the second key row of the PIN view and for
     * the icon buttons of both PIN pads, where an asset drawable then replaces the background.
     */
    public static Button createFunctionButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(-1381654);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-6710887);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Returns a horizontal row with the keyboard background colour and centred children; callers
     * change orientation or gravity where a column or an end-aligned area is needed, as for the
     * key pads and close areas.
     */
    public static LinearLayout generateLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Password dialog with a dimmed full-screen mask, a centred input card, and the two keyboards
     * stacked at the bottom. It casts the context to Activity when it needs
     * to force portrait, so that path requires an Activity context.
     */
    public static LinearLayout buildPasswordDialog(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display size is first taken as reported; it is only swapped in the landscape branch
        // below.
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();
        // Portrait is forced only when the configuration is not portrait and the display is wider
        // than tall; the cast throws ClassCastException if the context is not an Activity.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && height < width) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // After requesting portrait the display is read again with the getters exchanged, so a
            // display reporting 1920 wide by 1080 high gives height=1920 and width=1080, the
            // portrait sizes the rest of the layout is scaled from.
            height = windowManager.getDefaultDisplay().getWidth();
            width = windowManager.getDefaultDisplay().getHeight();
        }
        // keyMargin is 0.6% of the width, 6 px at 1080, and is applied on all sides of every key
        // in both keyboards.
        int keyMargin = (int) (width * 0.006d);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(KeyboardConstants.MASK_BACKGROUND_COLOR);
        // BOTTOM gravity stacks the card area and the keyboards from the bottom edge upward.
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.VISIBLE);
        LinearLayout cardArea = new LinearLayout(context);
        // The top 60% of the screen centres the card. The bottom 40% holds the keyboard (keyboardHeight
        // below), so together they cover the screen height.
        cardArea.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * 0.6d)));
        cardArea.setGravity(Gravity.CENTER);
        LinearLayout card = new LinearLayout(context);
        // The card is 20% of the screen height, 384 px at height=1920, and spans the width less
        // 8.7% margins on each side, 93 px at 1080, leaving 894 px.
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.2d));
        int cardMargin = (int) (width * 0.087d);
        cardParams.setMargins(cardMargin, 0, cardMargin, 0);
        card.setLayoutParams(cardParams);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBackground = new GradientDrawable();
        // The card's 25 px corners match the header's top corners so the header follows the card
        // outline.
        cardBackground.setCornerRadius(25);
        cardBackground.setColor(Color.WHITE);
        cardBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        card.setBackground(cardBackground);
        RelativeLayout header = new RelativeLayout(context);
        GradientDrawable headerBackground = new GradientDrawable();
        // The radii array takes x and y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded and the header's bottom edge meets
        // the input area square.
        headerBackground.setCornerRadii(new float[]{25.0f, 25.0f, 25.0f, 25.0f, 0.0f, 0.0f, 0.0f, 0.0f});
        headerBackground.setColor(Color.parseColor("#F3F3F3"));
        headerBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        header.setBackground(headerBackground);
        LinearLayout titleGroup = new LinearLayout(context);
        titleGroup.setGravity(Gravity.CENTER);
        // The title icon has a null background so only its asset image shows.
        ImageButton titleIcon = new ImageButton(context);
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("xin_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable titleIconImage = Drawable.createFromStream(inputStream, null);
        titleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleIcon.setBackground(null);
        titleIcon.setImageDrawable(titleIconImage);
        TextView titleText = new TextView(context);
        // The trailing spaces are part of the title string and add width after the text inside the
        // centred title group.
        titleText.setText("请输入证书密码    ");
        titleText.setTextColor(Color.parseColor("#5A5A5A"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        ImageButton closeButton = new ImageButton(context);
        // The close button has id 1073741825 and the eye button below 1073741826; no other builder
        // here uses these ids.
        closeButton.setId(1073741825);
        InputStream closeIconStream = null;
        try {
            closeIconStream = context.getAssets().open("close_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable closeIconImage = Drawable.createFromStream(closeIconStream, null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setBackground(null);
        closeButton.setImageDrawable(closeIconImage);
        // The close button is anchored to the right and centred vertically, while the
        // icon and title group is centred.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (0.1d * width), ViewGroup.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The title icon is 10% of the width, 108 px at 1080, and as tall as the header.
        RelativeLayout.LayoutParams titleIconParams = new RelativeLayout.LayoutParams((int) (0.1d * width), ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams titleGroupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The title group is added before the close button, so RelativeLayout draws the close
        // button on top where they overlap.
        titleGroup.addView(titleIcon, titleIconParams);
        titleGroup.addView(titleText);
        header.addView(titleGroup, titleGroupParams);
        header.addView(closeButton, closeParams);
        LinearLayout inputArea = new LinearLayout(context);
        inputArea.setGravity(Gravity.CENTER);
        inputArea.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER);
        // This field shares id 805306370 with the text fields of buildNumericKeypad and
        // buildTabletKeyboard.
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(Gravity.CENTER);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        // At most 20 characters, the same limit as the full keypad's field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // The password variation is set without the text class, so no transformation
        // hides the text: the keys write dots, or the plain text while the eye shows it.
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setFocusable(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        editText.setBackgroundColor(Color.TRANSPARENT);
        ImageButton eyeButton = new ImageButton(context);
        eyeButton.setId(1073741826);
        InputStream eyeIconStream = null;
        try {
            eyeIconStream = context.getAssets().open("show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable eyeIcon = Drawable.createFromStream(eyeIconStream, null);
        eyeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The eye icon is set as the background, so it is stretched to the button's bounds.
        eyeButton.setBackground(eyeIcon);
        // The addView(child, width, height) overload wraps the two sizes in default params; the
        // field takes 60% and the eye 8% of the width, 648 + 86 = 734 px at 1080.
        inputRow.addView(editText, (int) (width * 0.6d), ViewGroup.LayoutParams.WRAP_CONTENT);
        inputRow.addView(eyeButton, (int) (width * 0.08d), ViewGroup.LayoutParams.WRAP_CONTENT);
        View underline = new View(context);
        underline.setBackgroundColor(KeyboardConstants.KEYBOARD_BACKGROUND_COLOR);
        inputArea.addView(inputRow);
        // The 2 px underline is 68% of the width, 734 px at 1080, the same as the field and eye
        // together.
        inputArea.addView(underline, (int) (width * 0.68d), 2);
        // Header weight 1 and input area weight 2 divide the card height 1:2, 128 and 256 px for a
        // 384 px card.
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        card.addView(inputArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f));
        cardArea.addView(card);
        linearLayout.addView(cardArea);
        // keyboardHeight is 40% of the height, 768 px at height=1920, and both keyboards are built
        // with this same width, height and margin.
        int keyboardHeight = (int) (height * 0.4d);
        LinearLayout letterKeyboard = buildLetterKeyboard(context, width, keyboardHeight, keyMargin);
        LinearLayout compactKeyboard = buildCompactKeyboard(context, width, keyboardHeight, keyMargin);
        // The letter keyboard starts GONE and takes no space, so only the compact keyboard fills
        // the bottom 40% until the two visibilities are swapped.
        linearLayout.addView(letterKeyboard);
        linearLayout.addView(compactKeyboard);
        return linearLayout;
    }

    /**
     * PIN-entry view with six digit cells and a two-row pad. After the swap, shortSide holds the
     * short side and longSide the long side; all vertical sizes are fractions of longSide.
     */
    public static LinearLayout buildPinEntryView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int shortSide = windowManager.getDefaultDisplay().getHeight();
        int longSide = windowManager.getDefaultDisplay().getWidth();
        // A plain swap ensures shortSide <= longSide whatever the rotation.
        if (shortSide > longSide) {
            int swap = shortSide;
            shortSide = longSide;
            longSide = swap;
        }
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(shortSide, longSide));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.VISIBLE);
        LinearLayout topBand = new LinearLayout(context);
        topBand.setBackgroundColor(Color.WHITE);
        // A white band 1% of the long side tall, 19 px at 1920, spaces the title row from the top.
        linearLayout.addView(topBand, new LinearLayout.LayoutParams(shortSide, (int) (0.01d * longSide)));
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setBackgroundColor(Color.WHITE);
        LinearLayout closeArea = generateLinearLayout(context);
        // The close area uses id 537067527 and the close button 536879104, the same ids as the
        // close cell and button in buildSecureKeyboardView.
        closeArea.setId(537067527);
        closeArea.setGravity(Gravity.END);
        Button closeButton = new Button(context);
        closeButton.setId(536879104);
        // This raw ARGB background is replaced a few steps later when the asset drawable is set as
        // the background.
        closeButton.setBackgroundColor(-855310);
        closeButton.setGravity(Gravity.END);
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("btn_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeButton.setBackground(Drawable.createFromStream(inputStream, null));
        // The close icon is a square 3% of the long side, 57 px at 1920, inside a close area 6% of
        // the long side square, 115 px.
        closeArea.addView(closeButton, new LinearLayout.LayoutParams((int) (0.03d * longSide), (int) (0.03d * longSide)));
        closeArea.setBackgroundColor(Color.TRANSPARENT);
        titleRow.addView(closeArea, new LinearLayout.LayoutParams((int) (longSide * 0.06d), (int) (0.06d * longSide)));
        LinearLayout lockArea = generateLinearLayout(context);
        lockArea.setGravity(Gravity.END);
        lockArea.setBackgroundColor(Color.WHITE);
        TextView lockIcon = new TextView(context);
        InputStream lockIconStream = null;
        try {
            lockIconStream = assets.open("lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable lockDrawable = Drawable.createFromStream(lockIconStream, null);
        lockIcon.setGravity(Gravity.END);
        lockIcon.setBackground(lockDrawable);
        lockIcon.setVisibility(View.VISIBLE);
        // The lock icon is a square 3.5% of the long side, 67 px at 1920, end-aligned in an area a
        // quarter of the short side wide, 270 px at 1080.
        lockArea.addView(lockIcon, new LinearLayout.LayoutParams((int) (longSide * 0.035d), (int) (0.035d * longSide)));
        titleRow.addView(lockArea, new LinearLayout.LayoutParams((int) (shortSide * 0.25d), (int) (0.06d * longSide)));
        TextView titleText = new TextView(context);
        titleText.setId(536870912);
        titleText.setBackgroundColor(Color.WHITE);
        titleText.setGravity(Gravity.START);
        titleText.setTextColor(-6710887);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        titleText.setText("  慧签数字证书认证");
        titleText.setVisibility(View.VISIBLE);
        // The title takes 70% of the short side and the same 6% height as the row.
        titleRow.addView(titleText, new LinearLayout.LayoutParams((int) (shortSide * 0.7d), (int) (longSide * 0.06d)));
        linearLayout.addView(titleRow, new LinearLayout.LayoutParams(shortSide, (int) (0.06d * longSide)));
        LinearLayout pinFrame = new LinearLayout(context);
        pinFrame.setBackgroundColor(Color.WHITE);
        pinFrame.setGravity(Gravity.CENTER);
        pinFrame.setOrientation(LinearLayout.VERTICAL);
        // The lines above and below the cells are 72% of the short side plus 12 px, about the
        // width of six 12% cells and their seven 2 px separators; at 1080 px that is 789 px
        // against 774 + 14 = 788 px.
        pinFrame.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.72d) + 12, 2));
        LinearLayout pinRow = new LinearLayout(context);
        pinRow.setBackgroundColor(Color.WHITE);
        pinRow.setGravity(Gravity.CENTER);
        pinRow.setOrientation(LinearLayout.HORIZONTAL);
        // Cells are square here, 12% of the short side both ways, 129 px at 1080, unlike the
        // taller cells of the black pad.
        int cellSize = (int) (shortSide * 0.12d);
        // A 2 px spacer before each cell and one after the last give seven vertical separators
        // framing the six cells.
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        // The six cells repeat createPinBox's settings by hand but on white, with dark grey 20 sp
        // text and no hint, and with the same ids 553648128 to 553648133.
        EditText pinCell1 = new EditText(context);
        pinCell1.setId(553648128);
        pinCell1.setBackgroundColor(Color.WHITE);
        pinCell1.setGravity(Gravity.CENTER);
        pinCell1.setScrollX(5);
        pinCell1.setScrollY(5);
        pinCell1.setSingleLine();
        pinCell1.setMaxEms(1);
        pinCell1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell1.setInputType(16);
        pinCell1.setFocusable(false);
        pinCell1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell1.setTextColor(-13421773);
        pinRow.addView(pinCell1, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        EditText pinCell2 = new EditText(context);
        pinCell2.setId(553648129);
        pinCell2.setBackgroundColor(Color.WHITE);
        pinCell2.setGravity(Gravity.CENTER);
        pinCell2.setScrollX(5);
        pinCell2.setScrollY(5);
        pinCell2.setSingleLine();
        pinCell2.setMaxEms(1);
        pinCell2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell2.setInputType(16);
        pinCell2.setFocusable(false);
        pinCell2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell2.setTextColor(-13421773);
        pinRow.addView(pinCell2, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        EditText pinCell3 = new EditText(context);
        pinCell3.setId(553648130);
        pinCell3.setBackgroundColor(Color.WHITE);
        pinCell3.setGravity(Gravity.CENTER);
        pinCell3.setScrollX(5);
        pinCell3.setScrollY(5);
        pinCell3.setSingleLine();
        pinCell3.setMaxEms(1);
        pinCell3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell3.setInputType(16);
        pinCell3.setFocusable(false);
        pinCell3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell3.setTextColor(-13421773);
        pinRow.addView(pinCell3, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        EditText pinCell4 = new EditText(context);
        pinCell4.setId(553648131);
        pinCell4.setBackgroundColor(Color.WHITE);
        pinCell4.setGravity(Gravity.CENTER);
        pinCell4.setScrollX(5);
        pinCell4.setScrollY(5);
        pinCell4.setSingleLine();
        pinCell4.setMaxEms(1);
        pinCell4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell4.setInputType(16);
        pinCell4.setFocusable(false);
        pinCell4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell4.setTextColor(-13421773);
        pinRow.addView(pinCell4, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        EditText pinCell5 = new EditText(context);
        pinCell5.setId(553648132);
        pinCell5.setBackgroundColor(Color.WHITE);
        pinCell5.setGravity(Gravity.CENTER);
        pinCell5.setScrollX(5);
        pinCell5.setScrollY(5);
        pinCell5.setSingleLine();
        pinCell5.setMaxEms(1);
        pinCell5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell5.setInputType(16);
        pinCell5.setFocusable(false);
        pinCell5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell5.setTextColor(-13421773);
        pinRow.addView(pinCell5, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        EditText pinCell6 = new EditText(context);
        pinCell6.setId(553648133);
        pinCell6.setBackgroundColor(Color.WHITE);
        pinCell6.setGravity(Gravity.CENTER);
        pinCell6.setScrollX(5);
        pinCell6.setScrollY(5);
        pinCell6.setSingleLine();
        pinCell6.setMaxEms(1);
        pinCell6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinCell6.setInputType(16);
        pinCell6.setFocusable(false);
        pinCell6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        pinCell6.setTextColor(-13421773);
        pinRow.addView(pinCell6, new LinearLayout.LayoutParams(cellSize, cellSize));
        pinRow.addView(createSpacer(context), new LinearLayout.LayoutParams(2, cellSize));
        pinFrame.addView(pinRow, new LinearLayout.LayoutParams((int) (shortSide * 0.72d) + 12, cellSize));
        pinFrame.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (shortSide * 0.72d) + 12, 2));
        LinearLayout forgotRow = new LinearLayout(context);
        forgotRow.setBackgroundColor(Color.WHITE);
        forgotRow.setGravity(Gravity.END);
        forgotRow.setOrientation(LinearLayout.HORIZONTAL);
        // The forgot button uses id 536870916 and is right-aligned by the row's END gravity; the
        // row is 82% of the short side wide and 9% of the long side tall.
        Button forgotButton = createActionButton(context, 536870916);
        forgotButton.setBackgroundColor(Color.WHITE);
        forgotButton.setGravity(Gravity.END);
        forgotButton.setText("忘记证书密码?");
        forgotButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        forgotButton.setTextColor(-16747576);
        forgotRow.addView(forgotButton);
        pinFrame.addView(forgotRow, new LinearLayout.LayoutParams((int) (shortSide * 0.82d), (int) (0.09d * longSide)));
        // The PIN frame is 19% of the long side tall, 364 px at 1920, holding the two lines, the
        // cell row and the forgot row.
        linearLayout.addView(pinFrame, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.19d)));
        LinearLayout padHolder = new LinearLayout(context);
        padHolder.setBackgroundColor(Color.WHITE);
        padHolder.setGravity(Gravity.CENTER);
        padHolder.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout keyPad = generateLinearLayout(context);
        keyPad.setId(537067525);
        keyPad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout firstRow = generateLinearLayout(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        // The first pad row holds digits 1 to 6 in the light grey style, the second a blank key,
        // 7, 8, 9, 0 and delete in the function style; the digit ids match those of
        // buildSecureKeyboardView.
        Button key1 = createGrayKeyButton(context, 536875009);
        key1.setText("1");
        // keyWidth is a sixth of the short side, 180 px at 1080.
        int keyWidth = shortSide / 6;
        firstRow.addView(key1, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key2 = createGrayKeyButton(context, 536875010);
        key2.setText("2");
        firstRow.addView(key2, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key3 = createGrayKeyButton(context, 536875011);
        key3.setText("3");
        firstRow.addView(key3, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key4 = createGrayKeyButton(context, 536875012);
        key4.setText("4");
        firstRow.addView(key4, new LinearLayout.LayoutParams(keyWidth, (int) (longSide * 0.09d)));
        Button key5 = createGrayKeyButton(context, 536875013);
        key5.setText("5");
        firstRow.addView(key5, new LinearLayout.LayoutParams(shortSide / 5, (int) (0.09d * longSide)));
        Button key6 = createGrayKeyButton(context, 536875014);
        key6.setText("6");
        firstRow.addView(key6, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        keyPad.addView(firstRow, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.09d)));
        LinearLayout secondRow = generateLinearLayout(context);
        // The blank key has id 536879105 and no text, taking the first slot of the second row.
        Button blankKey = createFunctionButton(context, 536879105);
        blankKey.setText("");
        secondRow.addView(blankKey, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key7 = createFunctionButton(context, 536875015);
        key7.setText("7");
        secondRow.addView(key7, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key8 = createFunctionButton(context, 536875016);
        key8.setText("8");
        secondRow.addView(key8, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key9 = createFunctionButton(context, 536875017);
        key9.setText("9");
        secondRow.addView(key9, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        Button key0 = createFunctionButton(context, 536875018);
        key0.setText("0");
        secondRow.addView(key0, new LinearLayout.LayoutParams(keyWidth, (int) (0.09d * longSide)));
        // The delete cell has id 537067526, as in the black pad, and its raw ARGB background
        // equals createFunctionButton's, so it matches the function keys beside it.
        LinearLayout deleteKeyCell = generateLinearLayout(context);
        deleteKeyCell.setId(537067526);
        deleteKeyCell.setBackgroundColor(-1381654);
        Button deleteButton = createFunctionButton(context, 536879106);
        deleteButton.setGravity(Gravity.NO_GRAVITY);
        InputStream deleteIconStream = null;
        try {
            // As in the black pad, a failed open of the delete icon is swallowed without printing.
            deleteIconStream = assets.open("btn_delete.png");
        } catch (IOException e) {
        }
        deleteButton.setBackground(Drawable.createFromStream(deleteIconStream, null));
        deleteKeyCell.addView(deleteButton, new LinearLayout.LayoutParams(shortSide / 12, (int) (0.045d * longSide)));
        secondRow.addView(deleteKeyCell, new LinearLayout.LayoutParams(keyWidth, (int) (longSide * 0.09d)));
        keyPad.addView(secondRow, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.09d)));
        // Each pad row is 9% of the long side, so the pad is 345 px at 1920; with the 19 px top
        // band, 115 px title row and 364 px PIN frame the content is about 44% of the long side,
        // centred vertically in the root.
        padHolder.addView(keyPad, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.18d)));
        linearLayout.addView(padHolder, new LinearLayout.LayoutParams(shortSide, (int) (longSide * 0.18d)));
        return linearLayout;
    }

    /**
     * Builds a keyboard sized from the DeviceUtils screen width and height rather than the
     * display's short side, so in landscape it spans the full wider width. It follows the full
     * keypad's rows of ten digits, ten letters, nine letters and seven letters, but ends the third
     * row with delete and puts shift and confirm around the last row. The context is cast to
     * Activity, so any other context fails with ClassCastException.
     */
    public static LinearLayout buildTabletKeyboard(Context context) {
        AssetManager assets = context.getAssets();
        LinearLayout linearLayout = new LinearLayout(context);
        Activity activity = (Activity) context;
        int screenHeight = DeviceUtils.getScreenHeight(activity);
        int screenWidth = DeviceUtils.getScreenWidth(activity);
        // keyboard height: half the screen height in portrait, 70% otherwise
        int keyboardHeight = (int) (screenHeight > screenWidth ? screenHeight * 0.5d : screenHeight * 0.7d);
        // The root fills its parent, is transparent and bottom-aligned, so the keyboard rows sit
        // at the bottom with the area above them see-through.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.VISIBLE);
        // A 2 px spacer line marks the top edge of the keyboard.
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 2));
        RelativeLayout inputBand = new RelativeLayout(context);
        inputBand.setBackgroundColor(Color.WHITE);
        EditText editText = new EditText(context);
        editText.setId(805306370);
        editText.setGravity(Gravity.CENTER);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        // This field allows 12 characters, fewer than the 20 of the phone keypad and the password
        // dialog.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        editText.setInputType(16);
        editText.setFocusable(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        editText.setBackgroundColor(Color.TRANSPARENT);
        ImageButton eyeButton = new ImageButton(context);
        // This button has id 805306377 and shows the pad_close asset; its background is
        // transparent because the alpha byte of #00ffffff is zero.
        eyeButton.setId(805306377);
        createRoundedBorderDrawable().setColor(Color.WHITE);
        eyeButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        InputStream inputStream = null;
        try {
            inputStream = assets.open("pad_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable eyeIcon = Drawable.createFromStream(inputStream, null);
        eyeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        eyeButton.setImageDrawable(eyeIcon);
        ImageButton shrinkButton = new ImageButton(context);
        // The shrink button has id 805306384, the id the LEFT_OF rule below refers to.
        shrinkButton.setId(805306384);
        createRoundedBorderDrawable().setColor(Color.WHITE);
        shrinkButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        InputStream shrinkIconStream = null;
        try {
            shrinkIconStream = assets.open("pad_shrik.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable shrinkIcon = Drawable.createFromStream(shrinkIconStream, null);
        shrinkButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shrinkButton.setImageDrawable(shrinkIcon);
        RelativeLayout inputHolder = new RelativeLayout(context);
        inputHolder.addView(editText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout iconGroup = new RelativeLayout(context);
        // Both icon buttons are added to a RelativeLayout with LinearLayout params; the
        // RelativeLayout converts them to RelativeLayout.LayoutParams, which is why the casts
        // below succeed. Each is 3% of the width by 10% of keyboardHeight.
        iconGroup.addView(eyeButton, new LinearLayout.LayoutParams((int) (screenWidth * 0.03d), (int) (keyboardHeight * 0.1d)));
        iconGroup.addView(shrinkButton, new LinearLayout.LayoutParams((int) (screenWidth * 0.03d), (int) (keyboardHeight * 0.1d)));
        RelativeLayout.LayoutParams shrinkParams = (RelativeLayout.LayoutParams) shrinkButton.getLayoutParams();
        // The shrink button is pinned to the right of the icon group with a right margin of 2% of
        // the width.
        shrinkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shrinkParams.setMargins(0, 0, (int) (screenWidth * 0.02d), 0);
        iconGroup.setLayoutParams(shrinkParams);
        RelativeLayout.LayoutParams eyeParams = (RelativeLayout.LayoutParams) eyeButton.getLayoutParams();
        // LEFT_OF places the close button to the left of the view with id 805306384,
        // the shrink button, so that id has to stay in sync with the shrink button's id.
        eyeParams.addRule(RelativeLayout.LEFT_OF, 805306384);
        // The other button gets the same 2% right margin, leaving a 2% gap between it and the
        // shrink button.
        eyeParams.setMargins(0, 0, (int) (screenWidth * 0.02d), 0);
        iconGroup.setLayoutParams(eyeParams);
        // The input holder is 70% of the width and centred in the band; the icon group is 20% of
        // the width and pinned right by the rule added below. Both are 10% of keyboardHeight tall.
        inputBand.addView(inputHolder, new RelativeLayout.LayoutParams((int) (screenWidth * 0.7d), (int) (keyboardHeight * 0.1d)));
        inputBand.addView(iconGroup, new RelativeLayout.LayoutParams((int) (screenWidth * 0.2d), (int) (keyboardHeight * 0.1d)));
        RelativeLayout.LayoutParams iconGroupParams = (RelativeLayout.LayoutParams) iconGroup.getLayoutParams();
        iconGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconGroup.setLayoutParams(iconGroupParams);
        RelativeLayout.LayoutParams inputHolderParams = (RelativeLayout.LayoutParams) inputHolder.getLayoutParams();
        inputHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        inputHolder.setLayoutParams(inputHolderParams);
        // The band is 10% of keyboardHeight, 112 px for keyboardHeight=1120 (70% of a 1600 px
        // height in landscape).
        linearLayout.addView(inputBand, new LinearLayout.LayoutParams(screenWidth, (int) (keyboardHeight * 0.1d)));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 20));
        // The key geometry follows the phone keypad but scales from screenWidth and
        // keyboardHeight; for a 2560x1600 screen, keyWidth=227, keyHeight=123 and rowGap=38 px.
        int keyWidth = (int) (0.089d * screenWidth);
        int keyHeight = (int) (0.11d * keyboardHeight);
        int rowGap = (int) (0.015d * screenWidth);
        // The digit and first letter rows use the same id ranges as buildNumericKeypad, ten keys
        // with nine gaps each.
        LinearLayout digitRow = generateLinearLayout(context);
        for (int i = 0; i < 10; i++) {
            int id = 805371905 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.DIGIT_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            digitRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {
                digitRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009d), keyHeight));
            }
        }
        linearLayout.addView(digitRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, rowGap));
        LinearLayout firstLetterRow = generateLinearLayout(context);
        for (int i = 0; i < 10; i++) {
            int id = 805437440 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, Color.parseColor("#D2D2D2"));
            firstLetterRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 9) {
                firstLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009d), keyHeight));
            }
        }
        linearLayout.addView(firstLetterRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, rowGap));
        // This row ends with delete instead of starting with shift: nine letters 805437450 to
        // 805437458, eight gaps from the loop, one extra gap and then delete.
        LinearLayout secondLetterRow = generateLinearLayout(context);
        // Delete keeps id 805306372, as in the other layouts, and uses a grey rounded drawable of
        // its own.
        ImageButton deleteButton = new ImageButton(context);
        deleteButton.setId(805306372);
        GradientDrawable deleteBackground = createRoundedBorderDrawable();
        deleteBackground.setColor(Color.parseColor("#E3E7E9"));
        deleteButton.setBackground(deleteBackground);
        InputStream deleteIconStream = null;
        try {
            deleteIconStream = assets.open("pad_delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteIcon = Drawable.createFromStream(deleteIconStream, null);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setImageDrawable(deleteIcon);
        for (int i = 0; i < 9; i++) {
            int id = 805437450 + i;
            Button key = createActionButton(context, id);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            applyKeyStyle(key, 0);
            secondLetterRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 8) {
                secondLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009d), keyHeight));
            }
        }
        secondLetterRow.addView(createSpacer(context), new LinearLayout.LayoutParams((int) (screenWidth * 0.010000000000000009d), keyHeight));
        secondLetterRow.addView(deleteButton, new LinearLayout.LayoutParams(keyWidth, keyHeight));
        linearLayout.addView(secondLetterRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, rowGap));
        // The bottom row runs 1 px spacer, shift, gap, seven letters each followed by a gap, then
        // confirm; shift stands where the phone layout has confirm, and confirm where it has
        // delete.
        LinearLayout bottomRow = generateLinearLayout(context);
        bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(1, keyHeight));
        // Confirm keeps id 805306373 but gets its own fill colour and white text here.
        Button confirmButton = createActionButton(context, 805306373);
        GradientDrawable confirmBackground = createRoundedBorderDrawable();
        confirmBackground.setColor(Color.parseColor("#78bbac"));
        confirmButton.setBackground(confirmBackground);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText("确定");
        ImageButton shiftButton = new ImageButton(context);
        shiftButton.setId(805306371);
        GradientDrawable shiftBackground = new GradientDrawable();
        shiftBackground.setShape(GradientDrawable.RECTANGLE);
        shiftBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shiftBackground.setColor(Color.parseColor("#E3E7E9"));
        shiftBackground.setCornerRadius(15);
        shiftBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        InputStream shiftIconStream = null;
        try {
            shiftIconStream = assets.open("pad_shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable shiftIcon = Drawable.createFromStream(shiftIconStream, null);
        shiftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shiftButton.setImageDrawable(shiftIcon);
        shiftButton.setBackground(shiftBackground);
        // The shift key and the "confirm" key flank the seven letters and share the leftover width
        // half each, as in the phone layout. With keyWidth=227 this is (2560 - 1589 - 227) / 2 = 372 px
        // each.
        bottomRow.addView(shiftButton, new LinearLayout.LayoutParams((int) ((screenWidth - (keyWidth * 7) - ((keyWidth * 10) * 0.1d)) / 2.0d), keyHeight));
        // gap is 10% of keyWidth, 22 px for 227; the row then totals 1 + 372 + 22 + 7 x (227 + 22)
        // + 372 = 2510 px, centred in the 2560 px row.
        int gap = (int) (keyWidth * 0.1d);
        bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(gap, keyHeight));
        for (int i = 0; i < 7; i++) {
            int id = 805437459 + i;
            Button key = createActionButton(context, id);
            applyKeyStyle(key, 0);
            key.setText(String.valueOf(KeyboardConstants.LETTER_KEYS.get(Integer.valueOf(id))));
            bottomRow.addView(key, new LinearLayout.LayoutParams(keyWidth, keyHeight));
            if (i < 7) {
                bottomRow.addView(createSpacer(context), new LinearLayout.LayoutParams(gap, keyHeight));
            }
        }
        bottomRow.addView(confirmButton, new LinearLayout.LayoutParams((int) ((screenWidth - (keyWidth * 7) - ((keyWidth * 10) * 0.1d)) / 2.0d), keyHeight));
        linearLayout.addView(bottomRow, new LinearLayout.LayoutParams(screenWidth, keyHeight));
        linearLayout.addView(createSpacer(context), new LinearLayout.LayoutParams(screenWidth, 1));
        LinearLayout bottomMargin = generateLinearLayout(context);
        bottomMargin.addView(createSpacer(context), new LinearLayout.LayoutParams(1, keyHeight));
        // The bottom margin is 1% of keyboardHeight, 11 px for keyboardHeight=1120.
        linearLayout.addView(bottomMargin, new LinearLayout.LayoutParams(screenWidth, (int) (keyboardHeight * 0.01d)));
        return linearLayout;
    }
}
