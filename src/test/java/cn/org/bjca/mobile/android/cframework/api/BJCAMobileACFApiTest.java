package cn.org.bjca.mobile.android.cframework.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.mobile.android.cframework.bean.results.InitResult;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BJCAMobileACFApiTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Test
    public void apiInitLoadsEveryConfiguredTarget() {
        InitResult result = BJCAMobileACFApi.apiInit(ctx);
        assertEquals(0, result.getErrCode());
        assertEquals(Collections.emptyList(), result.getErrorResLists());
    }

    @Test
    public void releaseEmptiesTheTablesAndApiInitLoadsThemAgain() {
        BJCAMobileACFApi.apiInit(ctx);
        BJCAMobileACFApi.release();
        assertThrows(NullPointerException.class, () -> BJCAMobileACFApi.apiQrScan(ctx, "tips", handler));
        assertEquals(Collections.emptyList(), BJCAMobileACFApi.apiInit(ctx).getErrorResLists());
    }

    @Test
    public void anIdWithNoTargetThrows() {
        BJCAMobileACFApi.apiInit(ctx);
        assertThrows(NullPointerException.class, () -> BJCAMobileACFApi.apiOcr(ctx, "tips", handler));
    }
}
