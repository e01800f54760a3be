/*
 * One-shot layout listener that makes the image view a square as tall as the text view, once
 * layout has given the text a real height.
 */
package cn.org.bjca.anysign.core;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

final class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private BJCAAnySignAbsSingleInputApi api;
    private TextView textView;
    private ImageView imageView;

    SquareLayoutListener(BJCAAnySignAbsSingleInputApi api, TextView textView, ImageView imageView) {
        this.api = api;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        int height = textView.getHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = height;
        params.height = height;
        imageView.setLayoutParams(params);
        // Removing itself keeps later layout passes from resizing the image again; for example, a
        // text height of 48 px yields a 48x48 image.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);//销毁
    }

}
