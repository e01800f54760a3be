/*
 * Video dialog listener that hides the layout it was given when the user saves, and does nothing
 * when a re-record is requested.
 */
package cn.org.bjca.anysign.core;

import android.view.View;
import android.widget.RelativeLayout;

import cn.org.bjca.anysign.android.api.plugin.video.BJCAVideoDialogLinstener;

final class VideoDialogListener implements BJCAVideoDialogLinstener {

    VideoDialogListener(BJCAAnySignAbsSingleInputApi api, RelativeLayout avLayout) {
        this.api = api;
        this.layout = avLayout;
    }

    private BJCAAnySignAbsSingleInputApi api;
    private RelativeLayout layout;


    //保存
    @Override
    public void onSave() {
        layout.setVisibility(View.GONE);

    }

    //删除重录
    @Override
    public void onRerecording() {

    }

}
