/*
 * Keeps a Matrix alongside its own record of scale and translation, plus a base transform to reset
 * to. Gestures change it through translateBy, zoomAround and setScaleAround; applyBaseTransform
 * rebuilds it from the base values, and getRelativeScale with the pivot fields tells animation
 * code how to return there. The getters report the tracked fields, not the matrix, so changes must
 * go through these methods to keep the two in step. Static time-formatting helpers sit alongside.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.graphics.Matrix;

import java.sql.Timestamp;

public class MatrixState {
    private Matrix matrix;
    private float scale;
    private float translateX;
    private float translateY;
    /**
     * Pivot of the last zoomAround or setScaleAround call.
     */
    public float pivotX;
    public float pivotY;
    private float baseTranslateX;
    private float baseTranslateY;
    private float baseScale;

    /**
     * Leaves matrix null, so the matrix methods need the other constructor.
     */
    public MatrixState() {
    }
    
    public MatrixState(Matrix matrix) {
        scale = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;
        baseTranslateX = 0.0f;
        baseTranslateY = 0.0f;
        baseScale = 1.0f;
        this.matrix = matrix;
    }
    
    /**
     * 125000 ms gives 2 minutes with 5000 left, so "02.05"; leftover milliseconds are dropped.
     */
    public static String formatElapsed(int elapsedInMs) {
        int minute = elapsedInMs / 60000;
        elapsedInMs -= 60000 * minute;
        int second = elapsedInMs / 1000;
        return padTwoDigits(minute) + "." + padTwoDigits(second);
    }

  public static String padTwoDigits(int number) {
      return (number < 10 ? "0" : "") + number;
  }
  
    /**
     * Treats x and y as the new absolute translation and posts only the difference from the
     * tracked values.
     */
    private boolean translateDelta(float x, float y) {
        boolean res = matrix.postTranslate(x - translateX, y - translateY);
        translateX = x;
        translateY = y;
        return res;
    }
    
    private static String formatMinutesSeconds(int seconds) {
        int minutes = seconds / 60;
        seconds -= 60 * minutes;
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

   private static String currentTimestamp() {
        return String.valueOf(new Timestamp(System.currentTimeMillis()).getTime());
    }
 
    public final Matrix getMatrix() {
        return matrix;
    }

    public final void zoomBy(float zoomFactor) {
        scale *= zoomFactor;
        matrix.postScale(zoomFactor, zoomFactor);
    }

    public final void setBaseTransform(float translateX, float translateY, float scale) {
        baseTranslateX = translateX;
        baseTranslateY = translateY;
        // Replaces the base scale, like the base translation.
        baseScale = scale;
        applyBaseTransform();
    }

    public final boolean translateBy(float deltaX, float deltaY) {
        this.translateX += deltaX;
        this.translateY += deltaY;
        return matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Scales before translating, so the base translation is in screen pixels: scale 0.5 and
     * translation (100, 40) map the point (200, 0) to (200, 40).
     */
    public final void applyBaseTransform() {
        Matrix matrix = this.matrix;
        translateX = baseTranslateX;
        translateY = baseTranslateY;
        scale = baseScale;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
    }

    public final void zoomAround(float zoomFactor, float pivotX, float pivotY) {
        scale *= zoomFactor;
        matrix.postScale(zoomFactor, zoomFactor, pivotX, pivotY);
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Posts target over current scale, so a current 2 and a target 1.5 post 0.75.
     */
    public final void setScaleAround(float scale, float pivotX, float pivotY) {
        float valueScale = scale / this.scale;
        matrix.postScale(valueScale, valueScale, pivotX, pivotY);
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * Exactly 1 at the base scale; the snap-back animation tests for that.
     */
    public final float getRelativeScale() {
        return scale / baseScale;
    }

    public final float getBaseScale() {
        return baseScale;
    }

    public final float getTranslateY() {
        return translateY;
    }

    public final float getTranslateX() {
        return translateX;
    }

    public final float getBaseTranslateY() {
        return baseTranslateY;
    }

    public final float getBaseTranslateX() {
        return baseTranslateX;
    }
}
