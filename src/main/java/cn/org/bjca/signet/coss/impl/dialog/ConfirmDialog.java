/*
 * A modal confirm dialog built from an XML layout. The constructor only stores the texts and
 * listeners. onCreate inflates the views and applies those values. The dialog routes both button
 * clicks through its own onClick, which closes it and then calls the caller's listener. An empty
 * cancel text gives a dialog with a single button.
 */
package cn.org.bjca.signet.coss.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.org.bjca.signet.coss.R;
import cn.org.bjca.signet.coss.impl.utils.DeviceUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView ;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private String okText;
    private String cancelText;
    private String titleText;
    private String contentText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * The listeners may be null; a null listener means the click only closes the dialog.
     */
    public ConfirmDialog(Context context, String titleText, String contentText, String cancelText, String okText, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context, R.style.BJCA_COSS_DialogTheme);
        this.titleText = titleText;
        this.contentText = contentText;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelListener = cancelListener;
        this.okListener = okListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a listener that opens another
        // dialog does not stack it on top of this one.
        int id = v.getId();
        if (id == R.id.btn_ok) {
            dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        } else if (id == R.id.btn_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjca_coss_dialog);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        View line = findViewById(R.id.line);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // An empty title or content leaves whatever default text the layout defines.
        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);
        if (!TextUtils.isEmpty(contentText))
            contentView.setText(contentText);
        okButton.setText(okText);
        // With no cancel text, both the cancel button and its divider are hidden, leaving only the
        // OK button.
        if (TextUtils.isEmpty(cancelText)){
            cancelButton.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        else{
            cancelButton.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }
        // Back and outside touches cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Width is 80 percent of the screen width; on a 1080 px screen that gives 864 px. Height
        // follows the content.
        attributes.width = (int) (DeviceUtils.getScreenWidth(getContext()) * 0.8);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
    }
}
