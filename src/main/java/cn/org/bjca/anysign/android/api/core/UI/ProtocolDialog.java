/*
 * Builds the notice dialog shown before electronic signing and the dialogs that show each
 * agreement. show() passes the fixed notice text to buildView, which wraps it in a
 * SignRemindDialog. buildView marks three character ranges, each with its own span object, a blue
 * colour and an underline. It wires the cancel and confirm buttons to callbacks that get this
 * instance and the dialog. The static createLayout and showDialog pair builds a panel for a
 * ProtocolType and closes it through the button carrying closeButtonId.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.domain.ProtocolType;

public class ProtocolDialog {

	boolean showCancel;
	String confirmText;
	Context context;
	String title;
	String message;
	int style;
	
	public ProtocolDialog(Context context, int style, String confirmText, boolean isShowCancel, String title, String message){
		this.context = context;
		this.title = title;
		this.message = message;
		this.showCancel = isShowCancel;
		this.confirmText = confirmText;
		this.style = style;
	}
	
	/**
	 * Returns the dialog without showing it. cancelable only decides setShowButtons, while
	 * setCancelable below always gets false.
	 */
	private SignRemindDialog buildView(Context context, String title, String content,
			boolean showCancel, boolean cancelable, int confirmTextColor,
			int cancelTextColor, String cancelText, String confirmText) {

		final SignRemindDialog signRemindDialog = new SignRemindDialog(context);
		// Default button colours, replaced further down only when a non-zero colour is passed;
		// show() passes 0 and 0, so these stay.
		signRemindDialog.setCancelTextColor(Color.parseColor("#F29076"));
		signRemindDialog.setConfirmTextColor(Color.parseColor("#48C997"));

		// Spans need a mutable Spannable, so the content is appended to a builder before any range
		// is marked.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(content);

		// 文字颜色的绑定
		ProtocolSpan protocolSpan = new ProtocolSpan(this, context);
		// Every range gets separate colour and underline objects, because setting one span object
		// again on the same builder moves it rather than adding a second copy.
		ForegroundColorSpan protocolColor = new ForegroundColorSpan(
				Color.parseColor("#007AFF"));
		UnderlineSpan protocolUnderline = new UnderlineSpan();

		PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this, context);
		ForegroundColorSpan privacyColor = new ForegroundColorSpan(
				Color.parseColor("#007AFF"));
		UnderlineSpan privacyUnderline = new UnderlineSpan();

		BiometricSpan biometricSpan = new BiometricSpan(this, context);
		ForegroundColorSpan biometricColor = new ForegroundColorSpan(
				Color.parseColor("#007AFF"));
		UnderlineSpan biometricUnderline = new UnderlineSpan();

		// The ranges 52–62, 63–73 and 74–88 are fixed character offsets, so content must be at
		// least 88 chars long or setSpan throws IndexOutOfBoundsException, and changing the text
		// shifts which words become links.
		spannableStringBuilder.setSpan(protocolSpan, 52, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(protocolColor, 52, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(protocolUnderline, 52, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.setSpan(privacyPolicySpan, 63, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(privacyColor, 63, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(privacyUnderline, 63, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStringBuilder.setSpan(biometricSpan, 74, 88, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(biometricColor, 74, 88, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.setSpan(biometricUnderline, 74, 88, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A null title is not equal to "", so it is still passed to setTitleText; only an empty
		// string leaves the title unset.
		if (!"".equals(title)) {
			signRemindDialog.setTitleText(title);
		}

		if (!"".equals(content)) {
			signRemindDialog.setContentSpannable(spannableStringBuilder);
		}

		// Zero means keep the default, so a colour whose int value is 0 cannot be chosen here.
		if (confirmTextColor != 0) {
			signRemindDialog.setConfirmTextColor(confirmTextColor);
		}

		if (cancelTextColor != 0) {
			signRemindDialog.setCancelTextColor(cancelTextColor);
		}

		// Without showCancel no separator is shown and neither button gets a label or callback
		// here. From show(), showCancel is true, so "不同意" goes to the cancel button with
		// SignResultCallback and "同意并继续" to the confirm button with IdentityRetryCallback.
		if (showCancel) {
			signRemindDialog.setShowSeparator(true);
			signRemindDialog.setCancelButton(cancelText,
					new SignResultCallback(this, signRemindDialog));
			signRemindDialog.setConfirmButton(confirmText,
					new IdentityRetryCallback(this, signRemindDialog));
		} else {
			signRemindDialog.setShowSeparator(false);
		}

		if (cancelable) {
			signRemindDialog.setShowButtons(true);
		} else {
			signRemindDialog.setShowButtons(false);
		}
		signRemindDialog.setCancelable(false);

		return signRemindDialog;
	}

	/**
	 * The notice shown before signing; the three agreements stand at the character ranges that
	 * buildView links (52-62, 63-73, 74-88).
	 */
	static final String NOTICE_TITLE = "请认真阅读电子签名服务告知";
	static final String NOTICE = "您同意采用电子签名的方式签订当前协议，并同意由您亲自或授权他人申请电子签名认证证书，签署前请您阅读并同意"
			+ "《电子签名服务协议》、《个人信息保护政策》及《生物识别信息收集使用规则》。";

	/**
	 * Shows the notice; agreeing goes on to identity verification or the signing screen, declining
	 * reports the refusal to the result listener.
	 */
	public void show() {
		// Traced: both colours are 0, so the defaults stay; showCancel and cancelable are true, so
		// the separator, both buttons and the button row are shown.
		buildView(context, NOTICE_TITLE, NOTICE, true, true, 0, 0, "不同意", "同意并继续").show();
	}

	/**
	 * A panel naming the agreement, with the close button that showDialog looks up.
	 */
	static LinearLayout createLayout(Context context, ProtocolType type) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		ImageButton closeButton = new ImageButton(context);
		// Giving the button this id is what lets showDialog find it again inside the returned
		// panel.
		closeButton.setId(closeButtonId);
		panel.addView(closeButton);
		TextView text = new TextView(context);
		// Any type other than PROTOCOL or PRIVACY, null included, gets the biometric-rules
		// heading.
		text.setText(type == ProtocolType.PROTOCOL ? "电子签名服务协议"
				: type == ProtocolType.PRIVACY ? "个人信息保护政策" : "生物识别信息收集使用规则");
		panel.addView(text);
		return panel;
	}

	/**
	 * Must stay unique among the views in the panel, or findViewById in showDialog may return a
	 * different view.
	 */
	public static final int closeButtonId = 0x30000009;
	
	/**
	 * 弹出一个显示协议内容的对话框
	 */
	public static void showDialog(Context context, ProtocolType type) {
		Dialog dialog = new Dialog(context);
		
		LinearLayout mainPanel = createLayout(context, type);
		dialog.setContentView(mainPanel);
		
		// The default window background is made transparent, so the panel's white background is
		// what shows.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// The cast holds because createLayout gives this id to an ImageButton; the lookup searches
		// the panel and its children.
		ImageButton closeButton = (ImageButton) mainPanel.findViewById(closeButtonId);
		closeButton.setOnClickListener(new DialogDismissListener(dialog));
		
		dialog.show();
	}
	
	
}
