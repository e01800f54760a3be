/*
 * Builds a two-pad signing panel in code, in four rows: a top bar with back, title and confirm
 * buttons; a strip with a scrolling single-line text view and a delete button; two square writing
 * pads side by side; and a hint line. Every size comes from the configured screen size times one
 * proportion. Touch and click handling goes to listener objects that each receive this view and
 * reach its package-private fields. The caller shows the panel from getDoubleSignLinearLayout and
 * sets pen and listener options while the pads exist. distroy comes last, because it nulls the
 * pads.
 */
package cn.org.bjca.anysign.core.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;
import cn.org.bjca.anysign.core.utils.PeriodicThread;

import java.util.ArrayList;

public class BJCADoubleSignatureView extends LinearLayout
{
    /**
     * Holds the last color passed to setPenColor, black until then. It is package-private, so the
     * same-package listener classes can read it.
     */
    int penColor = Color.BLACK;
    private BJCAAnySignConfigManager configManager;
    private int topBarHeight;
    private LinearLayout container;
    int screenHeight;
    AnySignSignatureView signatureView;
    AnySignSignatureView secondSignatureView;
    private Button deleteButton;
    private Button backButton;
    ArrayList<ScaleBitmapAndPoints> savedPoints = new ArrayList<>();
    BitmapEditText titleView;
    BJCAAnysignUtils anySignUtils;
    Activity activity;
    BJCAAnySignDoubleViewListener doubleListener;
    HorizontalScrollView scrollView;
    private Button confirmButton;
    /**
     * Image type for the result, SIGN_IMG unless setAnySignImgType changes it; distroy sets it to
     * null.
     */
    AnySignImgType imgType = AnySignImgType.SIGN_IMG;

    private int defaultStrokeWidth = 20;

    /**
     * One periodic helper per pad. Nothing in this class starts them, but distroy cancels and
     * drops whichever are set.
     */
    PeriodicThread leftHelper;
    PeriodicThread rightHelper;

    /**
     * Builds the whole tree into container, not into this LinearLayout itself, then wires the
     * listeners. docTitile must be non-null because its length is read.
     */
    public BJCADoubleSignatureView(Context context, double relativeLayoutProportion, String docTitile) {
        super(context);

        configManager = BJCAAnySignConfigManager.getInstance(context);
        int screenWidthPixals = configManager.getScreenWidthPixals();
        screenHeight = configManager.getScreenHeightPixals();
        // Width and height are both scaled by relativeLayoutProportion. Example: a 2000x1200
        // screen at 0.8 gives totalWidth 1600, screenHeight 960, topBarHeight 172 and
        // defaultMargin 48.
        int totalWidth = (int) (screenWidthPixals * relativeLayoutProportion);
        screenHeight = (int) (screenHeight * relativeLayoutProportion);
        // Row heights are fractions of screenHeight: top bar 0.18, strip 0.1, pads row 0.66 and
        // hint row 0.06. These add up to the full height.
        topBarHeight = (int) (screenHeight * 0.18);
        int defaultMargin = (int) (totalWidth * 0.03);
        this.container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(totalWidth, screenHeight);
        container.setLayoutParams(containerLp);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setAlpha(1f);
        // 顶部
        LinearLayout topBar = new LinearLayout(context);
        topBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight));
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // 返回按钮
        backButton = new Button(context);
        // The back button is square, 5% of the width, so 80 px at 1600 wide.
        int backButtonSize = (int) (totalWidth * 0.05);
        LinearLayout.LayoutParams backButtonLp = new LinearLayout.LayoutParams(backButtonSize, backButtonSize);
        backButtonLp.leftMargin = defaultMargin;
        backButton.setLayoutParams(backButtonLp);
        backButton.setBackground(configManager.getDoubleViewBack());
        // 标题
        AutoFitTextView mTitle = new AutoFitTextView(context, (int) (topBarHeight * 0.8));

        LinearLayout.LayoutParams mTitleLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.75), (int) (topBarHeight * 0.9));
        mTitleLp.leftMargin = defaultMargin / 5;
        mTitleLp.rightMargin = defaultMargin / 5;
        mTitle.setLayoutParams(mTitleLp);
        mTitle.setText(docTitile);
        // Titles of up to six characters are centered both ways. Longer ones keep start alignment
        // and are centered only vertically, so wrapped lines read from the left.
        if (docTitile.length() <= 6) {
            mTitle.setGravity(Gravity.CENTER);
        } else {
            mTitle.setGravity(Gravity.CENTER_VERTICAL);
        }
        // 获取TextPaint对象
        TextPaint textPaint = new TextPaint(mTitle.getPaint());
        Rect rect = new Rect();
        // 计算文字的高度
        textPaint.getTextBounds(docTitile, 0, docTitile.length(), rect);
        int textHeight = rect.height();
        mTitle.setTextColor(Color.BLACK);
        // 确认按钮
        confirmButton = new Button(context);
        // The confirm button is 12.8% of the width by 60% of the bar height, with padding removed
        // so its label gets the whole area.
        LinearLayout.LayoutParams confirmButtonLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.128), (int) (topBarHeight * 0.6));
        confirmButtonLp.rightMargin = defaultMargin;
        confirmButton.setLayoutParams(confirmButtonLp);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setPadding(0, 0, 0, 0);
        // The eight values are the x and y radius of each of the four corners, 50 px each. With no
        // inset rectangle the shape is a solid rounded fill.
        float[] outerRadii = new float[]{50, 50, 50, 50, 50, 50, 50, 50};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#70C7B4"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        confirmButton.setBackground(shapeDrawable);

        topBar.addView(backButton);
        topBar.addView(mTitle);
        topBar.addView(confirmButton);
        // 中间
        LinearLayout middle = new LinearLayout(context);
        // The strip row is full width and 10% of the height. It holds the scroller (90% of the
        // width) and the delete column (10%).
        middle.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int) (screenHeight * 0.1)));
        middle.setBackgroundColor(Color.rgb(248, 248, 248));
        // 滚动控件
        scrollView = new HorizontalScrollView(context);
        LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.9), (int) (screenHeight * 0.1));
        scrollViewLp.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollViewLp);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        // Fill viewport stretches the inner container to at least the scroller width. With center
        // gravity, a short titleView therefore sits in the middle, and a long one scrolls
        // sideways.
        scrollView.setFillViewport(true);
        // 滚动控件中的内部容器
        LinearLayout scrollContainer = new LinearLayout(context);
        LinearLayout.LayoutParams scrollContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollContainerLp.gravity = Gravity.CENTER;
        scrollContainer.setLayoutParams(scrollContainerLp);
        scrollContainer.setGravity(Gravity.CENTER);
        // Display-only text: a single line with no background or padding, and its height matches
        // the strip.
        titleView = new BitmapEditText(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.1));
        titleLp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleLp);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        // Disabled so it takes no typing or focus; its content can only change through code.
        titleView.setEnabled(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, 0);

        scrollContainer.addView(titleView);
        scrollView.addView(scrollContainer);
        // 删除控件
        LinearLayout deleteContainer = new LinearLayout(context);
        // Width of the delete column, 10% of the width (160 px in the example). The gap between
        // the two pads reuses this value.
        int deleteHeight = (int) (totalWidth * 0.1);
        deleteContainer.setLayoutParams(new LinearLayout.LayoutParams(deleteHeight, (int) (screenHeight * 0.1)));
        deleteContainer.setGravity(Gravity.CENTER);
        deleteButton = new Button(context);
        deleteButton.setBackground(configManager.getDoubleViewDelete());
        // The delete button is sized from the scaled height, not the width: 9% by 6% of
        // screenHeight, which is 86 by 57 px at 960.
        LinearLayout.LayoutParams deleteButtonLp = new LinearLayout.LayoutParams((int) (screenHeight * 0.09), (int) (screenHeight * 0.06));
        deleteButton.setLayoutParams(deleteButtonLp);
        deleteContainer.addView(deleteButton);
        middle.addView(scrollView);
        middle.addView(deleteContainer);
        // 下部
        LinearLayout bottom = new LinearLayout(context);
        // The pads row takes 66% of the height, 633 px at 960, and centers its children
        // vertically.
        bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.66)));
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setBackgroundColor(Color.WHITE);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // The pad side is 90% of the pads row height, which leaves a margin above and below each
        // square. Example: 960 * 0.66 * 0.9 = 570.24, truncated to 570.
        int bottomChildHeight = (int) (screenHeight * 0.66 * 0.9);
        // 上下父容器中的左侧签名布局
        signatureView = new AnySignSignatureView(context);
        signatureView.setWidth(bottomChildHeight);
        signatureView.setHeight(bottomChildHeight);
        signatureView.setBackground(configManager.getDoubleViewMizige());
        // 上下父容器中的右侧签名布局
        int residualSpace = totalWidth - 2 * bottomChildHeight - deleteHeight;
        int spacePerUnit = residualSpace / 2;
        // The center gap has the same width as the delete column above it.
        LinearLayout.LayoutParams centerLp = new LinearLayout.LayoutParams(deleteHeight, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(spacePerUnit, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(spacePerUnit, LinearLayout.LayoutParams.MATCH_PARENT);


        View leftSpace = new View(context);
        leftSpace.setLayoutParams(leftLp);

        View centerSpace = new View(context);
        centerSpace.setLayoutParams(centerLp);

        View rightSpace = new View(context);
        rightSpace.setLayoutParams(rightLp);

        secondSignatureView = new AnySignSignatureView(context);
        secondSignatureView.setWidth(bottomChildHeight);
        secondSignatureView.setHeight(bottomChildHeight);
        secondSignatureView.setBackground(configManager.getDoubleViewMizige());
        //左右布局中的帧布局
        FrameLayout fl1 = new FrameLayout(context);
        LinearLayout.LayoutParams flLp = new LinearLayout.LayoutParams(bottomChildHeight, bottomChildHeight);
        fl1.setLayoutParams(flLp);
        fl1.setBackgroundColor(Color.rgb(248, 248, 248));

        fl1.addView(signatureView);
        FrameLayout fl2 = new FrameLayout(context);
        LinearLayout.LayoutParams fl2Lp = new LinearLayout.LayoutParams(bottomChildHeight, bottomChildHeight);
        fl2.setLayoutParams(fl2Lp);
        fl2.setBackgroundColor(Color.rgb(248, 248, 248));

        fl2.addView(secondSignatureView);
        // Child order fixes the horizontal layout: spacer, first pad, gap, second pad, spacer.
        bottom.addView(leftSpace);
        bottom.addView(fl1);
        bottom.addView(centerSpace);
        bottom.addView(fl2);
        bottom.addView(rightSpace);
        //提示语
        LinearLayout tipsParent = new LinearLayout(context);
        // The hint row is 6% of the height and indented by the same margin as the back button; its
        // text is drawn in an orange tone.
        LinearLayout.LayoutParams tipsParentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.06));
        tipsParentLp.gravity = Gravity.CENTER_VERTICAL;
        tipsParentLp.leftMargin = defaultMargin;
        tipsParent.setLayoutParams(tipsParentLp);
        TextView tips = new TextView(context);
        tips.setText("*书写区域可连续书写两个字符，不分先后");
        tips.setTextColor(Color.rgb(255, 197, 128));
        tipsParent.addView(tips);
        // 组装View
        container.addView(topBar);
        container.addView(middle);
        container.addView(bottom);
        container.addView(tipsParent);
        // Each listener gets this view, so it can act on the pads, titleView, savedPoints and the
        // helpers. The left and right pads get different listener classes.
        signatureView.setOnTouchListener(new FirstProcessorStartListener(this));
        secondSignatureView.setOnTouchListener(new SecondProcessorStartListener(this));
        deleteButton.setOnClickListener(new UndoClickListener(this));
        backButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

    }

    /**
     * Installs fresh listener objects on the current pads and buttons, replacing any set before.
     * The view fields must already point at the views the listeners should drive.
     */
    private void bindListeners() {
        signatureView.setOnTouchListener(new FirstProcessorStartListener(this));
        secondSignatureView.setOnTouchListener(new SecondProcessorStartListener(this));
        deleteButton.setOnClickListener(new UndoClickListener(this));
        backButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Rebuilds the same tree as the constructor into a new container and reassigns every view
     * field, then binds listeners to the new views. The old container is dropped, so callers must
     * fetch getDoubleSignLinearLayout again. s must be non-null because its length is read.
     */
    private void initLayout(Context context, double relativeLayoutProportion, String s) {
        configManager = BJCAAnySignConfigManager.getInstance(context);
        int screenWidthPixals = configManager.getScreenWidthPixals();
        screenHeight = configManager.getScreenHeightPixals();
        int totalWidth = (int) (screenWidthPixals * relativeLayoutProportion);
        screenHeight = (int) (screenHeight * relativeLayoutProportion);
        topBarHeight = (int) (screenHeight * 0.18);
        int defaultMargin = (int) (totalWidth * 0.03);
        // From here on, container points at the new root; any earlier root the caller attached
        // keeps the old views.
        this.container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(totalWidth, screenHeight);
        container.setLayoutParams(containerLp);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setAlpha(1f);
        // 顶部
        LinearLayout topBar = new LinearLayout(context);
        topBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight));
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // 返回按钮
        backButton = new Button(context);
        int backButtonSize = (int) (totalWidth * 0.05);
        LinearLayout.LayoutParams backButtonLp = new LinearLayout.LayoutParams(backButtonSize, backButtonSize);
        backButtonLp.leftMargin = defaultMargin;
        backButton.setLayoutParams(backButtonLp);
        backButton.setBackground(configManager.getDoubleViewBack());
        // 标题
        AutoFitTextView mTitle = new AutoFitTextView(context, (int) (topBarHeight * 0.8));

        LinearLayout.LayoutParams mTitleLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.75), (int) (topBarHeight * 0.9));
        mTitleLp.leftMargin = defaultMargin / 5;
        mTitleLp.rightMargin = defaultMargin / 5;
        mTitle.setLayoutParams(mTitleLp);
        mTitle.setText(s);
        if (s.length() <= 6) {
            mTitle.setGravity(Gravity.CENTER);
        } else {
            mTitle.setGravity(Gravity.CENTER_VERTICAL);
        }
        // 获取TextPaint对象
        TextPaint textPaint = new TextPaint(mTitle.getPaint());
        Rect rect = new Rect();
        // 计算文字的高度
        textPaint.getTextBounds(s, 0, s.length(), rect);
        int textHeight = rect.height();
        mTitle.setTextColor(Color.BLACK);
        // 确认按钮
        confirmButton = new Button(context);
        LinearLayout.LayoutParams confirmButtonLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.128), (int) (topBarHeight * 0.6));
        confirmButtonLp.rightMargin = defaultMargin;
        confirmButton.setLayoutParams(confirmButtonLp);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setPadding(0, 0, 0, 0);
        float[] outerRadii = new float[]{50, 50, 50, 50, 50, 50, 50, 50};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#70C7B4"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        confirmButton.setBackground(shapeDrawable);

        topBar.addView(backButton);
        topBar.addView(mTitle);
        topBar.addView(confirmButton);
        // 中间
        LinearLayout middle = new LinearLayout(context);
        middle.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int) (screenHeight * 0.1)));
        middle.setBackgroundColor(Color.rgb(248, 248, 248));
        // 滚动控件
        scrollView = new HorizontalScrollView(context);
        LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams((int) (totalWidth * 0.9), (int) (screenHeight * 0.1));
        scrollViewLp.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollViewLp);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.fullScroll(ScrollView.FOCUS_RIGHT);
        scrollView.setFillViewport(true);
        // 滚动控件中的内部容器
        LinearLayout scrollContainer = new LinearLayout(context);
        LinearLayout.LayoutParams scrollContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollContainerLp.gravity = Gravity.CENTER;
        scrollContainer.setLayoutParams(scrollContainerLp);
        scrollContainer.setGravity(Gravity.CENTER);
        titleView = new BitmapEditText(context);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.1));
        titleLp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleLp);
        titleView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEnabled(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, 0);

        scrollContainer.addView(titleView);
        scrollView.addView(scrollContainer);
        // 删除控件
        LinearLayout deleteContainer = new LinearLayout(context);
        int deleteHeight = (int) (totalWidth * 0.1);
        deleteContainer.setLayoutParams(new LinearLayout.LayoutParams(deleteHeight, (int) (screenHeight * 0.1)));
        deleteContainer.setGravity(Gravity.CENTER);
        deleteButton = new Button(context);
        deleteButton.setBackground(configManager.getDoubleViewDelete());
        LinearLayout.LayoutParams deleteButtonLp = new LinearLayout.LayoutParams((int) (screenHeight * 0.09), (int) (screenHeight * 0.06));
        deleteButton.setLayoutParams(deleteButtonLp);
        deleteContainer.addView(deleteButton);
        middle.addView(scrollView);
        middle.addView(deleteContainer);
        // 下部
        LinearLayout bottom = new LinearLayout(context);
        bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.66)));
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setBackgroundColor(Color.WHITE);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        int bottomChildHeight = (int) (screenHeight * 0.66 * 0.9);
        // 上下父容器中的左侧签名布局
        signatureView = new AnySignSignatureView(context);
        signatureView.setWidth(bottomChildHeight);
        signatureView.setHeight(bottomChildHeight);
        signatureView.setBackground(configManager.getDoubleViewMizige());
        // 上下父容器中的右侧签名布局
        int residualSpace = totalWidth - 2 * bottomChildHeight - deleteHeight;
        int spacePerUnit = residualSpace / 2;
        LinearLayout.LayoutParams centerLp = new LinearLayout.LayoutParams(deleteHeight, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(spacePerUnit, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(spacePerUnit, LinearLayout.LayoutParams.MATCH_PARENT);


        View leftSpace = new View(context);
        leftSpace.setLayoutParams(leftLp);

        View centerSpace = new View(context);
        centerSpace.setLayoutParams(centerLp);

        View rightSpace = new View(context);
        rightSpace.setLayoutParams(rightLp);

        secondSignatureView = new AnySignSignatureView(context);
        secondSignatureView.setWidth(bottomChildHeight);
        secondSignatureView.setHeight(bottomChildHeight);
        secondSignatureView.setBackground(configManager.getDoubleViewMizige());
        //左右布局中的帧布局
        FrameLayout fl1 = new FrameLayout(context);
        LinearLayout.LayoutParams flLp = new LinearLayout.LayoutParams(bottomChildHeight, bottomChildHeight);
        fl1.setLayoutParams(flLp);
        fl1.setBackgroundColor(Color.rgb(248, 248, 248));

        fl1.addView(signatureView);
        FrameLayout fl2 = new FrameLayout(context);
        LinearLayout.LayoutParams fl2Lp = new LinearLayout.LayoutParams(bottomChildHeight, bottomChildHeight);
        fl2.setLayoutParams(fl2Lp);
        fl2.setBackgroundColor(Color.rgb(248, 248, 248));

        fl2.addView(secondSignatureView);
        bottom.addView(leftSpace);
        bottom.addView(fl1);
        bottom.addView(centerSpace);
        bottom.addView(fl2);
        bottom.addView(rightSpace);
        //提示语
        LinearLayout tipsParent = new LinearLayout(context);
        LinearLayout.LayoutParams tipsParentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.06));
        tipsParentLp.gravity = Gravity.CENTER_VERTICAL;
        tipsParentLp.leftMargin = defaultMargin;
        tipsParent.setLayoutParams(tipsParentLp);
        TextView tips = new TextView(context);
        tips.setText("*书写区域可连续书写两个字符，不分先后");
        tips.setTextColor(Color.rgb(255, 197, 128));
        tipsParent.addView(tips);
        // 组装View
        container.addView(topBar);
        container.addView(middle);
        container.addView(bottom);
        container.addView(tipsParent);
        // Binding must follow the assignments above; running it earlier would hook the previous
        // views.
        bindListeners();
    }

    /**
     * Releases everything this view holds: it clears the text view and both pads, empties
     * savedPoints, clears the config buffer, cancels both helpers and nulls the fields. Each step
     * checks for null first, so a second call skips them. Afterwards getDoubleSignLinearLayout
     * returns null and the pen setters throw NullPointerException.
     */
    public void distroy() {
        Log.e("BJCADoubleSignatureView", "distroy");
        if (titleView != null) {
            titleView.clear();
            titleView = null;
        }
        if (signatureView != null) {
            signatureView.clearDrawing();
            // The background drawable from the config manager is detached from the pad before the
            // pad reference is dropped.
            signatureView.setBackground(null);
            signatureView = null;
        }
        if (secondSignatureView != null) {
            secondSignatureView.clearDrawing();
            secondSignatureView.setBackground(null);
            secondSignatureView = null;
        }
        if (savedPoints != null) {
            savedPoints.clear();
            savedPoints = null;
        }
        if (configManager != null) {
            configManager.clearBuffer();
            configManager = null;
        }
        if (deleteButton != null) {
            deleteButton = null;
        }
        if (backButton != null) {
            backButton = null;
        }
        if (confirmButton != null) {
            confirmButton = null;
        }
        // The helpers are cancelled, not just dropped, because nulling a field alone leaves any
        // running worker untouched.
        if (leftHelper != null) {
            leftHelper.cancel();
            leftHelper = null;
        }
        if (rightHelper != null) {
            rightHelper.cancel();
            rightHelper = null;
        }
        // These are nulled without checks; activity and handler are not cleared here.
        imgType = null;
        doubleListener = null;
        anySignUtils = null;
        scrollView = null;
        container = null;
        configManager = null;
    }

    /**
     * Returns the root to attach, since this LinearLayout itself never gets children. The result
     * is null after distroy.
     */
    public LinearLayout getDoubleSignLinearLayout() {
        return container;
    }

    /**
     * Only stored here; the field is package-private, so the same-package listener classes can
     * read it.
     */
    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
    }

    public void setAnySignImgType(AnySignImgType type) {
        this.imgType = type;
    }

    /**
     * Only stored here; distroy sets it back to null.
     */
    public void setDoubleListener(BJCAAnySignDoubleViewListener doubleListener) {
        this.doubleListener = doubleListener;
    }

    /**
     * Created during field initialization, before the constructor body builds the views, and given
     * this view like the listeners are.
     */
    Handler handler = new ScaleResultHandler(this);

    /**
     * Pushes the color to both pads. Both must exist, so call this after construction and before
     * distroy.
     */
    public void setPenColor(int penColor) {
        this.penColor = penColor;
        signatureView.setPenColor(this.penColor);
        secondSignatureView.setPenColor(this.penColor);
    }
    /**
     * Unlike the color, the size is not stored; it goes straight to both pads.
     */
    public void setPenSize(int penSize) {
        signatureView.setPenSize(penSize);
        secondSignatureView.setPenSize(penSize);
    }

}
