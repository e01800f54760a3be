/*
 * A self-built audio dialog with three buttons (save, record, play) that is driven by a small
 * state machine. Recording starts from READY or PAUSED, and stopping it returns to PAUSED.
 * Playback starts from PAUSED, and stopping it returns to PAUSED. Save stops any recording or
 * playback in progress, asks the recorder to save, and dismisses the dialog. While recording or
 * playing, a Timer runs a WaveLevelTask every 10 ms or a ProgressTimerTask every second.
 * RecordHandlerCallback turns the handler's messages into time and waveform updates or stop calls.
 * Detaching the window releases the recorder, the handler and the timers.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.audio.AudioRecorder;

import java.util.Timer;
import java.util.TimerTask;

public final class RecordDialog extends Dialog implements View.OnClickListener {

    /**
     * The states and message codes share one numbering, 0x1 to 0xA, so no message value equals a
     * state value. RecordHandlerCallback matches the message codes by their plain numbers 6 to 9.
     */
    private static final int STATE_READY = 0x1;
    private static final int STATE_RECORDING = 0x2;
    private static final int STATE_PAUSED = 0x3;
    private static final int STATE_FINISHED = 0x4;
    private static final int STATE_CANCELLED = 0x5;
    private static final int MSG_UPDATE_TIME = 0x6;
    private static final int MSG_STOP_RECORDING = 0x7;
    private static final int MSG_STOP_PLAYING = 0x8;
    private static final int MSG_UPDATE_AMPLITUDE = 0x9;
    private static final int STATE_PLAYING = 0xA;
    /**
     * These fixed ids let onClick tell the three buttons apart and let buildLayout find them
     * again.
     */
    private static final int BUTTON_RECORD_ID = 0x1f010000;
    private static final int BUTTON_SAVE_ID = 0x1f010001;
    private static final int BUTTON_PLAY_ID = 0x1f010002;

    private Timer timer; // 定时器
    private TimerTask timerTask; // 定时任务
    private Context context;
    private ConfigManager config;
    private Button saveButton;
    private Button recordButton;
    private Button playButton;
    WaveView waveformView; // 录音音频图形绘制
    AudioRecorder recorder;
    int state = STATE_READY;
    /**
     * Built with only a callback, so the handler uses the looper of the thread that constructs the
     * dialog. release sets it to null.
     */
    Handler handler = new Handler(new RecordHandlerCallback(this));
    TextView timeView; // 语音录制时长显示控件
    /**
     * Reset to 0 at every recording or playback start.
     */
    int elapsed; // 经历时间
    private AudioObj audioObj;
    private OnRecordStatusListener listener;

    /**
     * 不带录音状态监听的构造方法
     */
    @Deprecated
    private RecordDialog(Context context, AudioRecorder recorder, AudioObj audioObj) {
        super(context);
        this.context = context;
        this.recorder = recorder;
        this.audioObj = audioObj;
        this.config = ConfigManager.getInstance(context);
        this.buildLayout();
        // Runs after buildLayout, so the square size computed here replaces the WRAP_CONTENT size
        // set there.
        this.adjustSize();
    }

    /**
     * Java构造界面辅助类
     */
    public RecordDialog(Context context, AudioRecorder recorder, AudioObj audioObj, OnRecordStatusListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.recorder = recorder;
        this.audioObj = audioObj;
        this.config = ConfigManager.getInstance(context);
        this.buildLayout();
        this.adjustSize();
    }

    /** 调整窗口大小 **/
    private void adjustSize() {
        Window dialogWindow = this.getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高
        int sW = d.getWidth();
        int sH = d.getHeight();
        // Example: on a 1080 x 1920 screen the shorter side is 1080. A device below 7 inches gets
        // a width of 972 and a larger one gets 648, and the height always equals the width.
        int min = Math.min(sW, sH);

        /** 获取对话框当前的参数值 **/
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        if (this.config.isBelow7InchDevice()) {
            p.width = (int) (min * 0.9); // 宽度设置为屏幕较短边的9/10
        } else {
            p.width = (int) (min * 0.6); // 宽度设置为屏幕较短边的3/5
        }
        // 统一以宽度为基准
        p.height = p.width;
        dialogWindow.setAttributes(p);
    }

    /**
     * 构建整个录制界面布局，包括开始录制、录制音频图形绘制、完成录制、播放
     */
    private void buildLayout() {
        // 根层
        Window wi = this.getWindow();
        wi.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // 根据资源
        ConfigManager t = this.config;
        WindowManager.LayoutParams winLp = this.getWindow().getAttributes();
        winLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        winLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applied right away. adjustSize later overrides the size.
        this.onWindowAttributesChanged(winLp);

        LinearLayout rootLayout;
        LinearLayout subLayout;
        // 根容器
        rootLayout = new LinearLayout(this.context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackground(t.getAudioBackground());
        // 中间容器
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLp.gravity = Gravity.CENTER;
        LinearLayout content = new LinearLayout(this.context);
        content.setLayoutParams(contentLp);
        content.setOrientation(LinearLayout.VERTICAL);
        // 时间
        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeLp.gravity = Gravity.CENTER;
        timeLp.weight = 1;
        this.timeView = new TextView(this.context);
        this.timeView.setGravity(Gravity.CENTER);
        // The size from dipToPixel is already in pixels, so it is passed with the pixel unit.
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, t.dipToPixel(20));
        this.timeView.setTextColor(Color.WHITE);
        this.timeView.setText("00.00");
        content.addView(this.timeView, timeLp);
        // 图形
        LinearLayout.LayoutParams contLp = new LinearLayout.LayoutParams(-1, 0);
        contLp.gravity = Gravity.CENTER;
        contLp.weight = 1;
        this.waveformView = new WaveView(this.context);
        content.addView(this.waveformView, contLp);
        // 控制容器
        LinearLayout.LayoutParams controlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        controlLp.weight = 1;
        LinearLayout control = new LinearLayout(this.context);
        control.setLayoutParams(controlLp);
        control.setOrientation(LinearLayout.HORIZONTAL);
        control.setGravity(Gravity.CENTER);
        // - 确定按钮容器（占1/3）
        subLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All three button containers have weight 1, so each takes a third of the control row's
        // width.
        subLp.weight = 1;
        subLayout.setGravity(Gravity.CENTER);
        subLayout.setLayoutParams(subLp);
        // - - 保存按钮
        LinearLayout.LayoutParams saveLp = new LinearLayout.LayoutParams(t.dipToPixel(50), t.dipToPixel(50));
        this.saveButton = new Button(this.context);
        this.saveButton.setId(BUTTON_SAVE_ID);
        this.saveButton.setLayoutParams(saveLp);
        this.saveButton.setBackground(t.getAudioBtnSave());
        subLayout.addView(this.saveButton);
        control.addView(subLayout);
        // - 录制按钮容器（占1/3）
        subLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams subLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subLp2.weight = 1;
        subLayout.setGravity(Gravity.CENTER);
        subLayout.setLayoutParams(subLp2);
        // - - 录制按钮
        LinearLayout.LayoutParams recordLp = new LinearLayout.LayoutParams(t.dipToPixel(75), t.dipToPixel(75));
        this.recordButton = new Button(this.context);
        this.recordButton.setId(BUTTON_RECORD_ID);
        this.recordButton.setLayoutParams(recordLp);
        this.recordButton.setBackground(t.getAudioBtnRecording());
        subLayout.addView(this.recordButton);
        control.addView(subLayout);
        // - 播放按钮容器（占1/3）
        subLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams subLp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subLayout.setGravity(Gravity.CENTER);
        subLp3.weight = 1;
        subLayout.setLayoutParams(subLp3);
        // - - 播放按钮
        LinearLayout.LayoutParams playLp = new LinearLayout.LayoutParams(t.dipToPixel(50), t.dipToPixel(50));
        this.playButton = new Button(this.context);
        this.playButton.setId(BUTTON_PLAY_ID);
        this.playButton.setLayoutParams(playLp);
        this.playButton.setBackground(t.getAudioBtnPlay());
        subLayout.addView(this.playButton);
        control.addView(subLayout);
        // 将功能容器放入内容容器中
        content.addView(control);
        // 将内容容器放入根容器中
        rootLayout.addView(content);

        // 去掉标题并设置对话框内容
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wi.setContentView(rootLayout);
        // The buttons are looked up again by their fixed ids after the content is set, and the
        // click listeners are attached to what the lookup returns.
        this.saveButton = (Button) this.findViewById(BUTTON_SAVE_ID);
        this.recordButton = (Button) this.findViewById(BUTTON_RECORD_ID);
        this.playButton = (Button) this.findViewById(BUTTON_PLAY_ID);
        this.saveButton.setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
    }

    /**
     * 启动音频
     */
    private void startRecording() {
        // 初始化录制数据
        this.elapsed = 0;

        // 开始录音
        boolean succ = this.recorder.startRecording();
        if (succ) {
            // 更新录制状态和录制按钮状态
            this.state = STATE_RECORDING;
            this.recordButton.setBackground(this.config.getAudioBtnStopRecording());

            // 启动定时器（每10毫秒更新一次）
            this.timer = new Timer(true);
            // Example: a maximum duration of 30 seconds gives 30000 ms for the WaveLevelTask.
            int duration = this.audioObj.getMaxDuration() * 1000; // 计算最大录制时长，转换为毫秒
            this.timerTask = new WaveLevelTask(this, duration);
            this.timer.schedule(this.timerTask, 0, 10);
        } else {
            // 回调录音不成功
            this.listener.onPermissionDenied();
            // 关闭对话框
            this.finishDialog();
        }
    }

    /**
     * 停止录制音频
     */
    final void stopRecording() {
        // 修改相关状态
        this.state = STATE_PAUSED;
        this.recordButton.setBackground(this.config.getAudioBtnRecording());
        this.waveformView.setProgress(0.0f); // 重置录音音频图像绘制

        // 作废定时器
        if (this.handler != null && this.timer != null && this.timerTask != null) {
            // Pending time and amplitude messages are removed so that already-queued updates do
            // not change the views after the stop. Cancelling the timer and the task prevents
            // further runs.
            this.handler.removeMessages(MSG_UPDATE_AMPLITUDE);
            this.handler.removeMessages(MSG_UPDATE_TIME);
            this.timer.cancel();
            this.timerTask.cancel();
        }

        // 停止录制
        if (this.recorder != null) {
            // The recorder is stopped after the timers, and the state is already PAUSED, so a
            // second record tap starts a new recording.
            this.recorder.stopRecorder();
        }
    }

    /**
     * 开始播放音频
     */
    private void startPlayback() {
        // 更新播放信息
        this.state = STATE_PLAYING;
        this.elapsed = 0;
        this.playButton.setBackground(this.config.getAudioBtnStopPlay());

        // 播放录制的音频
        this.recorder.playRecording();

        // 每秒更新一次进度条
        this.timer = new Timer(true);
        // 时长向下取整到整秒
        int duration = (int) (Math.floor(this.recorder.getDuration() / 1000F) * 1000);
        this.timerTask = new ProgressTimerTask(this, duration);
        this.timer.schedule(this.timerTask, 0, 1000);
    }

    /**
     * 停止播放音频
     */
    final void stopPlayback() {
        // 修改播放状态和播放按钮状态
        this.state = STATE_PAUSED;
        this.playButton.setClickable(true);
        this.playButton.setBackground(this.config.getAudioBtnPlay());

        // 停止播放
        this.recorder.stopPlayback();

        // 刷新定时器和进度条
        if (this.handler != null && this.timer != null && this.timerTask != null) {
            // Only amplitude messages are removed here. Time messages already queued are still
            // delivered.
            this.handler.removeMessages(MSG_UPDATE_AMPLITUDE);
            this.timer.cancel();
            this.timerTask.cancel();
        }
    }

    /**
     * 释放退出时关闭对话框与录音系统
     */
    private void finishDialog() {
        // 保存录音
        if (this.recorder != null) {
            // The recording is saved before dismiss. Dismissing detaches the window, which leads
            // to release and recorder.reset.
            this.recorder.saveRecording();
        }

        // 关闭当前对话框
        this.dismiss();
        if (this.listener != null) {
            // The listener is dropped so that no further callbacks reach the caller after the
            // dialog has closed.
            this.listener = null;
        }
    }

    private void startPlaybackTimer() {
        this.timer = new Timer(true);
        // 时长向下取整到整秒
        int duration = (int) (Math.floor(this.recorder.getDuration() / 1000F) * 1000);
        this.timerTask = new ProgressTimerTask(this, duration);
        this.timer.schedule(this.timerTask, 0, 1000);
    }

    private void startRecordingTimer() {
        this.timer = new Timer(true);
        int duration = this.audioObj.getMaxDuration() * 1000; // 计算最大录制时长，转换为毫秒
        this.timerTask = new WaveLevelTask(this, duration);
        this.timer.schedule(this.timerTask, 0, 10);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Runs when the dialog window goes away, so cleanup happens however the dialog was closed.
        this.release();
        super.onDetachedFromWindow();
    }

    private void release() {
        if (this.recorder != null) {
            this.recorder.reset();
        }
        if (this.handler != null) {
            this.handler.removeMessages(MSG_UPDATE_TIME);
            this.handler.removeMessages(MSG_UPDATE_AMPLITUDE);
            // After this the handler is null, and the guards in stopRecording and stopPlayback
            // skip the message and timer cleanup.
            this.handler = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.waveformView != null) {
            this.waveformView = null;
        }
        this.elapsed = 0;
        this.context = null;
        this.config = null;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case BUTTON_RECORD_ID:
                // 录音
                switch (this.state) {
                    case STATE_READY:
                        this.startRecording();
                        break;
                    case STATE_RECORDING:
                        // 如果当前正在录音，则转换为停止录制音频，变更按钮状态为准备录制
                        this.stopRecording();
                        break;
                    case STATE_FINISHED:
                        // 提示等待播放完毕
                        Toast.makeText(this.context, "请等待播放完毕", Toast.LENGTH_SHORT).show();
                        break;
                    // A tap in PAUSED records again from time 0 through the same startRecording
                    // path as READY.
                    case STATE_PAUSED:
                        this.startRecording();
                        break;
                    case STATE_PLAYING:
                        // 播放录制文件时禁用其他按钮
                        Toast.makeText(this.context, "请等待播放完毕", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case BUTTON_PLAY_ID:
                // 播放
                switch (this.state) {
                    case STATE_READY:
                        Toast.makeText(this.context, "请先进行录音", Toast.LENGTH_SHORT).show();
                        break;
                    // Playback can start only from PAUSED, which is entered only after a recording
                    // has been stopped.
                    case STATE_PAUSED:
                        this.startPlayback();
                        break;
                    case STATE_PLAYING:
                        this.stopPlayback();
                        break;
                    default:
                        break;
                }
                break;
            case BUTTON_SAVE_ID:
                // 保存
                switch (this.state) {
                    // Other states fall through to finishDialog below; PAUSED saves and
                    // dismisses once, then returns.
                    case STATE_PAUSED:
                        this.finishDialog();
                        return;
                    // An active recording or playback is stopped first, so the recorder is idle
                    // before finishDialog asks it to save. READY and any other state skip straight
                    // to finishDialog.
                    case STATE_RECORDING:
                        this.stopRecording();
                        break;
                    case STATE_PLAYING:
                        this.stopPlayback();
                        break;
                    default:
                        break;
                }
                this.finishDialog();
                break;
            default:
                break;
        }
    }
}
