/*
 * Copies four detector model files from the app's qr_module assets into its files directory, then
 * builds a WeChatQRCode detector from those paths.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;

import cn.org.bjca.signet.component.qr.util.FileUtils;

import java.io.IOException;

import org.opencv.wechat_qrcode.WeChatQRCode;

class QrModelLoader {
    public static WeChatQRCode createDetector(Context context) {
        String[] models = {
                "detect_caffemodel",
                "detect_prototxt",
                "sr_caffemodel",
                "sr_prototxt"
        };
        for (int m = 0; m < models.length; m++) {
            copyModelAsset(context, models[m]);
        }

        String path = context.getFilesDir().getAbsolutePath() + "/";

        // The constructor takes the detection prototxt and caffemodel first, then the
        // super-resolution pair, hence the 1, 0, 3, 2 order.
        return new WeChatQRCode(path + models[1],
                path + models[0],
                path + models[3],
                path + models[2]);
    }

    public static void copyModelAsset(Context context, String name) {
        try {
            FileUtils.copyFile(context, context.getAssets().open("qr_module/" + name), name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
