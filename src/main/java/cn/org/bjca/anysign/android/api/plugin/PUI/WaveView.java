/*
 * Draws five stacked sine curves whose height follows progress, the front one solid and the rest
 * thinner and fainter. Each onDraw shifts the phase and invalidates, so the view redraws every
 * frame and the curves scroll with no outside calls; setProgress only stores the value for the
 * next frame.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class WaveView extends View {
	private static float minLevel = 0.2325f;
    private static float maxLevel = 0.8325f;
    private static float stepFactor = 0.05f;
    private static float baseLevel;
    private float frequency;
    private float phase;
    private float phaseSpeed;
    private int xStep;
    private float strokeWidth;
    private float thinStrokeWidth;
    private int waveCount;
    private int color;
    private float progress;
    private Paint strokePaint;
    private Paint fadePaint;
    private Path wavePath;
    
    public WaveView(Context ctx) {
        this(ctx, null);
    }
    
    private WaveView(Context ctx, AttributeSet attrs) {
        this(ctx, null, 0);
    }
    
    private WaveView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, 0);
        strokeWidth = 2.0f;
        thinStrokeWidth = 0.8f;
        progress = 0.0f;
        // -1 is 0xFFFFFFFF, opaque white.
        color = -1;
        xStep = 2;
        waveCount = 5;
        frequency = 0.1875f;
        phaseSpeed = -0.2375f;
        phase = -0.2375f;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        fadePaint = new Paint();
        fadePaint.setStrokeWidth(thinStrokeWidth);
        fadePaint.setAntiAlias(true);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setColor(color);
        wavePath = new Path();
    }
    
    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);
        fadePaint = new Paint();
        fadePaint.setStrokeWidth(thinStrokeWidth);
        fadePaint.setAntiAlias(true);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setColor(color);
        wavePath = new Path();
    }
    
    public final void setProgress(float progress) {
        this.progress = progress;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        int width = this.getWidth();
        float centerY = this.getHeight() / 2.0F;
        float centerX = width / 2.0F;

        for (int i = 0; i < this.waveCount; ++i) {
            // Peak height is a quarter of the view height less 4 px.
            float centerYOffset = centerY / 2.0F;
            float amplitude = centerYOffset - 4.0F;
            // factor runs 1, 0.8, 0.6, 0.4, 0.2, giving amplitude multipliers 1, 0.7, 0.4, 0.1 and
            // -0.2, so the last curve is mirrored, and fade alphas from about 221 at i = 1 down to
            // 119 at i = 4.
            float factor = 1.0F - (float)i / (float)this.waveCount;
            float actualAmplitude = (factor * 1.5f - 0.5f) * this.progress;
            float alpha = Math.min(1.0F, factor / 3.0F * 2.0F + 0.33333334F);
            if (i != 0) {
                this.fadePaint.setAlpha((int)(255.0F * alpha));
            }

            this.wavePath.reset();

            // Steps past width so the path reaches the right edge.
            for (int x = 0; x < width + this.xStep; x += this.xStep) {
                // The envelope 1 - ((x - centerX) / centerX)^2 is 1 at the centre and 0 at both
                // edges, pinning each curve's ends to the midline.
                float pow = (float) Math.pow((double)(1.0F / centerX * ((float)x - centerX)), 2.0D);
                // Across the full width the argument grows by 180 × 0.1875 / π, about 10.7
                // radians, so roughly 1.7 cycles are visible.
                float sin = (float) Math.sin(x * 180 * frequency / ((double)width * Math.PI) + phase);
                float y = (1.0F - pow) * amplitude * actualAmplitude * sin + centerY;
                if (x == 0) {
                    wavePath.moveTo((float)x, y);
                } else {
                    wavePath.lineTo((float)x, y);
                }
            }

            Paint paint = null;
            if (i == 0) {
                paint = this.strokePaint;
            } else {
                paint = this.fadePaint;
            }
            canvas.drawPath(this.wavePath, paint);
        }
        // Advancing phase and invalidating here keeps the animation running for as long as the
        // view is drawn.
        this.phase = this.phase + this.phaseSpeed;
        this.invalidate();
    }
}
