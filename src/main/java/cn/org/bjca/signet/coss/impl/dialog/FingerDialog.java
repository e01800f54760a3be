/*
 * A fingerprint prompt whose layout is built in code, not inflated from XML. A vertical layout
 * uses weights to split the window height among a title, an icon, a tip, a divider and a cancel
 * button. The window size comes from the screen's shorter side. After onCreate has run, the caller
 * can swap in a failure icon and change both texts. Cancel only dismisses the dialog and reports
 * nothing back.
 */
package cn.org.bjca.signet.coss.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.signet.coss.R;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;

public class FingerDialog extends Dialog{
    private Context context;
    private TextView titleView;
    private ImageView imageView;
    private TextView tipView;
    public FingerDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each child has height 0 and a weight, so it takes its share of the height: 0.20, 0.45, 0.15,
     * then the button reuses the title params for 0.20, totalling 1.0. The 2 px divider is
     * subtracted first.
     */
    private LinearLayout buildLayout(){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("验证指纹");
        titleView.setTextColor(0xff656565);
        titleView.setTextSize(20);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,0);
        titleLayoutParams.weight = (float) 0.20;
        titleView.setLayoutParams(titleLayoutParams);

        imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.bjca_coss_finger_check);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,0);
        imageLayoutParams.weight = (float) 0.45;
        imageView.setLayoutParams(imageLayoutParams);
        // Twenty dp of vertical padding keeps the icon from touching the text above and below it.
        int l_pading = (int) DeviceUtils.dpToPx(context, 20);
        imageView.setPadding(0, l_pading, 0, l_pading);

        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("使用指纹来验证身份");
        tipView.setTextSize(18);
        tipView.setTextColor(0xff656565);
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,0);
        tipLayoutParams.weight = (float) 0.15;
        tipView.setLayoutParams(tipLayoutParams);

        View line = new View(context);
        line.setBackgroundColor(0xffe4e4e4);
        line.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,2));

        Button cancleButton = new Button(context);
        cancleButton.setBackgroundColor(0x00ffffff);
        cancleButton.setText("取消");
        cancleButton.setTextSize(20);
        cancleButton.setTextColor(0xff1b6aa5);
        // This shares the title's LayoutParams object, so changing one later changes both.
        cancleButton.setLayoutParams(titleLayoutParams);

        // This only dismisses the dialog; no callback tells the caller that the user cancelled.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        linearLayout.addView(titleView);
        linearLayout.addView(imageView);
        linearLayout.addView(tipView);
        linearLayout.addView(line);
        linearLayout.addView(cancleButton);
        return linearLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取掉title alert
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildLayout());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int screenHeight = DeviceUtils.getScreenHeight(context);
        // The shorter screen side is used so the size fits in both orientations. On 1080x2340 the
        // width is 864 and the height is 691.
        int width = (int)((screenHeight > screenWidth ? screenWidth : screenHeight) * 0.8);
        int height = (int)(width * 0.8);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        attributes.height = height;
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        attributes.dimAmount = 0;
        getWindow().setAttributes(attributes);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xffffffff);
        drawable.setStroke(1,Color.parseColor("#ffe4e4e4"));
        getWindow().setBackgroundDrawable(drawable);
    }
    /**
     * titleView, imageView and tipView are created only in onCreate. So this method and the two
     * setters below throw a NullPointerException if they are called before the dialog is first
     * shown or created.
     */
    public void showFingerFail(){
        imageView.setImageResource(R.mipmap.bjca_coss_finger_fail);
    }
    public void setPromptText(String promptText){
        titleView.setText(promptText);
    }
    public void setTipText(String tipText){
        tipView.setText(tipText);
    }
}
