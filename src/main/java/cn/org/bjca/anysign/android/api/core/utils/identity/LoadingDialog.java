/*
 * A progress dialog built entirely in code, with a spinner over a line of text on a rounded,
 * translucent dark panel. It ignores touches outside it and is sized to half the screen width.
 * IdentityVerifier creates it with an empty message, so the default waiting text is shown.
 */
package cn.org.bjca.anysign.android.api.core.utils.identity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);

        this.message = message;

        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // A transparent window background leaves only the rounded panel visible; the no-title
        // feature is requested before setContentView, which Android requires.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        GradientDrawable bgColor = new GradientDrawable();
        bgColor.setCornerRadius(dpToPx(context, 10));
        // An ARGB colour with partial alpha, which makes the panel translucent.
        bgColor.setColor(Color.parseColor("#88000000"));
        linearLayout.setBackground(bgColor);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        int padding = dpToPx(context, 15);
        linearLayout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);


        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarParams);


        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(context, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(params);
        // A null or empty message falls back to the default waiting text.
        tv.setText(TextUtils.isEmpty(message) ? "请稍候..." : message);
        tv.setTextColor(Color.parseColor("#e0e0e0"));
        // 将ProgressBar和TextView添加到LinearLayout中
        linearLayout.addView(progressBar);
        linearLayout.addView(tv);
        // 将LinearLayout设置为Dialog的内容视图
        setContentView(linearLayout);
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        // Half the display width in pixels, e.g. 540 on a 1080-pixel display; the cast truncates,
        // so 1081 also gives 540.
        params1.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.5);
        params1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params1);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds to the nearest pixel: 10 dp at density 2.75
        // is 27.5 + 0.5 = 28, and 15 dp at density 1.5 is 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }


}
