/*
 * Shows a notice that the user must accept before electronic signing starts. The dialog cannot be
 * cancelled. The constructor saves the signing parameters, builds the whole view tree in code
 * through buildLayout, and narrows the window in landscape. The agree button's
 * ConfirmClickListener reads the saved package-private fields to start identity verification or
 * the signature screen. The decline button only closes the dialog. Each size is a fraction of the
 * screen pixels reported by ConfigManager, so the layout scales with the device.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 *  签名前的电子签名服务告知弹窗
 */
public class AnySignRemindDialog extends Dialog {

    /**
     * Root vertical layout created by buildLayout; it must exist before the constructor passes it
     * to setContentView.
     */
    private LinearLayout contentLayout;
    private String title = "请认真阅读电子签名服务告知";
    private String agreementText = "您同意采用电子签名的方式签订当前协议 ，并同意由您亲自或授权他人向示例签名服务机构申请电子签名认证证书，自愿遵守其电子认证业务规则。您保证提交的申请资料真实、准确、完整，愿意承担由于资料虚假失实而导致的一切后果。";
    /**
     * Width of each button in pixels, chosen in buildLayout from the orientation; the zero here is
     * replaced before any button uses it.
     */
    private int buttonWidth = 0;
    /**
     * ConfirmClickListener reads these fields directly, so they stay package-private and are
     * filled before the buttons exist.
     */
    int signType;
    String signMode, userName, idNumber;
    boolean identityVerification;
    private int signIndex = 0;

    public AnySignRemindDialog(Context context, int signType, String signMode,
                               boolean identityVerification, String userName, String idNumber) {

        super(context);
        this.signType = signType;
        this.signMode = signMode;
        this.userName = userName;
        this.idNumber = idNumber;
        this.identityVerification = identityVerification;

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        buildLayout(context);
        setContentView(contentLayout);

        // In landscape the window takes two thirds of the screen width, e.g. a 1920 px wide screen
        // gives 1280 px, and its background is made transparent.
        if(isLandscape(context)){

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ConfigManager.getInstance(context).getScreenWidthPixals()*2/3;
            getWindow().setAttributes(layoutParams);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Back presses and outside touches don't close the dialog, so only the two buttons end it.
        this.setCancelable(false);
    }

    private void buildLayout(Context context){

        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        // Side padding is one fifteenth of the screen width and bottom padding one twentieth of
        // its height, e.g. 1080 x 1920 gives 72 px sides and 96 px bottom.
        contentLayout.setPadding(ConfigManager.getInstance(context).getScreenWidthPixals()/15,
                0,
                ConfigManager.getInstance(context).getScreenWidthPixals()/15,
                ConfigManager.getInstance(context).getScreenHeightPixals()/20);

        TextView msgTitle = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ConfigManager.getInstance(context).dipToPixel(20);
        msgTitle.setLayoutParams(titleParams);
        msgTitle.setText(title);
        msgTitle.setTextSize(16);
        msgTitle.setTextColor(Color.parseColor("#333333"));
        msgTitle.getPaint().setFakeBoldText(true);

        TextView msgContent = new TextView(context);
        LinearLayout.LayoutParams contentParamsMsg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The agreement box gets equal top and bottom margins of one twentieth of the screen
        // height.
        contentParamsMsg.setMargins(0,ConfigManager.getInstance(context).getScreenHeightPixals()/20,0,ConfigManager.getInstance(context).getScreenHeightPixals()/20);
        msgContent.setLayoutParams(contentParamsMsg);
        msgContent.setBackgroundColor(Color.rgb(245, 245, 245));
        msgContent.setPadding(20,20,20,20);
        msgContent.setText(agreementText);
        msgContent.setTextColor(Color.rgb(149, 149, 149));
        msgContent.setTextSize(13);

        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Buttons take one fifth of the screen width in landscape and one third in portrait, e.g.
        // 360 px each on a 1080 px wide portrait screen.
        if(isLandscape(context)){

            buttonWidth = ConfigManager.getInstance(context).getScreenWidthPixals()/5;
        }else{

            buttonWidth = ConfigManager.getInstance(context).getScreenWidthPixals()/3;
        }

        Button cancelButton = new Button(context);
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each button has a margin of one fortieth of the screen width on its inner side, so the
        // gap between them is one twentieth.
        cancelButtonParams.setMargins(0,0,ConfigManager.getInstance(context).getScreenWidthPixals()/40,0);
        cancelButton.setLayoutParams(cancelButtonParams);
        cancelButton.setBackgroundColor(Color.parseColor("#FF1744"));
        cancelButton.setText("不同意");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize(13);

        Button confirmButton = new Button(context);
        LinearLayout.LayoutParams confirmButtonParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmButtonParams.setMargins(ConfigManager.getInstance(context).getScreenWidthPixals()/40,0,0,0);
        confirmButton.setLayoutParams(confirmButtonParams);
        confirmButton.setBackgroundColor(Color.parseColor("#2962FF"));
        confirmButton.setText("同意并继续");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(13);

        buttonLayout.addView(cancelButton);
        buttonLayout.addView(confirmButton);

        contentLayout.addView(msgTitle);
        contentLayout.addView(msgContent);
        contentLayout.addView(buttonLayout);

        // The agree listener gets the dialog and the context so it can close the dialog and start
        // the next step; the decline listener only closes it.
        confirmButton.setOnClickListener(new ConfirmClickListener(this, context));
        cancelButton.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Reads the current configuration, so the layout follows the orientation at the moment the
     * dialog is built.
     */
    private boolean isLandscape(Context context){

        int orientation = context.getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
