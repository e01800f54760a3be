// Stand-in for OpenCV's org.opencv.wechat_qrcode.WeChatQRCode (the OpenCV Android SDK is not
// served for a JVM): it hands the picture's pixels on to ZXing's QR reader (com.google.zxing:core).
// ZXing needs no model, so the four model paths are not read.
package org.opencv.wechat_qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.opencv.core.Mat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeChatQRCode {

    public WeChatQRCode(String detectorPrototxtPath, String detectorCaffeModelPath,
                        String superResolutionPrototxtPath, String superResolutionCaffeModelPath) {
    }

    /** The decoded texts of the QR codes in img (gray or RGBA); an empty list when there is none. */
    public List<String> detectAndDecode(Mat img) {
        int w = img.cols();
        int h = img.rows();
        int cn = img.channels();
        byte[] pixels = new byte[w * h * cn];
        img.get(0, 0, pixels);
        byte[] luminance = new byte[w * h];
        for (int i = 0; i < luminance.length; i++) {
            int sum = 0;
            for (int c = 0; c < Math.min(cn, 3); c++) {
                sum += pixels[i * cn + c] & 0xFF;
            }
            luminance[i] = (byte) (sum / Math.min(cn, 3));
        }
        List<String> texts = new ArrayList<>();
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false)));
            // OpenCV returns every QR code it finds; this stub returns at most one.
            texts.add(new QRCodeReader().decode(bitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText());
        } catch (ReaderException | IllegalArgumentException e) {
            // no QR code in the picture
        }
        return texts;
    }
}
