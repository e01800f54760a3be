package cn.org.bjca.signet.component.qr.callback;

import android.content.Context;
import android.content.Intent;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.component.qr.activity.RequestPermissionActivity;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

/**
 * Base for scan results; jump() registers it as the scanner's callback and opens the permission
 * check, which opens the scanner.
 */
public abstract class QrBaseCallBack {
    private Context context;
    private String tips;

    public QrBaseCallBack(Context context) {
        this.context = context;
    }

    public QrBaseCallBack(Context context, String tips) {
        this.context = context;
        this.tips = tips;
    }

    public final void jump() {
        // A static slot, so only one scan can be pending. A second jump replaces the first
        // callback.
        QRScanActivity.callback = this;
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // With the one-argument constructor, tips is null and so is this extra.
        intent.putExtra("tips", tips);
        context.startActivity(intent);
    }

    public abstract void onQrResult(QrResultBean bean);
}
