/*
 * Asks for the camera permission before the scan screen opens. When it is already granted, or the
 * system is older than API 23 where it is granted at install, QRScanActivity starts at once with
 * the caller's tips extra and this activity finishes. Otherwise the system request is made. Its
 * answer either starts the scan screen or reports the denial code through QRScanActivity.callback.
 */
package cn.org.bjca.signet.component.qr.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import cn.org.bjca.signet.component.qr.R;
import cn.org.bjca.signet.component.qr.bean.QrResultBean;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionActivity extends Activity {

    private QrResultBean result = new QrResultBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjca_activity_request_permission);
        requestCameraPermission();
    }

    private void startScanActivity() {
        Intent intent = new Intent();
        intent.setClass(RequestPermissionActivity.this, QRScanActivity.class);
        intent.putExtra("tips", getIntent().getStringExtra("tips"));
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the scan screen returns to
        // the caller.
        finish();
    }

    public void requestCameraPermission() {
        List<String> reqPermissionList = new ArrayList<>();
        String[] needPermission = {
                Manifest.permission.CAMERA
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : needPermission) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    reqPermissionList.add(permission);
                }
            }
            if (!reqPermissionList.isEmpty()) {
                // Request code 1 ties the system's answer to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, reqPermissionList.toArray(new String[]{}), 1);
            } else {
                startScanActivity();
            }
        } else {
            startScanActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, which the system gives when the request is interrupted, sends
            // nothing and leaves this activity open.
            if (grantResults.length > 0) {
                boolean permitted = true;
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            permitted = false;
                            sendResult("0x12200001", "未开启相机权限", "");
                            break;
                        }
                    }
                }
                if (permitted) {
                    startScanActivity();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void sendResult(String errCode, String errMsg, String qrCode) {
        result.setErrCode(errCode);
        result.setErrMsg(errMsg);
        result.setQrCode(qrCode);
        // Expects QRScanActivity.callback to be set already; it is not cleared here.
        QRScanActivity.callback.onQrResult(result);
        finish();
    }
}
