/*
 * Hosts a signature canvas beside a column with previous-page and next-page buttons, and forwards
 * most CanvasControl calls to that canvas. The five-argument constructor clamps the output color
 * depth and then calls setupLayout. setupLayout converts sizes through onDrawStart, picks a
 * GridScrollableDoodleView or a SignScrollView by input type, and builds a row holding the canvas
 * and then the button column. ScrollTouchListener reads doodleView and config to change button
 * images and to start or stop drawing. The AttributeSet constructor sets only config and context,
 * so doodleView stays null unless setupLayout runs.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.GridScrollableDoodleView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.CanvasControl;
import cn.org.bjca.anysign.android.api.core.UI.Interface.DoodleListener;
import cn.org.bjca.anysign.android.api.core.UI.Interface.SignatureCanvas;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

public class SignDoodleLayout extends FrameLayout implements CanvasControl, DoodleListener {
    /**
     * Assigned once in setupLayout; its concrete class follows inputType, which the cast in
     * isScrollable relies on.
     */
    SignatureCanvas doodleView;
    private RelativeLayout scrollLayout;//签名板右侧翻页布局

    private final Context context;
    /**
     * This is the same object the caller passed as rgbSize, so the depth clamp and getBitmap's
     * WhiteBoard depth change the caller's object too.
     */
    private CanvasControl.Size3D displayConfig;//输出图片的尺寸参数
    private ViewGroup.LayoutParams drawLayoutParams;//视图初始布局能拥有的尺寸
    /**
     * Starting values that onDrawStart passes through getFitPxSize before setupLayout replaces
     * both from the screen size.
     */
    private int canvasHeight = 640;//签名板画布高度,需根据实际场景重设
    private int canvasWidth = 1225;//签名板画布宽度,需根据实际场景重设
    private int scrollButtonWidth = 100;//右侧翻页布局的宽度,需根据实际场景重设
    private int baseWidth = 640;
    private int buttonSize = 55;//翻页按钮尺寸
    /**
     * Defaults to Scrollable and the constructor replaces it only with a non-null type, so the
     * switch in setupLayout never sees null.
     */
    private CommentInputType inputType = CommentInputType.Scrollable;
    private SignDialogAttribute dialogAttribute;
    ConfigManager config;

    public SignDoodleLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        config = ConfigManager.getInstance(context);
        this.context = context;
    }

    public SignDoodleLayout(CommentInputType type, Context ctx, ViewGroup.LayoutParams doodleLayoutParams, SignDialogAttribute attribute, CanvasControl.Size3D rgbSize) {
        super(ctx);
        config = ConfigManager.getInstance(ctx);

        context = ctx;
        if (type != null) {
            inputType = type;
        }

        //颜色深度超出范围时取默认值
        if (rgbSize.depth <= 0 || rgbSize.depth > 99) {
            // For example a depth of 0 or 120 becomes 25, while 50 is kept as given.
            rgbSize.depth = 25;
        }
        displayConfig = rgbSize;
        dialogAttribute = attribute;

        //签名板视图布局
        setupLayout(doodleLayoutParams, attribute);
    }

    private void setupLayout(ViewGroup.LayoutParams layoutParams, SignDialogAttribute attribute) {
        final Context ctx = this.context;

        final int scrollButtonFontSize;
        // When isBelow7InchDevice is false, the button column starts at 60 with font size 4;
        // otherwise it keeps 100 and uses 8. The width is chosen before onDrawStart so that call
        // converts the chosen value.
        if (!config.isBelow7InchDevice()) {
            scrollButtonWidth = 60;
            scrollButtonFontSize = 4;
        } else {
            scrollButtonFontSize = 8;
        }

        //按布局限制校正画布尺寸,单位px
        drawLayoutParams = layoutParams;
        // Converts the sizes through getFitPxSize and caps them by the given params. It must
        // precede the switch, which uses the converted scrollButtonWidth.
        onDrawStart();

        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // In both cases the canvas height is the screen height less a tenth, e.g. 1920 px gives
        // 1728 px.
        switch (inputType) {
            case Scrollable:
                //翻页签名视图
                canvasWidth = config.getScreenWidthPixals();
                // The Scrollable canvas spans the full screen width, and the grid view also
                // receives scrollButtonWidth.
                canvasHeight = config.getScreenHeightPixals() - config.getScreenHeightPixals() / 10;
                GridScrollableDoodleView gridDoodleView = new GridScrollableDoodleView(ctx, new ViewGroup.LayoutParams(canvasWidth, canvasHeight), scrollButtonWidth, attribute);
                doodleView = gridDoodleView;
                break;
            case WhiteBoard:
                //白板签名视图
                canvasWidth = config.getScreenWidthPixals() - scrollButtonWidth;
                // The WhiteBoard width set just above leaves room for the button column, e.g. a
                // 1080 px screen with a 90 px column gives 990 px.
                canvasHeight = config.getScreenHeightPixals() - config.getScreenHeightPixals() / 10;
                // Writes into the caller's SignDialogAttribute, copying mass_words_in_single_line
                // into lines before the SignScrollView receives it.
                attribute.lines = attribute.mass_words_in_single_line;
                SignScrollView signScrollView = new SignScrollView(ctx, new ViewGroup.LayoutParams(canvasWidth, canvasHeight), attribute);
                doodleView = signScrollView;
                break;
        }

        //翻页按钮布局
        RelativeLayout buttonContainerLayout = new RelativeLayout(ctx);
        // The container and scrollLayout are both scrollButtonWidth by canvasHeight, so the button
        // column is as tall as the canvas.
        RelativeLayout.LayoutParams containerLayoutParams
                = new RelativeLayout.LayoutParams(scrollButtonWidth, canvasHeight);
        buttonContainerLayout.setLayoutParams(containerLayoutParams);

        //绑定右侧翻页的图片及事件
        scrollLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams pageScrollLayoutParams = new RelativeLayout.LayoutParams(scrollButtonWidth, canvasHeight);

        scrollLayout.setLayoutParams(pageScrollLayoutParams);
        scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        final Drawable multiBackgroundScroll = config.getMultiBackgroundScroll();
        scrollLayout.setBackground(multiBackgroundScroll);

        //上一页文字和按钮的容器
        final LinearLayout pageUpLayout = new LinearLayout(ctx);
        pageUpLayout.setOrientation(LinearLayout.VERTICAL);
        pageUpLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pageUpLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        //下一页按钮和文字的容器
        final LinearLayout pageDownLayout = new LinearLayout(ctx);
        pageDownLayout.setOrientation(LinearLayout.VERTICAL);
        pageDownLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        pageDownLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The up group is pinned to the top and the down group to the bottom of the column, each
        // padded from its edge by getFitPxSize(15).
        int topPadding = config.getFitPxSize(15);
        pageUpLayout.setPadding(0, topPadding, 0, 0);
        ((RelativeLayout.LayoutParams) pageUpLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int bottomPadding = config.getFitPxSize(15);
        pageDownLayout.setPadding(0, 0, 0, bottomPadding);
        ((RelativeLayout.LayoutParams) pageDownLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // One params object serves all four buttons and labels, so a change to it affects them
        // all.
        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageButton btnCanvasPageUp = new ImageButton(ctx);
        ImageButton btnCanvasPageDown = new ImageButton(ctx);
        TextView txtCanvasPageUp = new TextView(ctx);
        TextView txtCanvasPageDown = new TextView(ctx);

        btnCanvasPageUp.setBackground(config.getScrollUp());
        btnCanvasPageDown.setBackground(config.getScrollDown());
        btnCanvasPageUp.setLayoutParams(itemParams);
        btnCanvasPageDown.setLayoutParams(itemParams);
        btnCanvasPageUp.setMinimumWidth(buttonSize);
        btnCanvasPageUp.setMinimumHeight(buttonSize);
        btnCanvasPageDown.setMinimumWidth(buttonSize);
        btnCanvasPageDown.setMinimumHeight(buttonSize);

        txtCanvasPageUp.setPadding(0, 0, 0, config.getFitPxSize(7));
        txtCanvasPageUp.setText("上一页");
        // The font size chosen earlier is passed through getFitPxSize before it is applied.
        txtCanvasPageUp.setTextSize(config.getFitPxSize(scrollButtonFontSize));
        txtCanvasPageUp.setTextColor(0xE9EAF1F9);
        txtCanvasPageUp.setLayoutParams(itemParams);
        txtCanvasPageDown.setPadding(0, config.getFitPxSize(7), 0, 0);
        txtCanvasPageDown.setText("下一页");
        txtCanvasPageDown.setTextSize(config.getFitPxSize(scrollButtonFontSize));
        txtCanvasPageDown.setTextColor(0xE9EAF1F9);
        txtCanvasPageDown.setLayoutParams(itemParams);

        // One listener instance handles both buttons and tells them apart by identity.
        ScrollTouchListener pagingTouchListener = new ScrollTouchListener(this, btnCanvasPageUp, btnCanvasPageDown);
        btnCanvasPageUp.setOnTouchListener(pagingTouchListener);
        btnCanvasPageDown.setOnTouchListener(pagingTouchListener);

        // Each label sits on the outer side of its button: above the up button and below the down
        // button.
        pageUpLayout.addView(txtCanvasPageUp);
        pageUpLayout.addView(btnCanvasPageUp);
        pageDownLayout.addView(btnCanvasPageDown);
        pageDownLayout.addView(txtCanvasPageDown);
        scrollLayout.addView(pageUpLayout);
        scrollLayout.addView(pageDownLayout);

        buttonContainerLayout.addView(scrollLayout);

        //签名板外层容器布局
        LinearLayout containerLayout = new LinearLayout(ctx);
        // The row is as tall as the canvas and holds the canvas first, with the button column on
        // its right.
        final LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canvasHeight);
        containerLayout.setLayoutParams(containerParams);
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);

        containerLayout.addView((View) doodleView);
        containerLayout.addView(buttonContainerLayout);
        this.addView(containerLayout);

    }

    @Override
    public boolean isReady() {
        return doodleView.isReady();
    }

    @Override
    public Bitmap getBitmap() {
        // For WhiteBoard the depth of 1 is written into displayConfig, the caller's object, so the
        // change lasts beyond this call.
        if (inputType == CommentInputType.WhiteBoard)
            displayConfig.depth = 1;

        // Output width, height and depth come from displayConfig, not from the on-screen canvas
        // size.
        return doodleView.createBitmap(displayConfig.width, displayConfig.height, displayConfig.depth, dialogAttribute.commitment);
    }

    @Override
    public void clearCanvas() {
    }

    @Override
    public void saveCanvas() {
        doodleView.saveCanvas();
    }

    @Override
    public void closeCanvas() {
        doodleView.reset();
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Returns the doodle view's snapshot instead of rendering at displayConfig size as getBitmap
     * does.
     */
    public Bitmap getBitmap3() {
        return doodleView.getSnapshot();
    }

    @Override
    public void onDrawStart() {
        // setupLayout calls this once; a second call would pass already converted values through
        // getFitPxSize again.
        ViewGroup.LayoutParams layout = drawLayoutParams;
        canvasHeight = config.getFitPxSize(canvasHeight);
        canvasWidth = config.getFitPxSize(canvasWidth);

        if (layout != null) {
            // Height and width are capped separately, e.g. a converted height of 900 with a layout
            // height of 700 becomes 700.
            if (canvasHeight > layout.height) {
                canvasHeight = layout.height;
            }

            if (canvasWidth > layout.width) {
                canvasWidth = layout.width;
            }
        }

        scrollButtonWidth = config.getFitPxSize(scrollButtonWidth);
        baseWidth = config.getFitPxSize(baseWidth);
        // This replaces the capped width with the screen width less the button column;
        // setupLayout's switch later replaces both canvas sizes again.
        canvasWidth = config.getScreenWidthPixals() - scrollButtonWidth;
    }

    @Override
    public void undo() {
        // Clears the ConfigManager buffer and fetches the instance again before asking the canvas
        // to undo.
        config.clearBuffer();
        config = ConfigManager.getInstance(context);
        doodleView.undo();
    }

    public void release() {
    }

    public boolean isScrollable() {
        // The cast holds because setupLayout creates a GridScrollableDoodleView for Scrollable;
        // any other type reports false.
        if (this.inputType == CommentInputType.Scrollable) {
            return ((GridScrollableDoodleView) doodleView).hasStrokes();
        } else {
            return false;
        }
    }
}
