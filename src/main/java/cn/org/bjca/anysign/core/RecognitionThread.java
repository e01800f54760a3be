/*
 * Background thread that passes the stroke string and expected character to the OCR singleton,
 * stores the answer in api.signText, and reports to timeUpHandler with code 1 when the answer is
 * "0" and code 3 otherwise.
 */
package cn.org.bjca.anysign.core;

final class RecognitionThread extends Thread {

    private StringBuilder strings;
    private String text;

    private InputMessageHandler inputHandler;


    RecognitionThread(InputMessageHandler inputHandler, StringBuilder strings, String text) {
        this.inputHandler = inputHandler;
        this.strings = strings;
        this.text = text;
    }

    @Override
    public void run() {
        inputHandler.api.signText = BJCAAnySignOCRObj.getSingleton().recognition(strings, text);
        if (inputHandler.api.signText.equals("0")) {
            inputHandler.api.timeUpHandler.sendEmptyMessage(1);
        } else {
            inputHandler.api.timeUpHandler.sendEmptyMessage(3);
        }

    }
}
