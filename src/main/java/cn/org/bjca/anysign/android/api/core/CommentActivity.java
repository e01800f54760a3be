/*
 * Full-screen activity that shows a comment input for the comment whose Cid equals the MassIndex
 * extra. onCreate reads the index, clears the ConfigManager buffer and takes the result listener
 * from AnySignMemcache. ShowView then finds the matching CommentObj, builds a CommentDialog and
 * attaches a CommentConfirmListener. If building fails, ShowView reports to the listener and
 * finishes the activity, and onCreate sets no content view.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

public class CommentActivity extends Activity {

    private View contentView;
    CommentObj currentComment;
    /**
     * Holds -1 until onCreate reads the extra, and onDestroy sets it back to -1.
     */
    int massIndex = -1;
    CommentDialog viewBuilder;
    SignResult signResult;
    OnSignatureResultListener resultListener;
    ConfigManager configManager;

    /**
     * Returns 0, or -1 when the layout could not be built: the listener has then been told and the
     * activity finishes, as when no comment matches massIndex.
     */
    public int ShowView(AnySignMemcache signMem) {
        // The comment list is walked as Signature objects, and a match is cast to CommentObj. The
        // first entry with a matching Cid wins.
        for (Signature commentObj : signMem.getCommentObjs()) {
            if (commentObj.Cid == massIndex) {
                currentComment = (CommentObj) commentObj;
                break;
            }
        }

        // A fresh result is created on each call, but it is filled in only on the out-of-memory
        // path.
        signResult = new SignResult();
        try {
            viewBuilder = new CommentDialog(this, currentComment);
            viewBuilder.buildLayout();
            contentView = viewBuilder.getView();
        }  catch (Throwable e) {
            String message = e.getMessage();
            if (message != null) {
                AnySignLogger.w_full(message);
            }

            // For example, massIndex 301 is reported as signIndex 1, with result code 31000404.
            // Other failures are reported as a cancel.
            if (e instanceof OutOfMemoryError && resultListener != null) {
                signResult.signIndex = massIndex - 300;
                signResult.signType = SignatureType.SIGN_TYPE_COMMENT;
                signResult.resultCode = 31000404;
                resultListener.onSignResult(signResult);
            } else if (resultListener != null) {
                resultListener.onCancel(massIndex - 300, SignatureType.SIGN_TYPE_COMMENT);
            }
            // finish runs on every failure, and the -1 return tells onCreate to skip
            // setContentView.
            finish();
            return -1;
        }
        viewBuilder.setOnConfirmListener(new CommentConfirmListener(this));
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        final Bundle extras = getIntent().getExtras();
        // The extra is the comment's Cid, which ShowView matches directly. The offset of 300 is
        // subtracted only when reporting to the listener.
        massIndex = extras.getInt("MassIndex");

        final AnySignMemcache anySignMemcache = AnySignMemcache.getInstance();

        configManager = ConfigManager.getInstance(CommentActivity.this);

        configManager.clearBuffer();

        // The listener is read before ShowView because ShowView's failure path reports through it.
        resultListener = anySignMemcache.getOnSignatureResultListener();

        int showView = ShowView(anySignMemcache);

        if (showView != 0) {
            Log.e("info", "" + showView);
        } else {
            setContentView(contentView);
        }

    }

    @Override
    protected void onDestroy() {
        // Dropping these references lets the view, dialog and listener be collected once the
        // activity is gone.
        this.contentView = null;
        this.currentComment = null;
        this.massIndex = -1;
        this.configManager = null;
        this.viewBuilder = null;
        this.signResult = null;
        this.resultListener = null;
        super.onDestroy();
    }
}
