/*
 * Builds the handwriting screen for copying a commitment text, and turns what the user writes into
 * a bitmap. The constructor parses a CommentObj into a SignDialogAttribute and derives the
 * character-cell size and screen-relative sizes. buildLayout then picks one of five layouts by
 * CommentInputType: a portrait or landscape per-character pad, a white board, a scrollable board,
 * a double signature view, or a two-box copy mode for marked characters. getView hands out the
 * resulting root view. Listener and handler objects built with this instance work on its
 * package-private fields, such as the per-slot bitmaps, stroke records and page index.
 * getSignatureBitmap composes the output for the active mode; dismiss releases the drawing views,
 * clears the fields and finishes the host Activity.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.CanvasControl.Size3D;
import cn.org.bjca.anysign.android.api.core.UI.ScrollBitmapView;
import cn.org.bjca.anysign.android.api.core.UI.SignDoodleLayout;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SealCommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;
import cn.org.bjca.anysign.android.api.core.utils.ActivityUtils;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCmd526TouchViewForApi;
import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCADoubleSignatureView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a Dialog subclass: it builds a view tree for getView and, on dismiss, finishes the Activity
 * it was given. Most fields are package-private so that the listener and handler classes built
 * with this instance can read and change them.
 */
public class CommentDialog {

    /**
     * Pixel sizes derived from the display in computeSizes. buildNormalLayout,
     * buildLandscapeLayout and buildTwoCharLayout adjust several of them in place, so their values
     * depend on which builder has run.
     */
    private int dialogWidth;
    private int spacerHeight;
    private int textWidth;
    private int textHeight;
    private int editWidth;
    private int editHeight;
    private int drawWidth;
    private int drawHeight;
    private int buttonBarHeight;
    private int bottomBarHeight;
    private int deleteWidth;
    private int deleteHeight;
    String recognitionResult;
    private LinearLayout rootLayout;
    /**
     * Returned unchanged by getSignatureBitmap in DoubleView mode.
     */
    Bitmap doubleViewBitmap;
    /**
     * Right-hand writing box of the two-box copy mode; together with touchView it covers display
     * slots currentIndex and currentIndex + 1.
     */
    BJCAAnySignCmd526TouchViewForApi secondTouchView;
    /**
     * Indexed by displayText slot and sized to displayText.length() in buildTwoCharLayout;
     * saveCharBitmaps fills the two slots of the current page.
     */
    Bitmap[] charBitmaps; //单字图像
    Bitmap[] charFixedBitmaps; //只在框内的单字图像
    ImageButton firstRewriteButton; //第一个重写按钮
    ImageButton secondRewriteButton; //第二个重写按钮
    TextView secondCharView; //第二个字的文字
    /**
     * Stroke record of each slot as returned by the touch view: newline-separated lines of
     * x,y,pen, where a pen value of -1 ends a stroke (see drawScaledStrokes). Kept in step with
     * charBitmaps and charFixedBitmaps.
     */
    private String[] pointsRecords; //单字轨迹信息
    /**
     * Holds the copy characters in reading order. A group with an odd number of characters is
     * padded with one U+3000 full-width space, so every page of two slots stays inside one group.
     * Example: a three-character group adds four slots, the last being padding.
     */
    SpannableStringBuilder displayText; //字符数组行间隔空格放置的字符串
    /**
     * One entry per displayText slot: the character's index in bracketedText, or -1 for a padding
     * slot. Its size divided by two is the page count. Padding always falls on an odd slot,
     * because every group takes an even number of slots.
     */
    private ArrayList<Integer> indexPositions; //插入符的位置
    /**
     * The whole commitment with each copy group enclosed in U+3010 and U+3011 lenticular brackets;
     * charTypes runs parallel to it, one entry per character including the brackets.
     */
    SpannableStringBuilder bracketedText; //带有插入符的字符串
    /**
     * After buildTwoCharLayout renumbers it, -1 marks plain text, -2 a bracket, and a positive
     * value the 1-based group number shared by all characters of one group. Example: ab【cd】e gives
     * -1,-1,-2,1,1,-2,-1.
     */
    ArrayList<Integer> charTypes; //每一个字对应的编号,非抄写字为负数
    private LinearLayout prevPageWrapper; //上一页的按钮
    private LinearLayout nextPageWrapper; //下一页的按钮
    private LinearLayout cancelWrapper; //取消按钮
    private LinearLayout confirmWrapper; //完成按钮
    /**
     * Shows the bracketed commitment with the current and later groups blanked out, as built by
     * highlightSpan.
     */
    TextView promptView;
    /**
     * Scrolling preview strip beside the writing pad in the portrait layout; dismiss stops its
     * animation and releases it.
     */
    ScrollBitmapView pageSignView;
    boolean isShown;
    /**
     * Drawing surface of the WhiteBoard and Scrollable modes; getSignatureBitmap, getScrollBitmap
     * and hasSigned delegate to it.
     */
    SignDoodleLayout whiteBoardView;
    /**
     * Writing pad of the per-character layouts and the left box of the two-box mode;
     * drawPointsBitmap and saveCharBitmaps read its stroke record.
     */
    BJCAAnySignCmd526TouchViewForApi touchView;
    /**
     * Holds the recognised text in the per-character layouts; updateInputProgress derives the next
     * character to copy from its content.
     */
    BJCAAnySignCustomizedEditText inputEdit;
    TextView commitmentView;
    TextView bgTextView;
    OnConfirmListener confirmListener;
    /**
     * Text the user copies. It is read back from commitmentView after setText, or taken from
     * commentObj in the two-box mode.
     */
    CharSequence commitmentText;
    private SignDialogAttribute attribute;
    CommentObj commentObj;
    /**
     * Replaced in parseCommentObj by the object's mass_dlg_type; buildLayout and the getters
     * branch on it.
     */
    private CommentInputType inputType = CommentInputType.Scrollable;
    /**
     * Starts as a design size of 200 and is converted to pixels once by computeSizes;
     * buildScrollableLayout uses it as the gap between its two buttons.
     */
    private int spacing = 200;
    public boolean isFinished = false;
    /**
     * Default until a per-character layout replaces it with the commitment length.
     */
    int textLength = 40;
    int selectedIndex = -1;
    int ocrErrorCount = 0;
    boolean isLandscape = false;
    /**
     * Relative text size for the character to copy next, used when
     * commentObj.currentEditBarTextSize is unset (-1); 1.8 makes it 80 percent larger than its
     * neighbours.
     */
    private float highlightScale = 1.8f;
    /**
     * Cell width and height in pixels from parseCommentObj; -1 until then. Both feed
     * massWordParams and the words-per-line count of inputEdit, so they must be non-zero when a
     * per-character layout is built.
     */
    public int charSize = -1;
    public int charHeight = -1;
    public boolean isPortrait = true;
    int maxWidth = 200;
    /**
     * Used as the height of the larger of the two renderings made by sendCharBitmaps.
     */
    int bitmapWidth = 200;
    /**
     * Bitmaps joined row by row by getSignatureBitmap in Normal mode, which returns null while the
     * list is empty.
     */
    List<Bitmap> pageBitmaps = new ArrayList<Bitmap>();
    boolean isEdited = false;
    boolean isCleared = false;
    boolean isLocked = false;
    boolean hasPendingInput = false;
    private final String fullWidthSpace;
    /**
     * Gets one character per non-padding displayText slot, so its length sizes the arrays that
     * getSignatureBitmap fills in the two-box mode.
     */
    private SpannableStringBuilder fullTextBuilder; //需抄写的字
    /**
     * First displayText slot of the page shown in the two-box mode. It is -1 until
     * buildTwoCharLayout sets it to 0, and currentIndex / 2 is the page number read by
     * updateButtonVisibility.
     */
    int currentIndex;
    boolean enableCharOcr;
    boolean enableWordByWordDisplay;
    /**
     * Receives message 1 from sendCharBitmaps, carrying a list of two rendered bitmaps; it is
     * built with this instance so it can act on the dialog's fields.
     */
    Handler handler;
    Handler handler2;
    Context context;
    ConfigManager configManager;
    /**
     * Reported by hasSigned in Normal mode; cleared by the constructor and by buildNormalLayout.
     */
    boolean isDone;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Cell width, cell height and characters per line, handed to SignDoodleLayout;
     * buildWhiteBoardLayout replaces the first two with the whole board area.
     */
    private Size3D massWordParams;

    /**
     * The fields the builders depend on are set in order. parseCommentObj must run before
     * massWordParams is created, because it sets charSize, charHeight and the attribute.
     * computeSizes needs context and configManager. No views are created here; buildLayout does
     * that.
     */
    public CommentDialog(Context ctx, Object o) {
        fullWidthSpace = "\u3000";
        fullTextBuilder = new SpannableStringBuilder();
        currentIndex = -1;
        enableCharOcr = false;
        enableWordByWordDisplay = false;
        // Both handlers keep a reference to this instance, so the messages they process act on its
        // fields.
        handler = new WriteMessageHandler(this);
        handler2 = new RecognitionResultHandler(this);
        context = ctx;
        configManager = ConfigManager.getInstance(ctx);

        isDone = false;
        // For a DoubleView object, parseCommentObj returns early and leaves attribute with its
        // defaults.
        parseCommentObj(o);

        configManager.checkNeedReConfig();

        // Button dimensions scale a 150 by 40 design size to the screen.
        buttonWidth = configManager.getFlexablePxSize(150);
        buttonHeight = configManager.getFlexablePxSize(40);
        if (attribute.mass_word_width <= 0) {
            attribute.mass_word_width = 600;
        } else if (attribute.mass_word_height <= 0) {
            attribute.mass_word_height = 50;
        } else if (attribute.mass_words_in_single_line <= 0) {
            attribute.mass_words_in_single_line = 25;
        }
        // Uses charSize and charHeight as parsed, before computeSizes runs.
        massWordParams = new Size3D(charSize, charHeight, attribute.mass_words_in_single_line);
        computeSizes();

        isDone = false;
        selectedIndex = -1;
    }

    /**
     * Finds the largest square cell height at which the two-box output fits in
     * attribute.single_width by single_height. A copy character takes its bitmap's width scaled to
     * the cell height, a plain character takes a square, and a bracket takes nothing; a row wraps
     * when it would overflow. It starts from the height for ceil(charCount / per-line) rows and
     * shrinks by 10 percent whenever more lines are needed than fit. bitmaps must hold one entry
     * per copy character, in charTypes order.
     */
    private double computeCharSize(Bitmap[] bitmaps, int charCount) {
        // Example: single_height 300, charCount 30 and 25 per line give ceil(1.2) = 2 rows, so the
        // start size is 150.
        double size = attribute.single_height / Math.ceil((float) charCount / attribute.mass_words_in_single_line);
        double lastSize = size;
        outer:
        while (size > 0.0) {
            // Snaps size to an exact fraction of the height. After shrinking 150 to 135, ceil(300
            // / 135) = 3 lines, and 3 * 135 = 405 exceeds 300, so size becomes 100.
            int lineCount = (int) Math.ceil(attribute.single_height / size);
            if (lineCount * size > attribute.single_height) {
                size = attribute.single_height / lineCount;
            }
            double totalWidth = 0;
            int charPos = 0;
            int line = 1;
            for (int j = 0; j < charTypes.size(); j++) {
                if (charTypes.get(j) >= 0) {
                    // Wraps when this character's width at the current size would push the row
                    // past single_width; the new row then starts from zero width.
                    if (bitmaps[charPos].getWidth() * size / bitmaps[charPos].getHeight() + totalWidth > attribute.single_width) {
                        line++;
                        totalWidth = 0;
                    }
                    if (line <= lineCount) {
                        totalWidth += bitmaps[charPos].getWidth() * size / bitmaps[charPos].getHeight();
                        charPos++;
                        continue;
                    }
                } else {
                    // Values below -1 are bracket marks and take no space.
                    if (charTypes.get(j) != -1) {
                        continue;
                    }
                    if (totalWidth + size > attribute.single_width) {
                        line++;
                        totalWidth = 0;
                    }
                    if (line <= lineCount) {
                        totalWidth += size;
                        continue;
                    }
                }
                // 超出行数,缩小字号重新排版
                lastSize = size;
                // lastSize keeps the size that was just too big; it is returned only if size falls
                // to zero and the outer loop ends.
                size = 0.9 * size;
                continue outer;
            }
            // Reached only when every character fit within lineCount lines.
            return size;
        }
        return lastSize;
    }

    /**
     * Redraws touchView's current stroke record in the pen colour into a new width by height
     * bitmap. Consecutive points of a stroke are joined by lines, and a pen value of -1 ends the
     * stroke, so the next point starts a new one. Returns null if either source dimension is not
     * positive.
     */
    Bitmap drawPointsBitmap(float sourceWidth,
                                    float sourceHeight, int width, int height) {

        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, //设置高度
                height,
                Bitmap.Config.ARGB_8888);
        //生成图片
        Canvas canvas = new Canvas(bitmap);
        String[] recordLines = touchView.getPointsRecordString().split("\n");
        Paint paint = new Paint();
        float offx = 0, offy = 0;
        boolean isFirst_Point = true;
        paint.setAntiAlias(true);
        paint.setColor(commentObj.penColor);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);//线宽
        paint.setStrokeJoin(Paint.Join.ROUND);
        float zoomX, zoomY;
        for (int i = 0; i < recordLines.length; i++) {
            String[] point = recordLines[i].split(",");

            if (point[2].equals("-1")) {
                isFirst_Point = true;
            } else {
                // One zoom factor serves both axes: height / sourceWidth when the source is at
                // least as wide as it is tall, otherwise width / sourceHeight. Example: a 400 by
                // 200 source drawn into a bitmap 100 high zooms by 0.25.
                if (sourceWidth >= sourceHeight) {
                    zoomX = height / sourceWidth;
                    zoomY = zoomX;
                } else {
                    zoomX = width / sourceHeight;
                    zoomY = zoomX;
                }

                float x = Float.parseFloat(point[0]) * zoomX;
                float y = Float.parseFloat(point[1]) * zoomY;
                if (isFirst_Point) {
                    offx = x;
                    offy = y;

                    isFirst_Point = false;
                }

                // Pen width is scaled with the coordinates but kept at one pixel or more, so thin
                // strokes still draw.
                float penSize = Float.parseFloat(point[2]) * zoomX;
                if (penSize <= 1) {
                    penSize = 1;
                }
                paint.setStrokeWidth(penSize);
                canvas.drawLine(offx, offy, x, y, paint);
                offx = x;
                offy = y;

            }
        }
        return bitmap;

    }

    /**
     * Builds the prompt text for page highLightWordIndex. Characters whose group number is at or
     * past the page's group become U+3000 blanks, and earlier text stays. Blanks, earlier copy
     * characters and brackets get the highlight colour, while plain text keeps the default. text
     * and types must be parallel, as bracketedText and charTypes are.
     */
    SpannableStringBuilder highlightSpan(SpannableStringBuilder text, ArrayList<Integer> types, int highLightWordIndex) {
        // indexPositions at highLightWordIndex * 2 is the page's first slot, which is never
        // padding, and its bracketedText position gives the group number in types. Example: for
        // ab【cd】e on page 0, start is 1, so cd becomes two blanks.
        int start = types.get(indexPositions.get(highLightWordIndex * 2));

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#4173DB"));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ArrayList<Integer> list = new ArrayList<Integer>();

        for (int i = 0; i < text.length(); i++) {
            if (types.get(i) >= start) {
                ssb.append("\u3000");
                // A blank records type 0, so the colouring pass below treats it like a copy
                // character.
                list.add(0);
            } else {
                ssb.append(text.charAt(i));
                list.add(types.get(i));
            }

        }

        for (int i = 0; i < ssb.length(); i++) {
            // Plain characters (-1) are left uncoloured; every other entry gets the highlight
            // colour.
            if (list.get(i) >= 0 || list.get(i) == -2) {
                ssb.setSpan(CharacterStyle.wrap(fcs), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;

    }

    /**
     * Wraps a button in a horizontal LinearLayout with zero width and weight 1, so the wrappers
     * share the button bar equally and each button is centred in its share. updateButtonVisibility
     * toggles these wrappers, not the buttons.
     */
    private LinearLayout wrapInLayout(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setLayoutParams(params);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.addView(view);
        return wrapper;
    }

    /**
     * Creates a text-only button of the given width that fills the bar's height; used for the four
     * buttons of the two-box layout.
     */
    private TextView createButtonView(String text, Drawable background, int color, int width) {
        TextView button = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        return button;
    }

    /**
     * Derives the character-cell size from the object and copies its settings into a fresh
     * attribute. The object must be a CommentObj, because it is cast before any type check.
     * WhiteBoard and the other non-Optional modes divide by lineMax, and Optional divides by
     * mass_words_in_single_line, so the relevant count must be non-zero.
     */
    private void parseCommentObj(Object o) {
        this.attribute = new SignDialogAttribute();
        CommentObj obj = (CommentObj) o;
        inputType = obj.mass_dlg_type;
        // lineMax is clipped to the commitment length, so a short text is not split into more
        // cells than it has characters. Example: 10 characters with lineMax 20 give lineMax 10.
        if (obj.commitment != null && !obj.commitment.equals("") && obj.lineMax > obj.commitment.length()) {
            obj.lineMax = obj.commitment.length();
        }
        // WhiteBoard uses square cells of single_width / lineMax, using integer division.
        if (obj.mass_dlg_type == CommentInputType.WhiteBoard) {
            charSize = (int) obj.single_width / obj.lineMax;
            charHeight = charSize;
        } else if (obj.mass_dlg_type == CommentInputType.DoubleView) {
            this.commentObj = obj;
            return;
        } else if (obj.mass_dlg_type != CommentInputType.Optional) {
            charSize = (int) obj.single_width / obj.lineMax;
            int lineCount = obj.commitment.length() % obj.lineMax == 0 ? obj.commitment.length() / obj.lineMax
                    : obj.commitment.length() / obj.lineMax + 1;
            charHeight = (int) obj.single_height / lineCount;
            if (charSize > charHeight) {
                charSize = charHeight;
            } else {
                charHeight = charSize;
            }
        } else {
            // Optional with a width or height of -1 takes the object's own mass_word_width and
            // mass_word_height as the cell. Otherwise the per-line count is clipped to the text
            // length and the cell is square.
            if (obj.single_width == -1.0F || obj.single_height == -1.0F) {
                charSize = obj.mass_word_width;
                charHeight = obj.mass_word_height;
            } else {
                if (obj.commitment != null && !obj.commitment.equals("")
                        && obj.mass_words_in_single_line > obj.commitment.length()) {
                    obj.mass_words_in_single_line = obj.commitment.length();
                }
                charSize = (int) obj.single_width / obj.mass_words_in_single_line;
                charHeight = charSize;
            }
        }
        if (o instanceof CommentObj) {
            this.commentObj = obj;
            attribute.penColor = obj.penColor;
            attribute.penSize = obj.penSize;
            attribute.commitment = obj.commitment;
            // In WhiteBoard mode the attribute's word size carries the whole board area, which
            // buildWhiteBoardLayout passes on; the other modes get the cell size.
            if (inputType == CommentInputType.WhiteBoard) {
                attribute.mass_word_width = (int) obj.single_width;
                attribute.mass_word_height = (int) obj.single_height;
            } else {
                attribute.mass_word_width = charSize;
                attribute.mass_word_height = charHeight;
            }
            attribute.mass_words_in_single_line = obj.lineMax;
            // Recognition is enabled only when the object asks for it and the OCR singleton's
            // PAD_DIS flag is also set.
            attribute.isdistinguish = obj.isdistinguish && BJCAAnySignOCRObj.getSingleton().PAD_DIS;
            attribute.ocrErrorTime = obj.ocrErrorTime;
            attribute.isNoBrushes = obj.isNoBrushes;
            attribute.single_height = obj.single_height;
            attribute.single_width = obj.single_width;
            return;
        }
        if (o instanceof SealCommentObj) {
            SealCommentObj sealObj = (SealCommentObj) o;
            attribute.penColor = sealObj.penColor;
            attribute.lines = sealObj.lineMax;
            if (sealObj.mass_dlg_type == SealCommentInputType.DoubleView) {
                attribute.mass_dlg_type = CommentInputType.DoubleView;
            } else {
                attribute.mass_dlg_type = CommentInputType.WhiteBoard;
            }
            attribute.penSize = sealObj.penSize;
            attribute.single_height = sealObj.single_height;
            attribute.single_width = sealObj.single_width;
            attribute.commitment = sealObj.commitment;
            attribute.mass_words_in_single_line = sealObj.lineMax;
        }
    }

    /**
     * Copies what the two boxes of the current page hold into slots currentIndex and currentIndex
     * + 1. A box with fewer than five record lines leaves its slot unchanged. The exception is a
     * padding slot, which gets 10 by 10 blank bitmaps and a null record. Any Throwable dismisses
     * the dialog, which finishes the Activity.
     */
    final void saveCharBitmaps() {
        try {
            if (hasEnoughPoints(touchView)) {
                // The bitmap, the fixed bitmap and the stroke record are stored together, so the
                // three arrays stay in step for the slot.
                charBitmaps[currentIndex] = touchView.getInterceptBitmapForLr();
                charFixedBitmaps[currentIndex] = touchView.getFixedBitmap();
                pointsRecords[currentIndex] = touchView.getPointsRecordString();
            }
            if (hasEnoughPoints(secondTouchView)) {
                charBitmaps[currentIndex + 1] = secondTouchView.getInterceptBitmapForLr();
                charFixedBitmaps[currentIndex + 1] = secondTouchView.getFixedBitmap();
                pointsRecords[currentIndex + 1] = secondTouchView.getPointsRecordString();
            } else {
                if (displayText.subSequence(currentIndex + 1, currentIndex + 2).toString().equals("\u3000")) {
                    charBitmaps[currentIndex + 1] = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    charFixedBitmaps[currentIndex + 1] = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    pointsRecords[currentIndex + 1] = null;
                }
            }
        } catch (Throwable e) {
            dismiss();
        }
    }

    /**
     * Picks the buttons from page = currentIndex / 2 and pages = indexPositions.size() / 2. A
     * single page shows cancel and finish; the first of several pages shows cancel and next; the
     * last of several shows previous, cancel and finish; a middle page shows previous, next and
     * cancel. Example: 6 slots give 3 pages, and currentIndex 4 is page 2; since 3 == 2 + 1, it is
     * the last.
     */
    final void updateButtonVisibility() {

        if (currentIndex / 2 == 0 && indexPositions.size() / 2 == 1) {

            prevPageWrapper.setVisibility(View.GONE);
            nextPageWrapper.setVisibility(View.GONE);
            cancelWrapper.setVisibility(View.VISIBLE);
            confirmWrapper.setVisibility(View.VISIBLE);
        } else if (currentIndex / 2 == 0 && indexPositions.size() / 2 > 1) {

            prevPageWrapper.setVisibility(View.GONE);
            nextPageWrapper.setVisibility(View.VISIBLE);
            cancelWrapper.setVisibility(View.VISIBLE);
            confirmWrapper.setVisibility(View.GONE);
        } else if (currentIndex / 2 > 0 && indexPositions.size() / 2 == currentIndex / 2 + 1) {
            prevPageWrapper.setVisibility(View.VISIBLE);
            nextPageWrapper.setVisibility(View.GONE);
            cancelWrapper.setVisibility(View.VISIBLE);
            confirmWrapper.setVisibility(View.VISIBLE);
        } else {

            prevPageWrapper.setVisibility(View.VISIBLE);
            nextPageWrapper.setVisibility(View.VISIBLE);
            cancelWrapper.setVisibility(View.VISIBLE);
            confirmWrapper.setVisibility(View.GONE);
        }

    }

    /**
     * True when every non-padding slot of displayText has a bitmap; padding slots are skipped.
     * getSignatureBitmap in the two-box mode dereferences the bitmap of each copy slot, so it
     * relies on this holding.
     */
    final boolean isAllCharsDrawn() {
        for (int k = 0; k < charBitmaps.length; k++) {
            if (!displayText.subSequence(k, k + 1).toString().equals("\u3000")) {
                if (null == charBitmaps[k] || charBitmaps[k].equals("")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Releases or destroys the drawing views, drops every view and data reference, and finishes
     * the host Activity; context must be an Activity, since it is cast. Each step is null-guarded,
     * so a second call only logs. After the first call, the builders and getters would fail on the
     * cleared fields.
     */
    final void dismiss() {
        Log.e("dismissDialog", "dismissDialog");
        if (null != whiteBoardView) {
            whiteBoardView.release();
            whiteBoardView = null;
        }
        if (null != touchView) {
            touchView.destroy();
            touchView = null;
        }
        configManager = null;
        massWordParams = null;
        inputEdit = null;
        bgTextView = null;
        confirmListener = null;
        commitmentText = null;
        attribute = null;
        commentObj = null;
        rootLayout = null;
        if (pageBitmaps != null) {
            pageBitmaps.clear();
            pageBitmaps = null;
        }
        if (null != secondTouchView) {
            secondTouchView.destroy();
            secondTouchView = null;
        }
        charBitmaps = null;
        charFixedBitmaps = null;
        firstRewriteButton = null;
        secondRewriteButton = null;
        secondCharView = null;
        pointsRecords = null;
        displayText = null;
        indexPositions = null;
        bracketedText = null;
        charTypes = null;
        fullTextBuilder = null;
        prevPageWrapper = null;
        nextPageWrapper = null;
        cancelWrapper = null;
        confirmWrapper = null;
        promptView = null;
        if (this.pageSignView != null) {
            pageSignView.stopAnimation();
            this.pageSignView.release();
            this.pageSignView = null;
        }

        if (null != context) {
            ((Activity) context).finish();
            context = null;
        }

    }

    /**
     * A view counts as written on when its stroke record has at least five newline-separated
     * lines, stroke-end lines included. A null view or an empty record counts as not written.
     */
    private boolean hasEnoughPoints(BJCAAnySignCmd526TouchViewForApi view) {
        if (null == view) {
            return false;
        }

        if (TextUtils.isEmpty(view.getPointsRecordString())) {
            return false;
        }
        String[] pointsRecord = view.getPointsRecordString().split("\n");
        return pointsRecord.length >= 5;

    }

    /**
     * Redraws a stroke record into a width by height bitmap. One zoom factor comes from the longer
     * side of the source bitmap. x is shifted so the leftmost recorded point lands 10 source units
     * from the left edge, and y is only scaled. Callers pass a width in proportion to the source,
     * so the glyph keeps its aspect ratio.
     */
    private Bitmap drawScaledStrokes(Bitmap sourceBitmap, String pointsRecord,
                                     int width, int height) {
        int oWidth = sourceBitmap.getWidth();
        int oHeight = sourceBitmap.getHeight();
        float zoomX, zoomY;

        // Example: a 200 by 100 source drawn 100 wide and 50 high zooms by 100 / 200 = 0.5. A
        // point at x 40 with minimum x 30 lands at (40 - 20) * 0.5 = 10.
        if (oWidth > oHeight) {
            zoomX = (float) width / oWidth;
            zoomY = zoomX;
        } else {
            zoomX = (float) height / oHeight;
            zoomY = zoomX;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, //设置高度
                height,
                Bitmap.Config.ARGB_8888);
        //生成图片
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(commentObj.penColor);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);


        String[] recordLines = pointsRecord.split("\\n");
        float offx = 0, offy = 0;
        // The first pass reads every line, stroke ends included, to find the leftmost x used for
        // the shift.
        float minx = Float.POSITIVE_INFINITY;

        for (int i = 0; i < recordLines.length; i++) {
            String[] point = recordLines[i].split(",");
            float x = Float.parseFloat(point[0]);
            if (x < minx) {
                minx = Float.parseFloat(recordLines[i].split(",")[0]);
            }
        }
        boolean isFirst_Point = true;
        for (int i = 0; i < recordLines.length; i++) {

            String[] point = recordLines[i].split(",");

            float x = (Float.parseFloat(point[0]) - (minx - 10)) * zoomX;
            float y = Float.parseFloat(point[1]) * zoomY;
            float penSize = Float.parseFloat(point[2]);
            if (penSize == -1) {

                isFirst_Point = true;
            } else {
                if (isFirst_Point) {
                    offx = x;
                    offy = y;

                    isFirst_Point = false;
                }

                // Stroke width is scaled with the coordinates and has no lower bound here, so it
                // can drop below one pixel.
                paint.setStrokeWidth(penSize * zoomX);
                canvas.drawLine(offx, offy, x, y, paint);
                offx = x;
                offy = y;
            }
        }
        return bitmap;

    }

    /**
     * Renders the character as text at two heights, bitmapWidth and charHeight, and posts both
     * bitmaps in that order as message 1 to handler. The handler processes them after this call
     * returns.
     */
    private void sendCharBitmaps(String character) {
        Bitmap bitmap = textToBitmap(character, attribute.penColor, bitmapWidth);
        Bitmap charBitmap = textToBitmap(character, attribute.penColor, charHeight);
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(bitmap);
        bitmaps.add(charBitmap);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = bitmaps;
        handler.sendMessage(msg);

    }

    /**
     * Showing restores the second box's pad, its background character and its rewrite button.
     * Hiding makes only the pad INVISIBLE, which keeps its space in the row, so the layout does
     * not shift.
     */
    void setTouchVisible(boolean visible) {
        if (visible) {
            secondTouchView.setVisibility(View.VISIBLE);
            secondCharView.setVisibility(View.VISIBLE);
            secondRewriteButton.setVisibility(View.VISIBLE);
        } else {
            secondTouchView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Derives layout sizes from the raw display size in pixels; getFitPxSize scales design values
     * to the screen. Example on a 1080 by 1920 portrait display: text and dialog width 972, text
     * height 384, edit and draw height 576, draw width 486, edit width 864.
     */
    private void computeSizes() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        spacerHeight = configManager.getFitPxSize(15);
        textWidth = (int) (0.9 * width);
        textHeight = (int) (0.2 * height);
        dialogWidth = textWidth;
        editHeight = (int) (height * 0.3);
        drawWidth = (int) (0.45 * width);
        drawHeight = editHeight;
        editWidth = (int) (width * 0.8);
        buttonBarHeight = configManager.getFitPxSize(55);
        bottomBarHeight = textHeight;
        deleteWidth = configManager.getFitPxSize(50);
        deleteHeight = configManager.getFitPxSize(50);
        // Reads spacing and writes it back, so each call scales it again; the constructor calls
        // this once.
        spacing = configManager.getFitPxSize(spacing);
    }

    /**
     * Builds a full-screen board above a row of confirm, eraser and cancel buttons. The board
     * takes the screen minus buttonBarHeight, and massWordParams gets the attribute's word size,
     * which parseCommentObj set to the whole board area in this mode.
     */
    private void buildWhiteBoardLayout() {
        this.rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(218, 221, 226));

        ImageButton confirmButton = new ImageButton(context);
        ImageButton rewriteButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);

        ViewGroup.LayoutParams boardParam = new ViewGroup.LayoutParams(configManager.getScreenWidthPixals(), configManager.getScreenHeightPixals() - buttonBarHeight);
        massWordParams.height = attribute.mass_word_height;
        massWordParams.width = attribute.mass_word_width;
        whiteBoardView = new SignDoodleLayout(CommentInputType.WhiteBoard, context, boardParam, attribute, massWordParams);

        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

        confirmButton.setLayoutParams(buttonParam);
        rewriteButton.setLayoutParams(buttonParam);
        cancelButton.setLayoutParams(buttonParam);
        confirmButton.setBackground(configManager.getOK());
        rewriteButton.setBackground(configManager.getEraser());
        cancelButton.setBackground(configManager.getCancel());

        LinearLayout buttonWrapper = new LinearLayout(context);
        buttonWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buttonWrapper.setGravity(Gravity.CENTER);

        LinearLayout spacer1 = new LinearLayout(context);
        LinearLayout spacer2 = new LinearLayout(context);

        // Splits the width left over by three buttons into four equal gaps. Example: a 1080-pixel
        // screen with 150-pixel buttons leaves 630, so each gap is 157.
        int spaceWidth = (configManager.getScreenWidthPixals() - buttonWidth * 3) / 4;
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(spaceWidth, LayoutParams.WRAP_CONTENT);
        spacer1.setLayoutParams(spacerParams);
        spacer2.setLayoutParams(spacerParams);

        buttonWrapper.addView(confirmButton);
        buttonWrapper.addView(spacer1);
        buttonWrapper.addView(rewriteButton);
        buttonWrapper.addView(spacer2);
        buttonWrapper.addView(cancelButton);

        rootLayout.addView(whiteBoardView);
        rootLayout.addView(buttonWrapper);

        // One listener serves all three buttons and is given references to each of them.
        ToolbarTouchListener toolbarTouchListener = new ToolbarTouchListener(this, confirmButton, rewriteButton, cancelButton);
        confirmButton.setOnTouchListener(toolbarTouchListener);
        cancelButton.setOnTouchListener(toolbarTouchListener);
        rewriteButton.setOnTouchListener(toolbarTouchListener);
    }

    /**
     * Builds a scrollable board that fills the usable app height minus the button bar, with
     * confirm and cancel buttons separated by spacing below it.
     */
    private void buildScrollableLayout() {
        int spaceWidth = spacing;
        Rect rect = new Rect();

        this.rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.rgb(218, 221, 226));

        ImageButton confirmButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);

        ViewGroup.LayoutParams boardParam = new ViewGroup.LayoutParams(configManager.getScreenWidthPixals(), configManager.getAppUsableAreaHeight() - buttonBarHeight - configManager.dipToPixel(rect.bottom) - configManager.dipToPixel(rect.top));
        whiteBoardView = new SignDoodleLayout(CommentInputType.Scrollable, context, boardParam, attribute, massWordParams);

        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

        confirmButton.setLayoutParams(buttonParam);
        cancelButton.setLayoutParams(buttonParam);
        confirmButton.setBackground(configManager.getOK());
        cancelButton.setBackground(configManager.getCancel());

        LinearLayout buttonWrapper = new LinearLayout(context);
        buttonWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buttonWrapper.setGravity(Gravity.CENTER);

        LinearLayout spacer = new LinearLayout(context);

        // 按钮与间距超出画板宽度时压缩间距
        if (2 * buttonWidth + spaceWidth > boardParam.width) {
            // Example: a 600-pixel board with 250-pixel buttons and spacing 200 needs 700, so the
            // gap shrinks to 100; it never goes below 0.
            spaceWidth = Math.max(boardParam.width - (2 * buttonWidth), 0);
        }

        spacer.setLayoutParams(new LinearLayout.LayoutParams(spaceWidth, LayoutParams.MATCH_PARENT));

        buttonWrapper.addView(confirmButton);
        buttonWrapper.addView(spacer);
        buttonWrapper.addView(cancelButton);

        rootLayout.addView(whiteBoardView);
        rootLayout.addView(buttonWrapper);

        ButtonTouchListener whiteboardTouchListener = new ButtonTouchListener(this, confirmButton, cancelButton);
        confirmButton.setOnTouchListener(whiteboardTouchListener);
        cancelButton.setOnTouchListener(whiteboardTouchListener);

    }

    /**
     * Builds the portrait per-character screen. From top to bottom: a spacer; the commitment text
     * with the next character enlarged and coloured; the edit field of recognised text with a
     * delete button; the writing pad beside a scrolling preview; confirm and cancel buttons. Pad
     * input, text changes and button touches go to listener objects built with this instance.
     * commitment must be non-empty, because its first character is read.
     */
    private void buildNormalLayout() {
        isDone = false;
        float editTextSize = configManager.getFitPxSize(30);

        float barTextSize = configManager.getFitPxSize(20);

        float deletePadding = (dialogWidth - textWidth) / 2;

        // Non-positive custom sizes are normalised to -1, the value the rest of this class treats
        // as unset.
        if (commentObj.editBarTextSize <= 0) {
            commentObj.editBarTextSize = -1;
        }
        if (commentObj.currentEditBarTextSize <= 0) {
            commentObj.currentEditBarTextSize = -1;
        }

        // The pad is made square using the smaller of its two sides.
        if (drawHeight > drawWidth) {
            drawHeight = drawWidth;
        } else {
            drawWidth = drawHeight;
        }

        // On smaller devices the delete button scales with screen width against a 600-pixel
        // reference, e.g. 0.9 * 1080 / 600 = 1.62. Larger devices use a smaller commitment text
        // size instead.
        if (configManager.isBelow7InchDevice()) {

            float ratio = (float) (configManager.getScreenWidthPixals() * 0.9 / 600.0);
            deleteHeight = (int) (deleteHeight * ratio);
            deleteWidth = (int) (deleteWidth * ratio);
        } else {
            barTextSize = configManager.getFitPxSize(7);

        }

        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(configManager.getMultipleBackground());


        RelativeLayout doodleWrapper = new RelativeLayout(context);
        LinearLayout.LayoutParams doodleParams = new LinearLayout.LayoutParams(dialogWidth, drawHeight);
        doodleParams.topMargin = configManager.dipToPixel(15);
        doodleWrapper.setLayoutParams(doodleParams);

        RelativeLayout flashContainer = new RelativeLayout(context);
        flashContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flashContainer.setGravity(Gravity.RIGHT);

        // This 1 by 10 EditText, with no input type, takes focus as it is created, so the focus
        // sits here rather than on inputEdit.
        EditText focusHelper = new EditText(context);
        focusHelper.setFocusable(true);
        focusHelper.setFocusableInTouchMode(true);
        focusHelper.setLayoutParams(new LinearLayout.LayoutParams(1, 10));
        focusHelper.setInputType(InputType.TYPE_NULL);
        focusHelper.requestFocus();

        RelativeLayout backgroundLayout = new RelativeLayout(context);
        backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(drawWidth, drawHeight));
        backgroundLayout.setBackground(configManager.getDoodleFrameWork());

        bgTextView = new TextView(context);
        bgTextView.setLayoutParams(new ViewGroup.LayoutParams(drawWidth, drawHeight));
        bgTextView.setBackground(configManager.getDoodleFrameWork());
        bgTextView.setTextSize(100);
        bgTextView.setGravity(Gravity.CENTER);
        bgTextView.setTextColor(Color.parseColor("#5b7b7e80"));
        try {
            // If creation fails, only a stack trace is printed; the next call on touchView then
            // throws, and buildLayout catches it.
            touchView = new BJCAAnySignCmd526TouchViewForApi(context, drawWidth, drawHeight, true, commentObj.isNoBrushes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        touchView.setPenColor(attribute.penColor);
        touchView.setPenSize(attribute.penSize);
        if (commentObj.isShowBgText) {
            backgroundLayout.addView(bgTextView);
        }
        flashContainer.addView(backgroundLayout);

        pageSignView = new ScrollBitmapView(context, dialogWidth, drawHeight);
        FrameLayout touchContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(drawWidth, drawHeight);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        touchContainer.setLayoutParams(containerParams);
        touchContainer.addView(flashContainer);


        touchContainer.addView(touchView);

        doodleWrapper.addView(pageSignView);
        doodleWrapper.addView(touchContainer);

        // 编辑区
        RelativeLayout editWrapper = new RelativeLayout(context);
        editWrapper.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editWrapper.setPadding((int) deletePadding, 0, 0, 0);


        ImageButton deleteButton = new ImageButton(context);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(deleteWidth, deleteHeight);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);

        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setBackground(configManager.getDelete());


        inputEdit = new BJCAAnySignCustomizedEditText(context);
        // Characters per line are the edit width divided by charSize, which must be non-zero.
        inputEdit.setWordsInSingleLine(editWidth / charSize);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setBackground(configManager.getTextBackground());
        inputEdit.setLayoutParams(new ViewGroup.LayoutParams(editWidth, editHeight));
        try {
            // setShowSoftInputOnFocus(false) is invoked by reflection so that focusing the field
            // does not open the soft keyboard. If the lookup or the call fails, the layout
            // continues with only a stack trace.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(inputEdit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        inputEdit.setSingleLine(false);
        inputEdit.setTextSize(editTextSize);
        inputEdit.setLines(3);
        inputEdit.setHorizontallyScrolling(false);
        inputEdit.setLongClickable(false);
        inputEdit.setMyTextChangeListener(new TextChangeListener(this));
        inputEdit.setOnClickListener(new ClearDrawingClickListener(this));
        inputEdit.setCursorVisible(false);

        // A transparent view the size of the edit field sits on top of it and receives the
        // touches, which ButtonTouchListener2 handles.
        View editTouchInterceptor = new View(context);
        editTouchInterceptor.setLayoutParams(new ViewGroup.LayoutParams(editWidth, editHeight));
        editTouchInterceptor.setBackgroundColor(Color.TRANSPARENT);


        editWrapper.addView(inputEdit);
        editWrapper.addView(editTouchInterceptor);
        editWrapper.addView(deleteButton);


        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        commitmentView = new TextView(context);
        commitmentView.setLayoutParams(new ViewGroup.LayoutParams(textWidth, textHeight));


        commitmentView.setText(attribute.commitment);
        commitmentView.setLineSpacing(configManager.getFitPxSize(16), 1);
        if (commentObj.editBarTextSize != -1) {
            commitmentView.setTextSize(commentObj.editBarTextSize);
        } else {
            commitmentView.setTextSize(barTextSize);
        }


        if (commentObj.editBarTextColor != -1) {
            commitmentView.setTextColor(commentObj.editBarTextColor);
        } else {
            commitmentView.setTextColor(Color.parseColor("#7b7e80"));
        }
        commitmentView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // The line count is the text height over the line height times the current-character
        // scale. With that scale still -1 the quotient is negative, and the sign flip below makes
        // it positive. Example: 384 / (48 * -1) = -8, used as 8.
        int maxLines = (int) (textHeight / (commitmentView.getLineHeight() * commentObj.currentEditBarTextSize));
        if (maxLines < 0) {
            maxLines = -maxLines;
        }
        commitmentView.setLines(maxLines);

        commitmentText = commitmentView.getText();

        textLength = commitmentText.length();
        // subSequence(0, 1) throws for an empty text, which buildLayout would catch.
        String firstChar = commitmentText.subSequence(0, 1).toString();
        // When BJCAAnySignGenUtil.format yields null or an empty string for this character, it is
        // also rendered as bitmaps and posted to handler.
        if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(firstChar))) {

            sendCharBitmaps(firstChar);
        }
        SpannableString defaultSS = new SpannableString(commitmentText);
        // The first character gets the highlight: highlightScale or the custom relative size, and
        // a colour taken from currentEditBarTextColor, else editBarTextColor, else the default
        // colour.
        if (commentObj.currentEditBarTextSize == -1) {
            defaultSS.setSpan(new RelativeSizeSpan(highlightScale), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            defaultSS.setSpan(new RelativeSizeSpan(commentObj.currentEditBarTextSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The resolved colour is written back to commentObj, so updateInputProgress highlights
        // later characters in the same colour.
        if (commentObj.currentEditBarTextColor == -1) {

            if (commentObj.editBarTextColor == -1) {
                commentObj.currentEditBarTextColor = Color.parseColor("#7b7e80");
                defaultSS.setSpan(new ForegroundColorSpan(Color.parseColor("#7b7e80")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentObj.currentEditBarTextColor = commentObj.editBarTextColor;
                defaultSS.setSpan(new ForegroundColorSpan(commentObj.editBarTextColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else {
            defaultSS.setSpan(new ForegroundColorSpan(commentObj.currentEditBarTextColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        commitmentView.setText(defaultSS);


        bgTextView.setText(firstChar);
        // InputTimeUpHandler2 receives the pad's input-time-up events in this portrait layout; the
        // landscape layout registers InputTimeUpHandler instead.
        touchView.setOnInputTimeUpListener(new InputTimeUpHandler2(this));
        ImageButton confirmButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        confirmButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);
        confirmButton.setBackground(configManager.getOK());
        cancelButton.setBackground(configManager.getCancel());

        LinearLayout horizontalWrapper = new LinearLayout(context);
        horizontalWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        horizontalWrapper.setGravity(Gravity.CENTER);

        LinearLayout cancelSpacer = new LinearLayout(context);


        cancelSpacer.setLayoutParams(new LinearLayout.LayoutParams(configManager.getFitPxSize(100), LayoutParams.MATCH_PARENT));

        horizontalWrapper.addView(confirmButton);
        horizontalWrapper.addView(cancelSpacer);
        horizontalWrapper.addView(cancelButton);

        rootLayout.addView(new TextView(context), dialogWidth, spacerHeight);
        rootLayout.addView(commitmentView, textWidth, textHeight);

        rootLayout.addView(editWrapper, dialogWidth, editHeight);

        rootLayout.addView(focusHelper);
        rootLayout.addView(doodleWrapper);

        rootLayout.addView(horizontalWrapper, dialogWidth, bottomBarHeight);


        // One listener serves the edit overlay, confirm, cancel and delete, and is given
        // references to all four.
        ButtonTouchListener2 buttontouchListener = new ButtonTouchListener2(this, confirmButton, cancelButton, deleteButton, editTouchInterceptor);
        editTouchInterceptor.setOnTouchListener(buttontouchListener);
        confirmButton.setOnTouchListener(buttontouchListener);
        cancelButton.setOnTouchListener(buttontouchListener);
        deleteButton.setOnTouchListener(buttontouchListener);

    }

    /**
     * Builds the landscape per-character screen: a top bar with back and confirm text buttons,
     * then a row with the commitment text and edit field on the left and the writing pad on the
     * right. It uses the same first-character highlighting as buildNormalLayout, but its own
     * listener classes. It also needs a non-empty commitment.
     */
    private void buildLandscapeLayout() {
        int darkBlue = Color.parseColor("#0079ff");

        rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);

        rootLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));

        RelativeLayout topNavBar = new RelativeLayout(context);
        topNavBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (configManager.getScreenHeightPixals() * 0.12)));
        topNavBar.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backBtnParams.leftMargin = configManager.dipToPixel(20);
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        Button backButton = new Button(context);
        backButton.setLayoutParams(backBtnParams);
        backButton.setText("<返回");
        backButton.setTextSize(20);
        backButton.setGravity(Gravity.LEFT);
        backButton.getPaint().setFakeBoldText(true);
        backButton.setTextColor(darkBlue);
        backButton.setBackgroundColor(Color.TRANSPARENT);

        Button confirmBtn = new Button(context);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        confirmBtnParams.rightMargin = configManager.dipToPixel(15);
        confirmBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        confirmBtn.setLayoutParams(confirmBtnParams);
        confirmBtn.setText("确定");
        confirmBtn.setGravity(Gravity.RIGHT);
        confirmBtn.getPaint().setFakeBoldText(true);
        confirmBtn.setTextSize(20);
        confirmBtn.setTextColor(darkBlue);
        confirmBtn.setBackgroundColor(Color.TRANSPARENT);

        topNavBar.addView(backButton);
        topNavBar.addView(confirmBtn);

        float editTextSize = configManager.getFitPxSize(30);

        float editBarTextSize;
        // dialogWidth becomes the pad width: a 600 design size on smaller devices, half the screen
        // width otherwise.
        if (configManager.isBelow7InchDevice()) {
            dialogWidth = configManager.getFitPxSize(600);
            editBarTextSize = configManager.getFitPxSize(10);
        } else {
            dialogWidth = configManager.getScreenWidthPixals() / 2;
            editBarTextSize = configManager.getFitPxSize(8);
        }

        float bgTextSize;
        if (configManager.isBelow7InchDevice()) {
            // The ratio brings dialogWidth to half the screen width. Example: a 2000-pixel screen
            // and dialogWidth 600 give ratio 1.667 and dialogWidth 1000, less half the navigation
            // bar height when a bar is present. The other sizes are scaled by the same ratio.
            float ratio = (float) (configManager.getScreenWidthPixals() * 0.5 / dialogWidth);
            dialogWidth = (int) (dialogWidth * ratio);
            if (hasNavigationBar(context)) {
                dialogWidth = dialogWidth - getNavigationBarHeight(context) / 2;
            }
            drawHeight = (int) (drawHeight * ratio);
            drawWidth = (int) (drawWidth * ratio);

            textWidth = (int) (textWidth * 0.5);
            textWidth = (int) (textWidth * ratio);
            textHeight = textHeight + 5;
            textHeight = (int) (textHeight * ratio);
            // The two scaled text heights above are replaced by 30 percent of the screen height;
            // editHeight is treated the same way below.
            textHeight = (int) (configManager.getScreenHeightPixals() * 0.3);

            editWidth = (int) (editWidth * ratio);
            editHeight = (int) (editHeight * ratio);
            editHeight = (int) (configManager.getScreenHeightPixals() * 0.3);

            bottomBarHeight = (int) (bottomBarHeight * ratio);
            deleteHeight = (int) (deleteHeight * ratio);
            deleteWidth = (int) (deleteWidth * ratio);

            // On dense screens (density / 160 above 2), the edit bar text grows by 1.5 and the
            // edit text is set to 1.5 times that; a base of 10 gives 15 and 22.5.
            if (configManager.getDeviceDensity() / 160 > 2) {
                editBarTextSize = (float) (editBarTextSize * 1.5);
                editTextSize = (float) (editBarTextSize * 1.5);
                bgTextSize = 150;
            } else {
                bgTextSize = 100;
            }

        } else {
            bgTextSize = 100;
        }

        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(configManager.getScreenWidthPixals(), (int) (configManager.getScreenHeightPixals() * 0.88));
        containerParams.topMargin = configManager.dipToPixel(10);
        mainLayout.setLayoutParams(containerParams);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout editBarLayout = new LinearLayout(context);
        LinearLayout.LayoutParams editBarParams = new LinearLayout.LayoutParams((int) (configManager.getScreenWidthPixals() * 0.48), (int) (configManager.getScreenHeightPixals() * 0.88));
        editBarParams.rightMargin = configManager.dipToPixel(10);
        editBarParams.leftMargin = configManager.dipToPixel(10);
        editBarParams.bottomMargin = configManager.dipToPixel(20);
        editBarLayout.setLayoutParams(editBarParams);
        editBarLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout drawingFrame = new FrameLayout(context);
        LinearLayout.LayoutParams drawingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        drawingParams.rightMargin = configManager.dipToPixel(10);
        drawingParams.bottomMargin = configManager.dipToPixel(20);
        drawingFrame.setLayoutParams(drawingParams);


        RelativeLayout canvasFrame = new RelativeLayout(context);
        canvasFrame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        EditText hiddenFocus = new EditText(context);
        hiddenFocus.setFocusable(true);
        hiddenFocus.setFocusableInTouchMode(true);
        hiddenFocus.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        hiddenFocus.setInputType(InputType.TYPE_NULL);
        hiddenFocus.requestFocus();

        RelativeLayout drawingCanvas = new RelativeLayout(context);
        // The pad height is 90 percent of the screen height less 20 dp; the background text and
        // the touch view use the same size, so they overlay exactly.
        drawingCanvas.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, (int) (configManager.getScreenHeightPixals() * 0.9 - configManager.dipToPixel(20))));
        drawingCanvas.setBackground(configManager.getDoodleFrameWork());

        bgTextView = new TextView(context);
        bgTextView.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, (int) (configManager.getScreenHeightPixals() * 0.9 - configManager.dipToPixel(20))));
        bgTextView.setBackground(configManager.getDoodleFrameWork());
        bgTextView.setTextSize(configManager.getFitPxSize(bgTextSize));

        bgTextView.setGravity(Gravity.CENTER);
        bgTextView.setTextColor(Color.parseColor("#5b7b7e80"));
        try {
            touchView = new BJCAAnySignCmd526TouchViewForApi(context, dialogWidth, (int) (configManager.getScreenHeightPixals() * 0.9 - configManager.dipToPixel(20)), true, commentObj.isNoBrushes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        touchView.setPenColor(attribute.penColor);
        touchView.setPenSize(attribute.penSize);
        if (commentObj.isShowBgText) {
            drawingCanvas.addView(bgTextView);
        }
        canvasFrame.addView(drawingCanvas);

        drawingFrame.addView(canvasFrame);
        drawingFrame.addView(touchView);

        LinearLayout editControlsContainer = new LinearLayout(context);
        editControlsContainer.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth - configManager.dipToPixel(20), (int) (configManager.getScreenHeightPixals() * 0.6)));
        editControlsContainer.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout deleteRow = new RelativeLayout(context);
        deleteRow.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, deleteHeight));

        ImageButton deleteButton = new ImageButton(context);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(deleteWidth, deleteHeight - configManager.getFitPxSize(22));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.rightMargin = configManager.dipToPixel(20);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setBackground(configManager.getDelete_ph());

        RelativeLayout editInputLayout = new RelativeLayout(context);
        editInputLayout.setBackgroundColor(Color.WHITE);

        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inputEdit = new BJCAAnySignCustomizedEditText(context);
        // Unlike the portrait layout, words per line come from dialogWidth; charSize must be
        // non-zero.
        inputEdit.setWordsInSingleLine(dialogWidth / charSize);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(inputEdit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputEdit.setBackground(null);
        inputEdit.setSingleLine(false);
        inputEdit.setTextSize(editTextSize);
        inputEdit.setLines(3);
        inputEdit.setHorizontallyScrolling(false);
        inputEdit.setLongClickable(false);
        inputEdit.setMyTextChangeListener(new TextChangeListener2(this));
        inputEdit.setOnClickListener(new ClearDrawingButtonListener(this));
        inputEdit.setCursorVisible(false);

        View editClickInterceptor = new View(context);
        editClickInterceptor.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editClickInterceptor.setBackgroundColor(Color.TRANSPARENT);

        deleteRow.addView(deleteButton);
        editControlsContainer.addView(deleteRow);

        contentLayout.addView(inputEdit);
        contentLayout.addView(editClickInterceptor);
        editInputLayout.addView(contentLayout);

        editControlsContainer.addView(editInputLayout);

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        commitmentView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commitmentView.setLayoutParams(textParams);
        commitmentView.setText(attribute.commitment);
        commitmentView.setTextColor(Color.parseColor("#666666"));
        commitmentView.setLineSpacing(configManager.getFitPxSize(16), 1);
        if (commentObj.editBarTextSize != -1) {
            commitmentView.setTextSize(commentObj.editBarTextSize);
        } else {
            commitmentView.setTextSize(editBarTextSize);
        }

        if (commentObj.editBarTextColor != -1) {
            commitmentView.setTextColor(commentObj.editBarTextColor);
        } else {
            commitmentView.setTextColor(Color.parseColor("#7b7e80"));
        }
        // textLength and commitmentText are read from the view after setText, with the same
        // non-empty requirement as the portrait layout.
        textLength = commitmentView.getText().length();

        commitmentText = commitmentView.getText();
        String firstChar = commitmentText.subSequence(0, 1).toString();
        if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(firstChar))) {
            sendCharBitmaps(firstChar);
        }
        SpannableString defaultSS = new SpannableString(commitmentText);
        if (commentObj.currentEditBarTextSize == -1) {
            defaultSS.setSpan(new RelativeSizeSpan(highlightScale), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            defaultSS.setSpan(new RelativeSizeSpan(commentObj.currentEditBarTextSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (commentObj.currentEditBarTextColor == -1) {
            if (commentObj.editBarTextColor == -1) {
                commentObj.currentEditBarTextColor = Color.parseColor("#7b7e80");
                defaultSS.setSpan(new ForegroundColorSpan(Color.parseColor("#7b7e80")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentObj.currentEditBarTextColor = commentObj.editBarTextColor;
                defaultSS.setSpan(new ForegroundColorSpan(commentObj.editBarTextColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            defaultSS.setSpan(new ForegroundColorSpan(commentObj.currentEditBarTextColor), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        commitmentView.setText(defaultSS);
        bgTextView.setText(firstChar);
        touchView.setOnInputTimeUpListener(new InputTimeUpHandler(this));

        editBarLayout.addView(commitmentView);
        editBarLayout.addView(editControlsContainer);

        mainLayout.addView(editBarLayout);
        mainLayout.addView(drawingFrame);

        // ConfirmCancelClickListener handles clicks on confirm, back and the transparent overlay
        // above the edit field; the delete button has its own touch listener.
        ConfirmCancelClickListener confirmCancelListener = new ConfirmCancelClickListener(this, confirmBtn, backButton);
        deleteButton.setOnTouchListener(new BackspaceTouchListener(this, deleteButton));
        confirmBtn.setOnClickListener(confirmCancelListener);
        backButton.setOnClickListener(confirmCancelListener);
        editClickInterceptor.setOnClickListener(confirmCancelListener);

        rootLayout.addView(topNavBar);
        rootLayout.addView(mainLayout);

    }

    /**
     * Builds the landscape copy screen for marked characters. commentObj.indexObjs lists groups by
     * start and end position in the commitment, and the user writes each group's characters two at
     * a time in two boxes, paging with previous and next. It first derives bracketedText,
     * displayText, charTypes and indexPositions, then sizes the slot arrays. Views are built only
     * when the commitment has at least two characters, otherwise rootLayout stays unset. At least
     * one group is required, because the first page is read from indexPositions.
     */
    private void buildTwoCharLayout() {

        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        ActivityUtils.lockFullScreen((Activity) context);
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Panel height and width are the screen size times doubleViewScale.
        int height = (int) (configManager.getScreenHeightPixals() * commentObj.doubleViewScale);
        dialogWidth = (int) (configManager.getScreenWidthPixals() * commentObj.doubleViewScale);
        float textSize;
        int margin;
        if (configManager.isBelow7InchDevice()) {
            textSize = 100;
            margin = 10;
        } else {
            textSize = 200;
            margin = 20;
        }

        commitmentText = commentObj.commitment;
        charTypes = new ArrayList<Integer>();

        ArrayList<Integer> startPositions = new ArrayList<Integer>();
        ArrayList<Integer> endPositions = new ArrayList<Integer>();

        ArrayList<Integer> coverPositions = new ArrayList<Integer>();
        indexPositions = new ArrayList<Integer>();
        bracketedText = new SpannableStringBuilder();
        displayText = new SpannableStringBuilder();

        // Start and end are inclusive. Positions strictly between them are recorded as covered, so
        // the loop below can tell a group's middle characters from plain text.
        for (int i = 0; i < commentObj.indexObjs.length; i++) {
            startPositions.add(commentObj.indexObjs[i].getStart());
            endPositions.add(commentObj.indexObjs[i].getEnd());
            if (commentObj.indexObjs[i].getEnd() > 1) {
                for (int m = commentObj.indexObjs[i].getStart() + 1; m < commentObj.indexObjs[i].getEnd(); m++) {
                    coverPositions.add(m);
                }
            }
        }

        // coverCounter counts the characters of the open group. When the group ends, an odd count
        // gets one padding slot, so the next group starts on a new page. Example: a group of three
        // adds three display slots plus a U+3000, and indexPositions gains -1 for the padding.
        int coverCounter = 0;
        for (int l = 0; l < commitmentText.length(); l++) {
            // A group start opens a bracket. If it is also the end, the group has one character,
            // which is closed at once and padded.
            if (startPositions.contains(l)) {
                charTypes.add(-2);
                charTypes.add(l);

                bracketedText.append("\u3010");
                bracketedText.append(commitmentText.charAt(l));
                displayText.append(commitmentText.charAt(l));
                fullTextBuilder.append(commitmentText.charAt(l));
                indexPositions.add(bracketedText.length() - 1);
                if (!endPositions.contains(l)) {
                    coverCounter = 1;
                    continue;
                }
                charTypes.add(-2);
                bracketedText.append("\u3011");

                displayText.append("\u3000");
                indexPositions.add(-1);
            } else if (endPositions.contains(l) && !startPositions.contains(l)) {
                charTypes.add(l);
                charTypes.add(-2);

                bracketedText.append(commitmentText.charAt(l));

                indexPositions.add(bracketedText.length() - 1);
                fullTextBuilder.append(commitmentText.charAt(l));

                bracketedText.append("\u3011");
                coverCounter++;

                displayText.append(commitmentText.charAt(l));

                if (coverCounter % 2 != 0) {
                    displayText.append("\u3000");

                    indexPositions.add(-1);
                }

            } else if (coverPositions.contains(l)) {

                charTypes.add(l);

                bracketedText.append(commitmentText.charAt(l));
                displayText.append(commitmentText.charAt(l));
                fullTextBuilder.append(commitmentText.charAt(l));
                indexPositions.add(bracketedText.length() - 1);
                coverCounter++;
                continue;
            } else {

                // Characters outside every group appear only in bracketedText, marked -1.
                charTypes.add(-1);
                bracketedText.append(commitmentText.charAt(l));
                continue;
            }
            // Reached after a group closes, which resets the counter for the next group.
            coverCounter = 0;
        }

        boolean isExist = false;
        int count = 0;
        // Replaces each character position with its group number. The first non-negative entry
        // after a negative one starts a new number, the following characters of the run reuse it,
        // and a negative entry ends the run. Example: -1,-1,-2,2,3,-2,-1 becomes
        // -1,-1,-2,1,1,-2,-1.
        for (int l = 0; l < charTypes.size(); l++) {
            if (charTypes.get(l) >= 0 && !isExist) {
                ++count;
            } else if (charTypes.get(l) <= 0 || !isExist) {
                isExist = false;
                continue;
            }
            charTypes.set(l, count);
            isExist = true;
        }

        currentIndex = 0;

        // Prompt for page 0, with every group blanked.
        SpannableStringBuilder sb = highlightSpan(bracketedText, charTypes, currentIndex / 2);

        // One slot per displayText entry, padding included, so slot indices match currentIndex.
        charBitmaps = new Bitmap[displayText.length()];
        charFixedBitmaps = new Bitmap[displayText.length()];
        pointsRecords = new String[displayText.length()];
        if (this.commitmentText != null && this.commitmentText.length() >= 2) {

            LinearLayout viewContainer = new LinearLayout(context);
            LinearLayout.LayoutParams viewContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 11);
            viewContainer.setOrientation(LinearLayout.HORIZONTAL);
            viewContainer.setLayoutParams(viewContainerParams);

            LinearLayout tipLayout = new LinearLayout(context);
            tipLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tipLayout.setOrientation(LinearLayout.VERTICAL);
            viewContainer.addView(tipLayout);

            rootLayout = new LinearLayout(context);
            rootLayout.setBackgroundColor(Color.GRAY);
            rootLayout.setGravity(Gravity.CENTER);

            LinearLayout contentPanel = new LinearLayout(context);
            contentPanel.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, height));
            contentPanel.setOrientation(LinearLayout.VERTICAL);
            contentPanel.setBackgroundColor(Color.WHITE);
            int paddingPx = ActivityUtils.dpToPx(10);
            contentPanel.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

            contentPanel.addView(viewContainer);

            rootLayout.addView(contentPanel);

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            textLayout.setOrientation(LinearLayout.VERTICAL);

            TextView titleTextView = new TextView(context);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.setMargins(margin, 0, margin, margin);
            titleTextView.setLayoutParams(titleParams);
            titleTextView.setGravity(Gravity.LEFT);
            titleTextView.setText("请在字体空缺框中抄写对应汉字(正楷字体书写)：");
            titleTextView.setTextSize(20);
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

            titleTextView.setTextColor(Color.parseColor("#222222"));

            promptView = new TextView(context);
            LinearLayout.LayoutParams promptParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            promptParams.setMargins(margin, 0, margin, 0);
            promptView.setLayoutParams(promptParams);
            promptView.setGravity(Gravity.BOTTOM);
            promptView.setText(sb);
            promptView.setTextColor(Color.parseColor("#222222"));
            promptView.setTextSize(18.0f);

            textLayout.addView(titleTextView);
            textLayout.addView(promptView);
            textLayout.setGravity(Gravity.CENTER_VERTICAL);

            tipLayout.addView(textLayout);

            int totalWidth = dialogWidth - 45;
            LinearLayout horizonLayout = new LinearLayout(context);
            horizonLayout.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, LayoutParams.MATCH_PARENT));
            horizonLayout.setGravity(Gravity.CENTER);
            horizonLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Each box is square: 55 percent of the panel height less 20. If that is not smaller
            // than half the row width, it becomes half the row width less 20, or 45 percent of the
            // row width if that is below 200. Example: height 800 and row 1500 give 420.
            int frameLayoutSize = (int) (height * .55) - 20;

            if (frameLayoutSize < totalWidth / 2) {
                int spacing = (totalWidth - 2 * frameLayoutSize) / 4;

            } else {
                frameLayoutSize = totalWidth / 2 - 20;
                if (frameLayoutSize < 200) {
                    frameLayoutSize = totalWidth * 9 / 10 / 2;
                }
            }


            RelativeLayout firstBox = new RelativeLayout(context);
            firstBox.setLayoutParams(new ViewGroup.LayoutParams(frameLayoutSize, frameLayoutSize));

            firstBox.setBackground(configManager.getTWOWORD_TBG());


            bgTextView = new TextView(context);
            bgTextView.setLayoutParams(new ViewGroup.LayoutParams(frameLayoutSize, frameLayoutSize));

            bgTextView.setText(displayText.subSequence(0, 1));
            bgTextView.setTextSize(textSize);
            bgTextView.setGravity(Gravity.CENTER);
            bgTextView.setTextColor(Color.parseColor("#5b7b7e80"));

            try {
                touchView = new BJCAAnySignCmd526TouchViewForApi(context.getApplicationContext(), frameLayoutSize, frameLayoutSize, true, commentObj.isNoBrushes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            touchView.setPenColor(commentObj.penColor);
            touchView.setPenSize(commentObj.penSize);

            if (commentObj.isShowBgText) {
                firstBox.addView(bgTextView);
            }
            firstBox.addView(touchView);


            // The rewrite button is sized relative to the box and placed in its top-right corner
            // by margins. Example: a 420 box gives a 96 by 50 button with a left margin of 324.
            // Its label TextView shares the same parameters, so it sits on top of the button.
            deleteWidth = (frameLayoutSize * 8) / 35;
            deleteHeight = (frameLayoutSize * 5) / 42;


            firstRewriteButton = new ImageButton(context);
            RelativeLayout.LayoutParams rewriteParams = new RelativeLayout.LayoutParams(deleteWidth, deleteHeight);
            rewriteParams.setMargins(frameLayoutSize - deleteWidth, 0, 0, frameLayoutSize - deleteHeight);
            firstRewriteButton.setLayoutParams(rewriteParams);

            firstRewriteButton.setBackground(configManager.getTWOWORD_DELETE());

            TextView editTab = new TextView(context);
            editTab.setText("重写");
            editTab.setTextColor(Color.WHITE);
            editTab.setGravity(Gravity.CENTER);
            editTab.setLayoutParams(rewriteParams);


            firstBox.addView(firstRewriteButton);
            firstBox.addView(editTab);


            horizonLayout.addView(firstBox);


            RelativeLayout secondBox = new RelativeLayout(context);
            secondBox.setLayoutParams(new RelativeLayout.LayoutParams(frameLayoutSize, frameLayoutSize));
            secondBox.setBackground(configManager.getTWOWORD_TBG());

            secondCharView = new TextView(context);
            secondCharView.setLayoutParams(new ViewGroup.LayoutParams(frameLayoutSize, frameLayoutSize));

            secondCharView.setText(displayText.subSequence(1, 2));
            secondCharView.setTextSize(textSize);
            secondCharView.setGravity(Gravity.CENTER);
            secondCharView.setTextColor(Color.parseColor("#5b7b7e80"));
            try {
                secondTouchView = new BJCAAnySignCmd526TouchViewForApi(context.getApplicationContext(), frameLayoutSize, frameLayoutSize, true, commentObj.isNoBrushes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            secondTouchView.setPenColor(commentObj.penColor);
            secondTouchView.setPenSize(commentObj.penSize);


            // The right box starts hidden when page 0 has only one character, its second slot
            // being padding.
            if (displayText.subSequence(1, 2).toString().equals("\u3000")) {
                secondTouchView.setVisibility(View.INVISIBLE);
            }
            if (commentObj.isShowBgText) {
                secondBox.addView(secondCharView);
            }
            secondBox.addView(secondTouchView);


            secondRewriteButton = new ImageButton(context);
            secondRewriteButton.setLayoutParams(rewriteParams);
            secondRewriteButton.setBackground(configManager.getTWOWORD_DELETE());

            secondBox.addView(secondRewriteButton);

            editTab = new TextView(context);
            editTab.setText("重写");
            editTab.setTextColor(Color.WHITE);
            editTab.setGravity(Gravity.CENTER);
            editTab.setLayoutParams(rewriteParams);


            secondBox.addView(editTab);


            TextView boxGap = new TextView(context);
            // The gap is a third of the width the two boxes leave free.
            LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams((dialogWidth - 2 * frameLayoutSize) / 3, LayoutParams.WRAP_CONTENT);
            boxGap.setLayoutParams(gapParams);
            horizonLayout.addView(boxGap);
            horizonLayout.addView(secondBox);

            tipLayout.addView(horizonLayout);

            LinearLayout buttonlayout = new LinearLayout(context);
            // Bar height is 6 percent of the display width, with side margins of an eighth of the
            // panel width.
            int buttonBarHeight = (int) (wm.getDefaultDisplay().getWidth() * 0.06);
            LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonBarHeight);

            buttonBarParams.gravity = Gravity.CENTER;
            buttonBarParams.leftMargin = dialogWidth / 8;
            buttonBarParams.rightMargin = dialogWidth / 8;

            buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonlayout.setLayoutParams(buttonBarParams);
            buttonlayout.setGravity(Gravity.CENTER);

            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setCornerRadius(ActivityUtils.dpToPx(10));
            defaultDrawable.setColor(Color.WHITE);
            defaultDrawable.setStroke(1, Color.GRAY);

            GradientDrawable cureentDrawable = new GradientDrawable();
            cureentDrawable.setCornerRadius(ActivityUtils.dpToPx(10));
            cureentDrawable.setColor(Color.WHITE);
            cureentDrawable.setStroke(1, Color.BLUE);


            GradientDrawable itemDrawable = new GradientDrawable();
            itemDrawable.setCornerRadius(ActivityUtils.dpToPx(10));
            itemDrawable.setColor(Color.BLUE);


            // Next and finish share the filled drawable, previous uses the blue outline and cancel
            // the grey outline.
            TextView nextBtn = createButtonView("下一页", itemDrawable, Color.WHITE, dialogWidth / 5);
            TextView prevBtn = createButtonView("上一页", cureentDrawable, Color.BLUE, dialogWidth / 5);
            TextView cancelBtn = createButtonView("取消", defaultDrawable, Color.GRAY, dialogWidth / 5);
            TextView confirmBtn = createButtonView("完成", itemDrawable, Color.WHITE, dialogWidth / 5);

            nextPageWrapper = wrapInLayout(nextBtn);
            prevPageWrapper = wrapInLayout(prevBtn);
            cancelWrapper = wrapInLayout(cancelBtn);
            confirmWrapper = wrapInLayout(confirmBtn);

            buttonlayout.addView(cancelWrapper);

            buttonlayout.addView(prevPageWrapper);
            buttonlayout.addView(nextPageWrapper);

            buttonlayout.addView(confirmWrapper);
            // Must run after the four wrappers exist, since it sets their visibility from
            // currentIndex.
            updateButtonVisibility();

            contentPanel.addView(buttonlayout);

            // A single listener handles the four buttons, both rewrite buttons and both writing
            // boxes; it receives the four buttons when it is built.
            ActionTouchListener actionTouchListener = new ActionTouchListener(this, confirmBtn, cancelBtn, prevBtn, nextBtn);

            confirmBtn.setOnTouchListener(actionTouchListener);
            cancelBtn.setOnTouchListener(actionTouchListener);
            prevBtn.setOnTouchListener(actionTouchListener);
            nextBtn.setOnTouchListener(actionTouchListener);
            firstRewriteButton.setOnTouchListener(actionTouchListener);
            secondRewriteButton.setOnTouchListener(actionTouchListener);

            touchView.setOnTouchListener(actionTouchListener);
            secondTouchView.setOnTouchListener(actionTouchListener);
        }


    }

    /**
     * Forces full-screen landscape and hosts a BJCADoubleSignatureView set up with the pen
     * settings, scale and commitment; an empty commitment is first replaced by a default caption.
     * Results arrive through DoubleViewCallback, which is built with this instance.
     */
    private void buildDoubleViewLayout() {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ActivityUtils.lockFullScreen((Activity) context);
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.GRAY);
        rootLayout.setGravity(Gravity.CENTER);

        if (null != commentObj) {
            if (commentObj.commitment.equals("")) {
                commentObj.commitment = "批注书写";
            }
        }
        BJCADoubleSignatureView doubleView = new BJCADoubleSignatureView(context, commentObj.doubleViewScale, commentObj.commitment);
        doubleView.setActivity((Activity) context);
        doubleView.setBackgroundColor(Color.WHITE);
        doubleView.setAnySignImgType(AnySignImgType.SIGN_LR_CUTOUT_IMG);
        doubleView.setPenColor(commentObj.penColor);
        doubleView.setPenSize(commentObj.penSize);
        rootLayout.addView(doubleView.getDoubleSignLinearLayout());

        doubleView.setDoubleListener(new DoubleViewCallback(this));

    }

    /**
     * Picks the per-character layout: isOriginalMode always uses the portrait one, otherwise the
     * current configuration decides. An orientation other than landscape or portrait builds
     * nothing and leaves rootLayout unset. isPortrait records which layout was built.
     */
    private void buildByOrientation() {
        ocrErrorCount = 0;


        if (commentObj.isOriginalMode) {
            isPortrait = true;
            buildNormalLayout();
            return;
        }

        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            buildLandscapeLayout();
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            buildNormalLayout();

        }
    }

    /**
     * Moves the highlight to the next character to copy, counting four units of inputEdit's
     * line-break-free content as one character. Example: a selection start of 12 means three
     * characters are done, so index 3 is highlighted and shown behind the pad. When the content
     * reaches four units per commitment character, a completion message replaces the prompt and
     * the pad background is cleared.
     */
    final void updateInputProgress() {
        SpannableString ss = new SpannableString(commitmentText);
        int lastCharIndex = inputEdit.getSelectionStartWithoutLineBreak() / 4;
        int length = inputEdit.getEditableWithoutLineBreak().length() / 4;
        if (length == commitmentText.length()) {
            commitmentView.setText("您已输入完毕！");
            bgTextView.setText("");
        } else {
            // An index out of range leaves both views unchanged; a valid move resets the OCR error
            // count.
            if (lastCharIndex >= 0 && lastCharIndex < commitmentText.length()) {
                ocrErrorCount = 0;
                String lastChar = commitmentText.subSequence(lastCharIndex, lastCharIndex + 1).toString();

                // A character for which format yields null or an empty string is rendered and
                // posted to handler, and the prompt and background are not updated here.
                if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(lastChar))) {
                    sendCharBitmaps(lastChar);
                } else {
                    if (commentObj.currentEditBarTextSize == -1) {
                        ss.setSpan(new RelativeSizeSpan(highlightScale), lastCharIndex, lastCharIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss.setSpan(new RelativeSizeSpan(commentObj.currentEditBarTextSize), lastCharIndex, lastCharIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ss.setSpan(new ForegroundColorSpan(commentObj.currentEditBarTextColor), lastCharIndex, lastCharIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    bgTextView.setText(lastChar);
                    commitmentView.setText(ss);
                }
            }
        }


    }

    /**
     * Reads the qemu.hw.mainkeys system property through reflection on the hidden
     * android.os.SystemProperties class. Any failure yields null, which hasNavigationBar treats as
     * no override.
     */
    private String getMainKeysProperty() {
        try {
            // 需要反射出android.os.SystemProperties
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // 调用get函数
            return (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Draws the text at a quarter of the width and 65% of the height onto a blank bitmap the size
     * of source. Only the size and config of source are used, not its pixels.
     */
    public Bitmap drawWatermark(Bitmap source, String text, int textSize, int color) {
        // Used by getSignatureBitmap for plain characters, with a blank cell bitmap as the source.
        Bitmap watermark = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        if (watermark == null) {
            throw new IllegalArgumentException("Bitmap cannot be null.");
        }

        int width = watermark.getWidth();
        int height = watermark.getHeight();

        Canvas canvas = new Canvas(watermark);
        canvas.drawColor(0xFFF);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // Example: a 50-pixel cell with font size 25 puts the text at x 12, with its baseline at y
        // 32.
        canvas.drawText(text, width / 4, (int) (height * 0.65), paint);
        return watermark;
    }

    /**
     * Renders text in the given colour into a bitmap of the given height, growing the font one
     * unit at a time until its line height reaches four fifths of that height. The width is 1.2
     * times the measured text width, with the text centred. Example: height 100 stops at the first
     * size whose line height is at least 80.
     */
    public Bitmap textToBitmap(String text, int color, int height) {
        int targetHeight = height * 4 / 5;
        float textSize = 0;
        float lineHeight;
        float baseY;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        do {
            textSize++;
            paint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            lineHeight = fontMetrics.bottom - fontMetrics.top;
            // The baseline centres the line box vertically: half the free space, minus top, which
            // is negative, so the ascent is added.
            baseY = (height - lineHeight) / 2 - fontMetrics.top;
        } while (lineHeight < targetHeight);

        float textWidth = paint.measureText(text);
        int bitmapWidth = (int) (textWidth * 1.2);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFF);
        float startX = (bitmapWidth - textWidth) / 2;
        canvas.drawText(text, startX, baseY, paint);

        return bitmap;
    }

    /**
     * Converts ASCII to full-width forms. A space becomes U+3000, and each printable character
     * from 0x21 to 0x7E is shifted by 0xFEE0 (65248), so 'A' (65) becomes U+FF21; other characters
     * are unchanged.
     */
    public String toFullWidth(CharSequence halfWidth) {
        char[] chars = halfWidth.toString().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] < '\177' && chars[i] > ' ') {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Builds the views for the mode set by parseCommentObj and must be called before getView. Any
     * Throwable from a builder is printed and swallowed, so a failure can leave rootLayout null or
     * partly built.
     */
    public void buildLayout() {
        try {
            if (inputType == CommentInputType.Normal) {
                buildByOrientation();
            } else if (inputType == CommentInputType.WhiteBoard) {
                buildWhiteBoardLayout();
            } else if (inputType == CommentInputType.Scrollable) {
                buildScrollableLayout();
            } else if (inputType == CommentInputType.DoubleView) {
                buildDoubleViewLayout();
            } else if (inputType == CommentInputType.Optional) {
                buildTwoCharLayout();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored in confirmListener, which dismiss clears.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean; a mainkeys property of 1
     * forces no bar, and 0 forces a bar. Without that resource, it assumes a bar exactly when the
     * device has no permanent menu key.
     */
    public boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = rs.getBoolean(id);
            String sNavBarOverride = getMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns the framework navigation_bar_height dimension in pixels, or 0 when there is no bar
     * or no such resource.
     */
    public int getNavigationBarHeight(Context context) {
        Resources rs = context.getResources();
        if (hasNavigationBar(context)) {
            int resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return rs.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    /**
     * Only Scrollable mode has a scroll bitmap; other modes return null.
     */
    public Bitmap getScrollBitmap() {

        return inputType == CommentInputType.Scrollable ? whiteBoardView.getBitmap3() : null;
    }

    /**
     * Normal mode reports isDone, Scrollable asks the board, and every other mode reports false.
     */
    public boolean hasSigned() {

        if (inputType == CommentInputType.Normal) {
            return isDone;
        } else if (inputType == CommentInputType.Scrollable) {
            return whiteBoardView.isScrollable();
        }
        return false;
    }

    /**
     * Produces the final image for the active mode. Normal stitches pageBitmaps into rows, and
     * Scrollable and WhiteBoard take the board's bitmap. DoubleView returns doubleViewBitmap.
     * Optional redraws every written character at a common cell size and lays the whole text out
     * in single_width by single_height.
     */
    public Bitmap getSignatureBitmap() {

        if (inputType == CommentInputType.Normal) {

            if (pageBitmaps == null || pageBitmaps.size() <= 0) {
                return null;
            }

            Paint paint = new Paint(Paint.DITHER_FLAG);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The row length comes from mass_words_in_single_line, which must be non-zero for the
            // modulo below.
            short maxColumns = (short) attribute.mass_words_in_single_line;

            Bitmap combined = null;
            int rowHeight = 0;
            int rowTop = 0;
            int rowX = 0;
            // Example with three per row and five 40 by 40 bitmaps: the second and third widen the
            // image to 120 by 40. The fourth grows it to 120 by 80 and is drawn at (0, 40), and
            // the fifth is drawn at (40, 40).
            for (int i = 0; i < pageBitmaps.size(); i++) {
                if (combined == null) {
                    combined = pageBitmaps.get(i);
                    if (combined == null) {
                        return null;
                    }

                    // rowHeight is taken from the first bitmap.
                    rowHeight = combined.getHeight();

                } else {
                    Bitmap pageBitmap = pageBitmaps.get(i);
                    // Every maxColumns-th bitmap starts a new row: the canvas grows by rowHeight
                    // and rowX restarts at that bitmap's width.
                    if (i % maxColumns == 0) {

                        Bitmap merged = Bitmap.createBitmap(combined.getWidth(), combined.getHeight() + rowHeight, Bitmap.Config.ARGB_8888);
                        Canvas myCanvas = new Canvas();
                        myCanvas.setBitmap(merged);
                        myCanvas.drawBitmap(combined, 0, 0, paint);
                        myCanvas.drawBitmap(pageBitmap, 0, combined.getHeight(), paint);

                        rowTop += rowHeight;

                        combined = merged.copy(Bitmap.Config.ARGB_8888, true);
                        rowX = pageBitmap.getWidth();

                    } else {
                        // Bitmaps after the first row are drawn into the existing width, so the
                        // first row sets the image width.
                        if (rowTop != 0) {
                            Bitmap merged = combined.copy(Bitmap.Config.ARGB_8888, true);

                            Canvas myCanvas = new Canvas();
                            myCanvas.setBitmap(merged);
                            myCanvas.drawBitmap(pageBitmap, rowX, rowTop, paint);
                            rowX += pageBitmap.getWidth();
                            combined = merged.copy(Bitmap.Config.ARGB_8888, false);
                        } else {
                            Bitmap merged = Bitmap.createBitmap(combined.getWidth() + pageBitmap.getWidth(), combined.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas myCanvas = new Canvas();
                            myCanvas.setBitmap(merged);
                            myCanvas.drawBitmap(combined, 0, 0, paint);
                            myCanvas.drawBitmap(pageBitmap, combined.getWidth(), rowTop, paint);
                            rowX = pageBitmap.getWidth();
                            combined = merged.copy(Bitmap.Config.ARGB_8888, false);
                        }
                    }
                }
            }
            return combined;
        } else if (inputType == CommentInputType.Scrollable || inputType == CommentInputType.WhiteBoard) {
            return whiteBoardView.getBitmap();
        } else if (inputType == CommentInputType.DoubleView) {
            return doubleViewBitmap;
        } else if (inputType == CommentInputType.Optional) {

            // inputWord is the whole commitment, and its length seeds computeCharSize.
            String inputWord = attribute.commitment;


            Paint paint = new Paint(Paint.DITHER_FLAG);
            List<Integer> typeList = new ArrayList<Integer>();
            List<Integer> posList = new ArrayList<Integer>();
            List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
            Bitmap[] bitList = new Bitmap[fullTextBuilder.length()];
            String[] pointsList = new String[fullTextBuilder.length()];

            // Packs the bitmaps and stroke records of the non-padding slots in order, one per copy
            // character, which matches the copy entries of charTypes. Every such slot must be
            // filled, or the redraw below fails on null.
            int counter = 0;
            for (int i = 0; i < displayText.length(); i++) {
                if (!displayText.subSequence(i, i + 1).toString().equals("\u3000")) {
                    bitList[counter] = charBitmaps[i];
                    pointsList[counter] = pointsRecords[i];
                    counter++;
                }
            }

            double size = computeCharSize(bitList, inputWord.length());

            // The cell is the fitted size rounded up, and it is square.
            attribute.mass_word_height = (int) (Math.ceil(size));
            attribute.mass_word_width = attribute.mass_word_height;


            int bitCounter = 0;
            for (int i = 0; i < charTypes.size(); i++) {
                Bitmap bitmap = Bitmap.createBitmap(attribute.mass_word_width, attribute.mass_word_height, Bitmap.Config.ARGB_8888);
                int fontSize = (int) (attribute.mass_word_width * 0.5);
                Bitmap charBitmap;
                if (charTypes.get(i) >= 0) {
                    // A copy character is redrawn from its strokes at the cell height, with its
                    // width in proportion to its captured bitmap. A plain character is drawn as
                    // text at half the cell size on a blank cell. Bracket marks are skipped.
                    charBitmap = drawScaledStrokes(bitList[bitCounter], pointsList[bitCounter], attribute.mass_word_height * bitList[bitCounter].getWidth() / bitList[bitCounter].getHeight(), attribute.mass_word_height);
                    bitCounter++;
                } else if (charTypes.get(i) == -1) {
                    charBitmap = drawWatermark(bitmap, bracketedText.subSequence(i, i + 1).toString(), fontSize, Color.BLACK);
                } else {
                    continue;
                }
                bitmaplist.add(charBitmap);

            }

            // Characters are placed left to right on a white canvas, starting a new row, one cell
            // height lower, when the next would overflow single_width. This is the same wrap rule
            // computeCharSize used to pick the size.
            Bitmap combined = Bitmap.createBitmap((int) attribute.single_width, (int) attribute.single_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);
            canvas.drawColor(Color.WHITE);

            int currentX = 0;
            int rowCount = 0;
            for (int i = 0; i < bitmaplist.size(); i++) {
                if (currentX + bitmaplist.get(i).getWidth() > attribute.single_width) {
                    rowCount += 1;
                    currentX = 0;
                }
                canvas.drawBitmap(bitmaplist.get(i), currentX, rowCount * attribute.mass_word_height, paint);
                currentX += bitmaplist.get(i).getWidth();
            }

            return combined;
        }

        return null;
    }

    /**
     * Root of the built layout; null before buildLayout runs or when a builder produced nothing.
     */
    public View getView() {
        return rootLayout;
    }

}
