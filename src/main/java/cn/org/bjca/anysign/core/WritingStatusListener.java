/*
 * Keeps the prompt text in step with the drawing: onClear shows the two-line full-screen signing
 * prompt, and onIsWriting blanks it while strokes are being made.
 */
package cn.org.bjca.anysign.core;

import android.widget.TextView;

import cn.org.bjca.anysign.Interface.OnWritingStatusListener;

final class WritingStatusListener implements OnWritingStatusListener {

    private BJCAAnySignAbsSingleInputApi api;
    private TextView textView;

    WritingStatusListener(BJCAAnySignAbsSingleInputApi api, TextView textView) {
        this.api = api;
        this.textView = textView;
    }

    @Override
    public final void onClear() {
        this.textView.setText("请在此区域内\n满屏签名");
    }

    @Override
    public final void onIsWriting() {
        this.textView.setText("");
    }

}
