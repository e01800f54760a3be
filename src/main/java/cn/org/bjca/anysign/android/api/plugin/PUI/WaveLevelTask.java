/*
 * Counts 10 ms per run on a RecordDialog's elapsed field, samples the recorder's amplitude every
 * 100 ms, eases a display level toward it over ten runs and posts that level as message 9 each
 * run; every 1000 ms it also posts message 6 with elapsed, or 7 once elapsed passes limit.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.os.Message;

import java.util.TimerTask;

final class WaveLevelTask extends TimerTask {
    private RecordDialog controller;
    private int limit;
    private float level = .0f;
    private float lastLevel = .0f;
    private float levelDeltaPerTenth = .0f;
    
    WaveLevelTask(RecordDialog controller, int limit) {
        this.controller = controller;
        this.limit = limit;
    }
    
    @Override
    public final void run() {
        this.controller.state = 2;
        this.controller.elapsed += 10;
        if (this.controller.elapsed % 100 == 0) {
            this.level = this.controller.recorder.getMaxAmplitude();
            
            if (this.level > 1) {
                // Converts amplitude to decibels: 10000 becomes 80 dB, which maps below to 80 /
                // 110, about 0.727; 1000 gives 60 dB and so the 0.2325 floor.
                this.level = (float)(20.0f * Math.log10(this.level));
            }
            
            if (this.level < 65 && this.level > 0) {
                this.level = 0.2325f;
            } else {
                this.level = Math.min(this.level / 110.0f, 0.8325f);
            }
            
            // Restarts level from the previous target and stores the new one in lastLevel; ten
            // additions of the delta, this run's included, reach it exactly.
            this.levelDeltaPerTenth = (this.level - this.lastLevel) / 10.0f;
            float target = this.level;
            this.level = this.lastLevel;
            this.lastLevel = target;
        }
        
        this.level += this.levelDeltaPerTenth;
        Message msg = this.controller.handler.obtainMessage(9, Float.valueOf(level));
        this.controller.handler.sendMessage(msg);
        
        if (this.controller.elapsed % 1000 == 0) {
            Message msgTime = null;
            if (this.controller.elapsed > limit) {
                msgTime = this.controller.handler.obtainMessage(7);
            } else {
                msgTime = this.controller.handler.obtainMessage(6, Integer.valueOf(this.controller.elapsed));
            }
            
            this.controller.handler.sendMessage(msgTime);
        }
    }
}
