/*
 * Text span that opens the privacy policy through ProtocolDialog.showDialog when it is tapped.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.domain.ProtocolType;

/**
 * 隐私政策点击事件
 */
class PrivacyPolicySpan extends ClickableSpan {
    final ProtocolDialog owner;
    final Context context;

    PrivacyPolicySpan(ProtocolDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        ProtocolDialog.showDialog(context, ProtocolType.PRIVACY);
    }

    /**
     * Left empty so the span skips ClickableSpan's default link color and underline and keeps the
     * text's own style.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
