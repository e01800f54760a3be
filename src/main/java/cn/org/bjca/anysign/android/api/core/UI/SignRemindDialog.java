/*
 * Builds a rounded confirm/cancel dialog entirely in code. Callers set texts, colors, visibility
 * flags and listeners through setters before the dialog is first shown. onCreate then builds
 * default views in initView, replaces their defaults with any values set through resetView, and
 * wires the buttons in initEvent. Texts, colors and visibility flags are read only during
 * onCreate, while the click handlers read the two listener fields at each click. Neither button
 * closes the dialog by itself, so a listener has to do that.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

public class SignRemindDialog extends Dialog {
    private Context context;
    private boolean showContent = true;
    private String contentText;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private View separatorView;
    private Button cancelButton;
    private Button confirmButton;
    private String cancelText;
    private String confirmText;
    private String titleText;
    private boolean showSeparator = true;
    private boolean showButtons = true;
    private boolean showTitle = true;
    /**
     * Package-visible so CancelClickListener and ConfirmClickListener2 can read it at click time;
     * a null value makes the click do nothing.
     */
    CancelListener cancelListener;
    ConfirmListener confirmListener;
    private SpannableStringBuilder contentSpannable;
    /**
     * Zero means the button keeps its default color, so an argb value of 0 cannot be chosen for
     * either button.
     */
    private int cancelTextColor = 0;
    private int confirmTextColor = 0;
    /**
     * Set in initView from screen width and orientation, and shared by both buttons.
     */
    private int buttonWidth = 0;
    private int spareValue = 0;

    public interface CancelListener {
        public void onCancel();
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    /**
     * Takes precedence over setContent because resetView applies it last, and its clickable spans
     * get link handling.
     */
    public void setContentSpannable(
            SpannableStringBuilder contentSpannable) {
        this.contentSpannable = contentSpannable;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * A null text keeps the earlier or default label, but the listener is always replaced, so
     * passing null clears it.
     */
    public void setCancelButton(String text, CancelListener listener) {
        if (text != null) {
            this.cancelText = text;
        }
        this.cancelListener = listener;
    }

    public void setConfirmButton(String text, ConfirmListener listener) {
        if (text != null) {
            this.confirmText = text;
        }
        this.confirmListener = listener;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
    }

    public void setContent(String content) {
        this.contentText = content;
    }

    public void setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
    }

    public void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public SignRemindDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView calls setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners of rootLayout's drawable show
        // instead of a plain rectangle.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // Order matters: initView creates the views that resetView fills in and that initEvent
        // attaches click handlers to.
        initView();
        resetView();
        initEvent();
    }

    private void initEvent() {
        confirmButton.setOnClickListener(new ConfirmClickListener2(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    private boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void resetView() {

        // Each value set through a setter replaces the placeholder text from initView, and a null
        // value keeps the placeholder.
        if (titleText != null)
            titleView.setText(titleText);
        if (contentText != null)
            contentView.setText(contentText);
        if (contentSpannable != null) {
            // LinkMovementMethod makes clickable spans in the spannable respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            contentView.setText(contentSpannable);

        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }
        if (cancelTextColor != 0) {
            cancelButton.setTextColor(cancelTextColor);
        }
    }

    private void initView() {
        rootLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        // The eight values are x/y radius pairs for the four corners, 30 px each.
        gd.setCornerRadii(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 });
        gd.setColor(Color.parseColor("#faf9fe"));
        gd.setStroke(1, Color.parseColor("#D2D2D2"));
        rootLayout.setBackground(gd);


        rootLayout.setPadding(20, 0, 20, 0);


        titleView = new TextView(context);
        LayoutParams titleViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = ConfigManager.getInstance(context)
                .dipToPixel(20);
        titleView.setLayoutParams(titleViewParams);
        titleView.setText("anysign_remind_title");
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.getPaint().setFakeBoldText(true);

        contentView = new TextView(context);
        LayoutParams contentViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top and bottom margins are each a twentieth of the screen height, so a 1920 px screen
        // gives 96 px.
        contentViewParams.setMargins(0,
                ConfigManager.getInstance(context).getScreenHeightPixals() / 20,
                0, ConfigManager.getInstance(context).getScreenHeightPixals() / 20);
        contentView.setLayoutParams(contentViewParams);
        contentView.setPadding(20, 10, 20, 10);
        contentView.setText("anysign_remind_content");
        contentView.setTextColor(Color.rgb(149, 149, 149));
        contentView.setTextSize(13);

        LinearLayout bottomLayout = new LinearLayout(context);
        LayoutParams bottomLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons take a fifth of the screen width in landscape, a third in portrait
        buttonWidth = isLandscape(context) ? ConfigManager.getInstance(context).getScreenWidthPixals() / 5 : ConfigManager.getInstance(context).getScreenWidthPixals() / 3;

        cancelButton = new Button(context);
        LayoutParams cancelButtonParams = new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT);
        // The cancel button's right margin and the confirm button's left margin are each a
        // fortieth of the screen width, for example 27 px on a 1080 px screen.
        cancelButtonParams.setMargins(0, 0, ConfigManager.getInstance(context).getScreenWidthPixals() / 40, 0);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setText("不同意");
        cancelButton.setTextSize(15);

        confirmButton = new Button(context);
        LayoutParams confirmButtonParams = new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT);
        confirmButtonParams.setMargins(ConfigManager.getInstance(context).getScreenWidthPixals() / 40, 0, 0, 0);
        confirmButton.setLayoutParams(confirmButtonParams);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setText("同意并继续");
        confirmButton.setTextSize(15);
        // A one-pixel vertical line between the two buttons, kept in separatorView for the
        // visibility checks below.
        View spliter = new View(context);
        spliter.setLayoutParams(new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT));
        spliter.setBackgroundColor(Color.BLACK);
        separatorView = spliter;
        bottomLayout.addView(cancelButton);
        bottomLayout.addView(spliter);
        bottomLayout.addView(confirmButton);

        // A one-pixel horizontal line above the button row, which none of the flags hides.
        View second = new View(context);
        second.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
        second.setBackgroundColor(Color.BLACK);

        rootLayout.addView(titleView);
        rootLayout.addView(contentView);
        rootLayout.addView(second);
        rootLayout.addView(bottomLayout);
        // Visibility flags are applied only here, so changing them after onCreate has no effect on
        // the views.
        if (!showContent) {
            contentView.setVisibility(View.GONE);
        }
        if (!showSeparator) {
            // Without the separator only the confirm button stays: ProtocolDialog turns the
            // separator off when it shows no cancel choice.
            if (separatorView != null) {
                separatorView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
        }
        // Hides the same views as the separator flag, so the confirm button and the horizontal
        // line stay visible.
        if (!showButtons) {
            if (separatorView != null) {
                separatorView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
        }
        if (!showTitle) {
            titleView.setVisibility(View.GONE);
        }
        // rootLayout becomes the dialog's content, and resetView runs after this and can still
        // change texts and colors.
        setContentView(rootLayout);
    }

}
