/*
 * Base AsyncTask that shows a modal ProgressDialog while background work runs. The dialog is shown
 * with the constructor's message in onPreExecute, can be retitled through progress updates or
 * setProgressMessage, and is dismissed in onPostExecute.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

/**
 * 带窗体的异步处理类
 */
public abstract class DialogProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private ProgressDialog dialog;
    private String message;

    public DialogProgressAsyncTask(Context context, String message) {
        if (context == null) {
            throw new IllegalArgumentException("parameter context could not be null");
        }
        // 创建对话框
        this.dialog = new ProgressDialog(context);
        // 背景设置为透明
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 取消对话框的标题
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置对话框不可撤销
        this.dialog.setCanceledOnTouchOutside(false);
        // Together with the previous line, neither the back key nor a touch outside can close the
        // dialog. Only onPostExecute dismisses it.
        this.dialog.setCancelable(false);
        this.message = message;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        // 取消对话框
        this.dialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // 更新从上下文传递过来的消息
        this.dialog.setMessage(this.message);
        // 显示对话框
        this.dialog.show();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        // 更新为需要显示的消息
        this.dialog.setMessage((String) values[0]);
        super.onProgressUpdate(values);
    }

    public void setProgressMessage(String message) {
        this.dialog.setMessage(message);
    }
}
