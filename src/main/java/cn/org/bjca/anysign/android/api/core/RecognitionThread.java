/*
 * Performs one recognition call on a background thread, using the stroke data and the expected
 * character, and stores the result string in the dialog's recognitionResult.
 * RecognitionResultHandler reads that field for message 3. Only the exact result "0" counts as
 * accepted.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

/**
 * Runs recognition off the UI thread and reports to handler2: 1 accepted, 3 rejected.
 */
class RecognitionThread extends Thread {
    final WriteMessageHandler messageHandler;
    final StringBuilder strings;
    final String word;

    RecognitionThread(WriteMessageHandler writeMessageHandler, StringBuilder sb, String str) {
        this.messageHandler = writeMessageHandler;
        this.strings = sb;
        this.word = str;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // The field is written before any message is sent, so the handler reads this call's
        // result.
        this.messageHandler.dialog.recognitionResult = BJCAAnySignOCRObj.getSingleton().recognition(this.strings, this.word);
        if (this.messageHandler.dialog.recognitionResult.equals("0")) {
            this.messageHandler.dialog.handler2.sendEmptyMessage(1);
        } else {
            this.messageHandler.dialog.handler2.sendEmptyMessage(3);
        }
    }
}
