/*
 * Drives the comment activity, where a signer writes a given commitment text by hand. open()
 * builds a host, an API and one CommentObj of the chosen input type, shows its dialog, and builds
 * CommentActivity from the intent that call records. When a test has started a RecognitionServer,
 * open() also turns on OCR against it, so written strokes are checked before they reach the edit
 * line. The tests then write strokes with write(), find the bar buttons with confirmButton, and
 * check the events list and the last SignResult. Each test gets its own host and API, and
 * stopServer shuts down any server a test started.
 */
package cn.org.bjca.anysign.android.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.org.bjca.anysign.android.api.core.SignatureAPITest.touch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.HandwritingView;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import stubs.server.RecognitionServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentActivityTest {
    /**
     * Callbacks as "kind index type" strings in arrival order, compared as one string.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Last result from onSignResult; the OCR test reads isMaxOCR and the signature from it.
     */
    SignResult result;
    SignatureAPI api;
    /**
     * Stays null unless a test starts a server; open() checks it to decide whether OCR is enabled.
     */
    RecognitionServer server;

    final OnSignatureResultListener listener = new OnSignatureResultListener() {
        public void onSignResult(SignResult r) { result = r; events.add("result " + r.signIndex + " " + r.signType); }
        public void onCancel(int i, SignatureType t) { events.add("cancel " + i + " " + t); }
        public void onDismiss(int i, SignatureType t) { events.add("dismiss " + i + " " + t); }
    };

    @After
    public void stopServer() {
        // Only the OCR test starts a server, so the other tests reach here with null.
        if (server != null) server.stop();
    }

    /** The confirm button of a comment dialog: first of its bar [confirm, spacer, (eraser, spacer,) cancel]. */
    static View confirmButton(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int n = g.getChildCount();
            // A group counts as the bar when it has at least three children whose first and last
            // are both ImageButtons, and its first child is returned.
            if (n >= 3 && g.getChildAt(0) instanceof ImageButton && g.getChildAt(n - 1) instanceof ImageButton)
                return g.getChildAt(0);
            // Depth-first in child order, so the first matching group in that order wins; null
            // comes back if no group matches.
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = confirmButton(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** One stroke on the pad, then the pause that hands it to recognition and on to the edit line. */
    static void write(View pad) throws InterruptedException {
        // The 20 moves step 6 right and 5 down, so the last one lands at 40+120=160, 40+100=140,
        // where the UP event ends the stroke.
        touch(pad, MotionEvent.ACTION_DOWN, 40, 40);
        for (int i = 1; i <= 20; i++) touch(pad, MotionEvent.ACTION_MOVE, 40 + i * 6, 40 + i * 5);
        touch(pad, MotionEvent.ACTION_UP, 160, 140);
        // Three rounds of real sleep and idle: the sleeps give work off the main thread time to
        // finish, and each idle runs what that work posted to the main looper.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    CommentActivity open(CommentInputType type, String commitment) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with the host alone, with no other arguments.
        api = new SignatureAPI(host);
        api.setOnSignatureResultListener(listener);
        SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_XYZ);
        rule.setXYZRule(new SignRule.XYZRule(84, 523, 200, 411, 0, "pt"));
        // Comment index 0; the XYZ rule carries unit "pt".
        CommentObj comment = new CommentObj(0, rule, new Signer("张三", "11010519491231002X"));
        comment.mass_dlg_type = type;
        comment.commitment = commitment;
        // Only the Optional type gets indexObjs, here a single IndexObj(0, 0).
        if (type == CommentInputType.Optional) comment.indexObjs = new IndexObj[]{new IndexObj(0, 0)};
        if (server != null) {
            // OCR points at the local server's URL; isdistinguish turns checking on, and
            // ocrErrorTime is 1.
            BJCAAnySignOCRCapture capture = new BJCAAnySignOCRCapture();
            capture.IPAddress = server.url();
            api.startOCR(capture);
            comment.isdistinguish = true;
            comment.ocrErrorTime = 1;
        }
        assertEquals(0, api.addCommentObj(comment));
        assertEquals(0, api.showCommentDialog(0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Comment index 0 goes out as MassIndex 300, so the activity works with 300 added to the
        // index.
        assertEquals(300, intent.getIntExtra("MassIndex", -1));
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Runs the setup work the activity posts before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void normalCommentIsWrittenCheckedAndConfirmed() throws Exception {
        server = RecognitionServer.start(0);
        // the stand-in answers with the request's expected text, which the SDK leaves at "a":
        // "a" passes, "b" is refused once, then ocrErrorTime lets it through
        CommentActivity activity = open(CommentInputType.Normal, "ab");
        CommentDialog dialog = activity.viewBuilder;
        write(dialog.touchView);
        // Each accepted character adds 4 to the edit length: 4 after the first stroke, still 4
        // after the refused one, and 8 once the third is let through.
        assertEquals(4, dialog.inputEdit.getEditableWithoutLineBreak().length());
        write(dialog.touchView);
        assertEquals(4, dialog.inputEdit.getEditableWithoutLineBreak().length());
        write(dialog.touchView);
        assertEquals(8, dialog.inputEdit.getEditableWithoutLineBreak().length());

        View confirm = confirmButton(activity.getWindow().getDecorView());
        // Here confirm needs both DOWN and UP.
        touch(confirm, MotionEvent.ACTION_DOWN, 1, 1);
        touch(confirm, MotionEvent.ACTION_UP, 1, 1);
        assertEquals("[result 0 SIGN_TYPE_COMMENT]", events.toString());
        // Set in this run, where one recognition was refused before ocrErrorTime let the next
        // through.
        assertTrue(result.isMaxOCR);
        assertTrue(result.signature.getWidth() > 0);
        assertNotNull(api.getCommentBitmap(0));
    }

    @Test
    public void normalCancelIsReported() throws Exception {
        CommentActivity activity = open(CommentInputType.Normal, "同意");
        // Cancel is the last child of the same bar that confirm starts.
        ViewGroup bar = (ViewGroup) confirmButton(activity.getWindow().getDecorView()).getParent();
        View cancel = bar.getChildAt(bar.getChildCount() - 1);
        touch(cancel, MotionEvent.ACTION_DOWN, 1, 1);
        touch(cancel, MotionEvent.ACTION_UP, 1, 1);
        assertEquals("[cancel 0 SIGN_TYPE_COMMENT]", events.toString());

        // a comment dialog that cannot be built, here for an index with no comment, closes as cancelled
        Intent missing = new Intent(activity, CommentActivity.class).putExtra("MassIndex", 301);
        // The activity is already finishing right after setup, and the cancel reports index 1,
        // which is 301 - 300.
        assertTrue(Robolectric.buildActivity(CommentActivity.class, missing).setup().get().isFinishing());
        assertEquals("[cancel 0 SIGN_TYPE_COMMENT, cancel 1 SIGN_TYPE_COMMENT]", events.toString());
    }

    @Test
    public void everyModeBuildsItsDialog() throws Exception {
        // Each input type is opened in turn, each with a fresh host and API.
        for (CommentInputType type : CommentInputType.values()) {
            Thread.sleep(1000); // one dialog a second
            CommentActivity activity = open(type, "同意");
            // The type's name serves as the failure message, so a null view shows which mode
            // failed.
            assertNotNull(type.toString(), activity.viewBuilder.getView());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(new HandwritingView(host)); // the pad's own constructors, as a layout uses them
        assertNotNull(new HandwritingView(host, Robolectric.buildAttributeSet().build()));
    }
}
