/*
 * A non-cancelable loading popup: a white spinner above a line reading "请稍后" followed by one to
 * three dots. show() posts the first message to the handler. Each message redraws the text and
 * schedules the next message 800 ms later, so the dots cycle 1, 2, 3, 1 for as long as the dialog
 * stays up. dismiss() removes the pending message so that the loop stops.
 */
package cn.org.bjca.signet.coss.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    private Context context;
    /**
     * The message 'what' value that marks dot-animation ticks in the handler queue.
     */
    final private int dotMessageId = 11;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Pending ticks are removed only while the dialog is showing; a dismiss on a hidden dialog
        // leaves the queue as it is.
        if (this.isShowing()){
            handler.removeMessages(dotMessageId);
        }
        super.dismiss();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog, so ticks
     * run on that thread, normally the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == dotMessageId) {
                // msg.obj holds the dot count as a boxed Integer, set by obtainMessage in show()
                // and below.
                int wrapCount = (Integer) msg.obj;
                StringBuffer buffer = new StringBuffer("请稍后");
                for (int i = 0; i < wrapCount; i++) {
                    buffer.append(".");
                }
                messageView.setText(buffer);
                int nextCount = wrapCount + 1;
                // The count wraps from 3 back to 1, so the text runs "请稍后." then "请稍后.." then
                // "请稍后..." and repeats.
                if (nextCount > 3) {
                    nextCount = 1;
                }
                handler.sendMessageDelayed(handler.obtainMessage(dotMessageId, nextCount), 800);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is called before super.onCreate and setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int paddingV = (int) DeviceUtils.dpToPx(context, 12);
        int paddingH = (int) DeviceUtils.dpToPx(context, 16);
        layout.setPadding(paddingH, paddingV, paddingH, paddingV);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        final int wapLen = (int) DeviceUtils.dpToPx(context, 40);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(wapLen, wapLen));
        ColorStateList stateList = ColorStateList.valueOf(Color.WHITE);
        progressBar.setProgressTintList(stateList);

        messageView = new TextView(context);
        Paint messagePaint = new Paint();
        messagePaint.setTextSize(DeviceUtils.spToPx(context,14));
        // The text view gets a fixed width measured from this string, which is wider than the
        // longest rendered text. The line therefore fits, and the view does not resize as the dots
        // change.
        String previewMsg = "请请稍后...";
        float messageLen = messagePaint.measureText(previewMsg);
        int retMessageLen = (int) Math.ceil(messageLen);
        final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(retMessageLen, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is one eighth of the measured width, which moves the text to the right
        // under the spinner.
        messageParams.leftMargin =  retMessageLen/8;
        messageView.setLayoutParams(messageParams);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, paddingV, 0, 0);
        messageView.setTextSize(14);

        layout.addView(progressBar);
        layout.addView(messageView);
        setContentView(layout);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = 0;
        getWindow().setAttributes(attributes);
        // Clearing the decor padding lets the rounded, translucent black background fit closely
        // around the layout.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DeviceUtils.dpToPx(context, 10));
        drawable.setColor(Color.parseColor("#70000000"));
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void show() {
        super.show();
        // The first tick starts with one dot and is sent right away, so the text appears as soon
        // as the dialog is shown.
        handler.sendMessage(handler.obtainMessage(dotMessageId, 1));
    }
}
