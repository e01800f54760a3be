/*
 * Drives the uni-app plug-in's exported ...ByJs functions under Robolectric. Each test first hands
 * UTSAndroid a started Activity. The tests check that initCoss stores its app id and URL, that the
 * privacy mode lands in the Coss preference store, and that every function with a callback other
 * than initCoss reports the licence error. Callback results are kept in answers, keyed by function
 * name.
 */
package uts.sdk.modules.bjcaUnifysdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    /**
     * Insertion order keeps entries in call order. A repeated name would overwrite its earlier
     * answer.
     */
    private final Map<String, Object> answers = new LinkedHashMap<>();

    /**
     * Only the first callback argument is kept; any further arguments are dropped.
     */
    private UTSCallback callback(String name) {
        return new UTSCallback() {
            @Override
            public void invoke(Object... args) {
                answers.put(name, args[0]);
            }
        };
    }

    @Test
    public void initCossStoresAppIdAndUrl() {
        UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity.class).setup().get());
        IndexKt.initCossByJs("APP-9", "http://127.0.0.1:9/coss", callback("initCoss"));
        // "sucess" is the exact string the plug-in sends back, spelled as it is.
        assertEquals("sucess", answers.get("initCoss"));
        assertEquals("APP-9", cossConst.Companion.getAapid());
        assertEquals("http://127.0.0.1:9/coss", cossConst.Companion.getUrl());
    }

    @Test
    public void setShowPrivacyModeSetsTheCossPreference() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UTSAndroid.setUniActivity(activity);
        IndexKt.setShowPrivacyModeByJs(0);
        assertEquals("0", PreferenceStore.getRawString(activity, "privacy_mode", null));
        // A mode of 3 is stored as "1", as mode 1 would be, while 0 is stored as "0".
        IndexKt.setShowPrivacyModeByJs(3);
        assertEquals("1", PreferenceStore.getRawString(activity, "privacy_mode", null));
    }

    @Test
    public void everyOtherFunctionAnswersTheLicenceErrorThroughItsCallback() {
        UniHostExample.callEachByJs(this::callback);
        // initCoss succeeds, so it is removed. That leaves 16 of the 17 callbacks from
        // callEachByJs; setShowPrivacyModeByJs takes no callback.
        answers.remove("initCoss");
        assertEquals(16, answers.size());
        for (Map.Entry<String, Object> answer : answers.entrySet()) {
            // Gson turns whatever object the callback received into a JSON tree, so errCode and
            // errMsg can be read without knowing its class.
            JsonObject r = new Gson().toJsonTree(answer.getValue()).getAsJsonObject();
            // The function name is the assertion message, so a failure names the call that broke.
            assertEquals(answer.getKey(), "0x30000000 未找到license文件",
                    r.get("errCode").getAsString() + " " + r.get("errMsg").getAsString());
        }
    }
}
