/*
 * Runs five CossApi calls under Robolectric on one instance, built with an app id and a local URL,
 * and collects every result its callbacks deliver. Each result must carry the same licence error
 * code and message.
 */
package cn.org.bjca.unifysdk.coss;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.org.bjca.signet.coss.bean.CossResultBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CossApiTest {

    @Test
    public void callsWithoutAKotlinWrapperAnswerTheLicenceError() {
        Context ctx = RuntimeEnvironment.getApplication();
        CossApi api = CossApi.getInstance(ctx, "APP-1", "http://127.0.0.1:8080");
        List<CossResultBase> answers = new ArrayList<>();
        api.createSSLChannel("127.0.0.1", 8443, null, answers::add);
        api.getSignList(ctx, "u1", null, answers::add);
        api.setAutoSignTime(ctx, "u1", 30, answers::add);
        api.reqCertWithPinCheckUserInfo(ctx, "u1", "123456", answers::add);
        api.signWithComment(ctx, "u1", "comment", "job-1", true, answers::add);
        // A count of five holds only if each callback fired exactly once before this line. A
        // result delivered later, on another thread, would leave the list short.
        assertEquals(5, answers.size());
        for (CossResultBase answer : answers) {
            // Code and message are joined with a space, so a mismatch shows both in the failure
            // text.
            assertEquals("0x30000000 未找到license文件", answer.getErrCode() + " " + answer.getErrMsg());
        }
    }
}
