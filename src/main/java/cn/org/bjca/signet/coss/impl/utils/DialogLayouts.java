/*
 * Builds dialog view trees in code: a generic two-button confirm dialog, and a scrolling agreement
 * dialog with a close icon. Each sits inside a container the size of the whole window, measured
 * from the default display. Sizes are fractions of the window in pixels, so they scale with screen
 * size but not with density. The methods attach no listeners. The fixed view ids set here let a
 * caller reach the title, the content and the buttons with findViewById once it has the returned
 * layout.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.org.bjca.signet.coss.R;
import cn.org.bjca.signet.coss.impl.consts.CossGlobals;

import java.io.InputStream;

public class DialogLayouts {
    public static LinearLayout createMainLayout(Context context){
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Window width and height in pixels; the fractional sizes below are all taken from these
        // two values.
        int windowHeight = winManager.getDefaultDisplay().getHeight();
        int windowWidth = winManager.getDefaultDisplay().getWidth();

        LinearLayout mainLL = new LinearLayout(context);
        mainLL.setLayoutParams(new LinearLayout.LayoutParams(
                windowWidth, windowHeight));
        mainLL.setBackgroundColor(CossGlobals.grayColor);
        mainLL.setGravity(Gravity.CENTER);
        mainLL.setOrientation(LinearLayout.VERTICAL);
        mainLL.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams;
        //创建Dialog
        LinearLayout dialogPage = new LinearLayout(context);
        // The dialog is 79% of the window width and 42% of its height, plus 50 px. On a 1080x1920
        // screen that is 853 px wide and 806 + 50 = 856 px high.
        int dialogWidth=(int) (windowWidth*0.79), dialogHeight=(int) (windowHeight*0.42);
        layoutParams=new LinearLayout.LayoutParams(dialogWidth, dialogHeight+50);
        dialogPage.setLayoutParams(layoutParams);
        dialogPage.setGravity(Gravity.CENTER);
        dialogPage.setBackgroundColor(Color.WHITE);
        dialogPage.setOrientation(LinearLayout.VERTICAL);
        dialogPage.setVisibility(View.VISIBLE);

        GradientDrawable shape =  new GradientDrawable();
        // The eight radii are x/y pairs for the four corners, all 25 px. Setting this drawable
        // replaces the plain white colour set just above.
        shape.setCornerRadii(new float[]{25,25,25,25,25,25,25,25});
        shape.setColor(Color.WHITE);
        dialogPage.setBackground(shape);

        /*** 标题区域 ***/
        LinearLayout titleLL = new LinearLayout(context);
        titleLL.setGravity(Gravity.CENTER);
        titleLL.setBackgroundColor(Color.WHITE);
        titleLL.setVisibility(View.VISIBLE);
        titleLL.setOrientation(LinearLayout.HORIZONTAL);

        TextView title=new TextView(context);
        // Fixed ids let a caller find the title (0x50000001), the content (0x50000002), the
        // confirm button (0x50000003) and the back button (0x50000004) in the returned tree.
        title.setId(0x50000001);
        title.setBackgroundColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF454553);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("标题");
        title.setVisibility(View.VISIBLE);
        titleLL.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The title row takes 20% of dialogHeight, for example 161 px of 806.
        dialogPage.addView(titleLL, new LinearLayout.LayoutParams((int)(dialogWidth),
                (int) (dialogHeight*0.20)));



        /*** 提示一条线 ***/
        TextView line=new TextView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, 1));
        // A row one pixel high separates the title from the content. The params passed to addView
        // take the place of those set on the line before.
        dialogPage.addView(line, new LinearLayout.LayoutParams(dialogWidth, 1));

        /*** 内容区域 ***/
        LinearLayout contentLL = new LinearLayout(context);
        contentLL.setGravity(Gravity.CENTER);
        contentLL.setBackgroundColor(Color.WHITE);
        contentLL.setVisibility(View.VISIBLE);

        TextView content=new TextView(context);
        content.setId(0x50000002);
        content.setBackgroundColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(0xFF454553);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This LEFT gravity overrides the CENTER set a few lines up, so multi-line text is
        // left-aligned.
        content.setGravity(Gravity.LEFT);
        content.setVisibility(View.VISIBLE);
        content.setSingleLine(false);
        contentLL.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The content area is 81.6% of the dialog width and 62.2% of dialogHeight, for example 696
        // x 501 px. The child rows add up to about 807 px of the 856 px dialog.
        dialogPage.addView(contentLL,
                new LinearLayout.LayoutParams((int)(dialogWidth*0.816), (int) (dialogHeight*0.622)));

        /*** 按钮提示一条线 ***/
        TextView btnLine=new TextView(context);
        LinearLayout.LayoutParams dialog_btnLine_param=new LinearLayout.LayoutParams(dialogWidth, 1);
        btnLine.setLayoutParams(dialog_btnLine_param);
        // A light grey one-pixel rule separates the content from the button row.
        btnLine.setBackgroundColor(0xFFDCDCDC);
        dialogPage.addView(btnLine, new LinearLayout.LayoutParams(dialogWidth, 1));


        LinearLayout btnLL = new LinearLayout(context);
        btnLL.setGravity(Gravity.CENTER);
        btnLL.setBackgroundColor(Color.WHITE);
        btnLL.setVisibility(View.VISIBLE);
        btnLL.setOrientation(LinearLayout.HORIZONTAL);

        /*** 按钮1 ***/
        Button mainBtn=new Button(context);
        mainBtn.setId(0x50000003);
        mainBtn.setBackgroundColor(Color.WHITE);
        mainBtn.setGravity(Gravity.CENTER);
        mainBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mainBtn.setVisibility(View.VISIBLE);
        mainBtn.setText("确认");
        mainBtn.setTextColor(0xFF48C997);
        // Each button is half the dialog width and 17.8% of dialogHeight, for example 426 x 143
        // px.
        btnLL.addView(mainBtn, new LinearLayout.LayoutParams(
                (int)(dialogWidth*0.5), (int) (dialogHeight*0.178)));
        /*** 提示一条线 ***/
        TextView btnLL_Line=new TextView(context);
        btnLL_Line.setBackgroundColor(0xFFDCDCDC);
        // A grey vertical divider, one pixel wide, sits between the two buttons.
        btnLL.addView(btnLL_Line, new LinearLayout.LayoutParams(1, (int) (dialogHeight*0.178)));
        /*** 按钮2 ***/
        Button cancelBtn=new Button(context);
        cancelBtn.setId(0x50000004);
        cancelBtn.setBackgroundColor(Color.WHITE);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText("返回");
        cancelBtn.setTextColor(0xFFF29076);
        btnLL.addView(cancelBtn, new LinearLayout.LayoutParams(
                (int)(dialogWidth*0.5), (int) (dialogHeight*0.178)));


        dialogPage.addView(btnLL,
                new LinearLayout.LayoutParams(dialogWidth, (int) (dialogHeight*0.178)));
        // No params are passed here, so dialogPage keeps the dialogWidth by dialogHeight+50 params
        // set on it earlier. The gravity of mainLL centres it over the grey backdrop.
        mainLL.addView(dialogPage);
        return mainLL;
    }
    public static LinearLayout createAgreementLayout(Context context,int type){

        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowHeight = winManager.getDefaultDisplay().getHeight();
        int windowWidth = winManager.getDefaultDisplay().getWidth();
        // The fraction of window height given to the dialog when it is added to the outer layout
        // at the end.
        double dialogScale = 0.712;

        LinearLayout.LayoutParams layoutParam;

        LinearLayout absoluteLayout = new LinearLayout(context);
        layoutParam = new LinearLayout.LayoutParams(windowWidth, windowHeight);
        absoluteLayout.setLayoutParams(layoutParam);
        absoluteLayout.setGravity(Gravity.CENTER);
        absoluteLayout.setOrientation(LinearLayout.VERTICAL);
        absoluteLayout.setVisibility(View.VISIBLE);

        LinearLayout dialogLayout = new LinearLayout(context);
        // These 79%/42% params are replaced by the ones passed to addView further down. The final
        // dialog is therefore 80% wide and 71.2% high, for example 864 x 1367 px on a 1080x1920
        // screen.
        layoutParam = new LinearLayout.LayoutParams((int) (windowWidth * 0.79), (int) (windowHeight * 0.42));
        dialogLayout.setLayoutParams(layoutParam);
        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setBackgroundColor(Color.WHITE);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setVisibility(View.VISIBLE);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25});  //只有四个角 radius = 25 如果想要完全圆形 设置为dialogH/2 即可。
        gd.setColor(Color.parseColor("#F3F3F3"));
        gd.setStroke(1,Color.parseColor("#D2D2D2"));
        // A light grey fill with a darker one-pixel border, replacing the white colour set above.
        dialogLayout.setBackground(gd);

        // The ScrollView lets agreement text longer than the dialog scroll vertically. It wraps a
        // vertical LinearLayout that holds the text.
        ScrollView scrollView = new ScrollView(context);
        dialogLayout.addView(scrollView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView dialogTitle = new TextView(context);
        dialogTitle.setText("用户及隐私协议");
        dialogTitle.setTextColor(0xFF333333);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialogTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dialogTitle.setGravity(Gravity.CENTER);

        TextView content = new TextView(context);
        content.setId(0x30000010);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        String text = "";
        try {
            // privacy.txt is opened first and its bold heading is set. For any non-zero type,
            // user.txt and its own heading take their place.
            InputStream fis = context.getAssets().open("privacy.txt");
            content.setText(Html.fromHtml("<p style=\"text-align:center\"><strong>个人信息保护政策</strong></p>\n"));
            if(type != 0){
                fis = context.getAssets().open("user.txt");
                content.setText(Html.fromHtml("<p style=\"text-align:center\"><strong>示例信息科技集团电子认证服务协议</strong></p>\n"));
            }
            // available() sizes one buffer for the whole asset. The asset is read in a single call
            // and decoded with the platform default charset.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            text = new String(buffer);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The asset text is appended as plain text after the HTML-formatted heading, so any markup
        // in it is not interpreted.
        content.append(text);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setTextColor(0xFF666666);
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Left, top and right margins are 4% of the window width, for example 43 px on a screen
        // 1080 px wide; there is no bottom margin.
        layoutParam1.setMargins((int)(windowWidth*0.04),(int)(windowWidth*0.04),(int)(windowWidth*0.04),0);
        contentLayout.addView(content,layoutParam1);
        LinearLayout close = new LinearLayout(context);
        close.setGravity(Gravity.CENTER);
        ImageButton closeIcon = new ImageButton(context);
        // The close icon id 0x30000009 and the content id 0x30000010 let a caller find these views
        // in the returned tree.
        closeIcon.setId(0x30000009);
        closeIcon.setBackgroundColor(0x00FFFFFF);
        // The mipmap background replaces the transparent colour set just before it.
        closeIcon.setBackgroundResource(R.mipmap.bjca_coss_btn_close_circle);
        // The close button is a square 6.67% of the window width, for example 72 px on a 1080 px
        // screen. It has a top margin of the same size.
        int closeW = (int)(windowWidth*0.0667);
        layoutParam = new LinearLayout.LayoutParams(closeW, closeW);
        layoutParam.setMargins(0, closeW, 0, 0);

        // The dialog is added first and the close icon second, so in this vertical, centred
        // container the icon sits below the dialog.
        absoluteLayout.addView(dialogLayout, new LinearLayout.LayoutParams((int)(windowWidth*0.8), (int) (windowHeight*dialogScale)));
        absoluteLayout.addView(closeIcon, layoutParam);

        return absoluteLayout;

    }

}
