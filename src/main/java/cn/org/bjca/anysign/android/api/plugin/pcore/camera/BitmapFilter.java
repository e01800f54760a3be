/*
 * Holds one Android Bitmap and applies per-pixel filters to it: grayscale, Otsu-threshold
 * binarization, edge detection, inversion, a three-point horizontal median, brightening, and
 * cutting into row bands. Most filters follow the same steps. They read the current bitmap into
 * the shared pixels buffer sized in the constructor, rewrite that buffer, recycle the old bitmap,
 * and replace it with a new ARGB_8888 bitmap built from the buffer, so each filter works on the
 * previous one's output. Width and height are captured once, so the buffer assumes every
 * replacement bitmap keeps the original size. The threshold, neighbour and histogram helpers use
 * only the arrays passed to them.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 位图处理器
 * 
 *
 */
public final class BitmapFilter {
	
	/**  
     * 图形对象
     */ 
    private Bitmap bitmap;
    
    /**
     * 宽
     */
    private int width;
    
    /**
     * 高
     */
    private int height;
    
    /**
     * 像素数组
     */
    private int[] pixels;
    
    
	/**
	 * 初始化
	 */
	public BitmapFilter(Bitmap bitmap) {
        // The bitmap reference is kept as given, and later filters recycle it. The pixels buffer
        // holds width*height ARGB ints, e.g. 640x480 gives 307200 entries.
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.pixels = new int[width * height];
    }
	
	/**
	 * OTSU算法
	 */
	private static int otsuThreshold(byte[] pixels, int width, int height) {
		
		// Builds a 256-bin histogram and normalises it to probabilities. It then tries every split
		// i and keeps the one with the largest between-class variance w0*w1*(u0-u1)^2, where class
		// 0 is bins 0..i and class 1 is bins above i.
		int[] histData = new int[256];
		float[] probs = new float[256];
		
		// 初始化
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int value = pixels[i * width + j];
				// Java bytes are signed, so a gray level of 200 stored as (byte)200 reads back as
				// -56 and is moved back to bin 200 by adding 256.
				int index = value >= 0 ? value : value + 256;
				histData[index]++;
			}
		}
		
		// 转成概率
		int totalPixels = width * height;
		for (int i = 0; i < 256; i++) {
			probs[i] = (float) histData[i] / totalPixels;
		}
		
		// 计算 OTSU 值
		int threshold = 0;
		// Only a strictly larger variance replaces the best, so ties keep the lowest i, and the
		// result stays 0 if no split scores above 0.
		double otsu = 0;
		for (int i = 0; i < 256; i++) {
			double u0 = 0;
			double w0 = 0;
			double u1 = 0;
			double w1 = 0;
			for (int j = 0; j < 256; j++) {
				if (j <= i) {
					w0 += probs[j];
					u0 += j * probs[j];
				} else {
					w1 += probs[j];
					u1 += j * probs[j];
				}
			}
			// 背景灰度
			u0 = u0 / w0;
			// 前景灰度
			u1 = u1 / w1;
			double g = (float) (w0 * w1 * Math.pow((u0 - u1), 2));
			if (g > otsu) {
				threshold = i;
				otsu = g;
			}
		}
		
		return threshold;
	}

	/**
	 * 按类间方差计算直方图阈值
	 */
    private int peakThreshold(int[] b, int x, int h, int w) {
        // Collects a histogram from h rows of x values each, then scores each split like
        // otsuThreshold but with raw counts and integer sums. Class 1 holds bins below i, class 2
        // holds bins i and above, and the score is n1*n2*(mean1-mean2)^2. Every value must lie in
        // 0..255 to index histData.
        int histData[] = new int[256];
        int sumData = 0;
        // Each row is always read from b[0..x-1]; after a row, the next one, w further on, is
        // copied to the front of b. That overwrites b, and because the copy also runs after the
        // last row, b must be at least h*w + x long.
        for (int row = 0, offset = 0; row < h; ) {
            for (int col = 0; col < x; col++) {
                histData[b[col]]++;
            }
            row++;
            offset += w;
            System.arraycopy(b, offset, b, 0, x);
        }
        int n = 0;
        for (int i = 0; i < 256; i++) {
            int hdi = histData[i];
            n += hdi;
            sumData += hdi * i;
        }
        int peak = 0;
        double sigma_B_squared = 0.0D;
        for (int i = 0; i < 256; i++) {
            int n1 = 0;
            int sum1 = 0;
            for (int j = 0; j < i; j++) {
                int hdj = histData[j];
                n1 += hdj;
                sum1 += hdj * j;
            }
            int n2 = n - n1;
            int sum2 = sumData - sum1;
            // sum1 / n1 is integer division, so each class mean is truncated before it becomes a
            // double; e.g. a sum of 7 over 2 pixels gives 3.
            double w1 = (n1 > 0) ? (sum1 / n1) : 0.0D;
            double w2 = (n2 > 0) ? (sum2 / n2) : 0.0D;
            double w3 = w1 - w2;
            double sigma2 = n1 * n2 * w3 * w3;
            if (sigma2 > sigma_B_squared) {
                sigma_B_squared = sigma2;
                peak = i;
            }
        }
        return (int) peak;
    }
    
    /**
     * 计算3x3邻域均值，越界处按255计
     */
    private static int averageNeighbors(int[][] data, int y, int x, int height, int width) {
        // Sums the centre and its eight neighbours, counting 255 for each neighbour outside the
        // grid, and divides by 9 with truncation. For example, at corner (0,0) five neighbours are
        // outside, so the result is (centre + right + below + below-right + 5*255) / 9.
        int cfsum = data[y][x];
        int cfnum = 1;
        if (y == 0) {
            cfsum += 255;
            cfnum++;
        } else {
            cfsum += data[y - 1][x];
            cfnum++;
        }
        if (y != 0 && x != 0) {
            cfsum += data[y - 1][x - 1];
            cfnum++;
        } else {
            cfsum += 255;
            cfnum++;
        }
        if (y != 0 && x != width - 1) {
            cfsum += data[y - 1][x + 1];
            cfnum++;
        } else {
            cfsum += 255;
            cfnum++;
        }
        if (x == 0) {
            cfsum += 255;
            cfnum++;
        } else {
            cfsum += data[y][x - 1];
            cfnum++;
        }
        if (x == width - 1) {
            cfsum += 255;
            cfnum++;
        } else {
            cfsum += data[y][x + 1];
            cfnum++;
        }
        if (y == height - 1) {
            cfsum += 255;
            cfnum++;
        } else {
            cfsum += data[y + 1][x];
            cfnum++;
        }
        if (y != height - 1 && x != 0) {
            cfsum += data[y + 1][x - 1];
            cfnum++;
        } else {
            cfsum += 255;
            cfnum++;
        }
        if (y != height - 1 && x != width - 1) {
            cfsum += data[y + 1][x + 1];
            cfnum++;
        } else {
            cfsum += 255;
            cfnum++;
        }
        return (cfsum / cfnum);
    }
    
    /**
     * 复制数据
     */
    private static void copyRange(int dest[], int srcPos, int src[], int length) {
        // Copies length ints from src, starting at srcPos, to the start of dest. fillHistogram
        // passes the same array as both, which System.arraycopy handles as if through a temporary
        // copy.
        System.arraycopy(src, srcPos, dest, 0, length);
    }

    /**
     * 填充直方图
     */
    private boolean fillHistogram(int b[], int count, int rows, int stride, int histData[]) {
        // Uses the same row walk as peakThreshold: it counts b[0..count-1], then pulls the next
        // row, stride further on, to the front of b. It always returns true, leaves b overwritten,
        // and needs every value in 0..255.
        for (int row = 0, offset = 0; row < rows; ) {
            for (int col = 0; col < count; col++) {
                int gi = b[col];
                histData[gi]++;
            }
            row++;
            offset += stride;
            copyRange(b, offset, b, count);
        }
        return true;
    }

	/**
	 * 释放位图资源
	 */
	private void recycleBitmap() {
		// Nulls the field after recycling, so a second call does nothing. A bitmap that was
		// already recycled stays referenced.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
	}
    
    /**
     * 二值化
     */
    private Bitmap toBinary() {
        // Gray levels are used only to choose the threshold. Each colour channel is then compared
        // with it separately, so a pixel can end up as any of eight pure colours, not just black
        // or white, and its alpha is kept.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grayImg = new byte[pixels.length];
        // 定义初始计算值
        double dR = 0.229;
        double dG = 0.587;
        double dB = 0.144;
        // 样例图片灰度化
        for (int p = 0; p < pixels.length; p++) {
            int c = (int) (Color.red(pixels[p]) * dR + Color.green(pixels[p]) * dG + Color.blue(pixels[p]) * dB);
            // The weights sum to 0.96, so pure white gives at most 244. The byte cast only flips
            // the sign of values above 127, and otsuThreshold undoes that.
            grayImg[p] = (byte) c;
        }
        int threshold = otsuThreshold(grayImg, width, height);
        for (int i = 0; i < width * height; i++) {
            int a = Color.alpha(pixels[i]);
            int r = (Color.red(pixels[i]) > threshold) ? 255 : 0;
            int g = (Color.green(pixels[i]) > threshold) ? 255 : 0;
            int b = (Color.blue(pixels[i]) > threshold) ? 255 : 0;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        // The old bitmap is recycled before the new one is assigned, so a reference to the
        // previous bitmap held elsewhere can no longer be drawn.
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
    
    private Bitmap getBitmap() {
        return this.bitmap;
    }
    
    /**
     * 边缘检测(右侧与下方像素差)
     */
    private Bitmap detectEdges() {
        // Each interior pixel becomes, per channel, |right - self| + |below - self|, capped at
        // 255; e.g. red 100 with 160 to the right and 40 below gives 60+60=120. The right and
        // lower neighbours are not written yet when read, so they hold original values. The
        // one-pixel border keeps its colour.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                int a = Color.alpha(pixels[i * width + j]);
                int r1 = Color.red(pixels[i * width + j + 1]);
                int r0 = Color.red(pixels[i * width + j]);
                int r2 = Color.red(pixels[(i + 1) * width + j]);
                int r = Math.abs(r1 - r0) + Math.abs(r2 - r0);
                
                int g0 = Color.green(pixels[i * width + j]);
                int g1 = Color.green(pixels[i * width + j + 1]);
                int g2 = Color.green(pixels[(i + 1) * width + j]);
                int g = Math.abs(g1 - g0) + Math.abs(g2 - g0);
                
                int b0 = Color.blue(pixels[i * width + j]);
                int b1 = Color.blue(pixels[i * width + j + 1]);
                int b2 = Color.blue(pixels[(i + 1) * width + j]);
                int b = Math.abs(b1 - b0) + Math.abs(b2 - b0);
                
                r = (r > 255) ? 255 : r;
                g = (g > 255) ? 255 : g;
                b = (b > 255) ? 255 : b;
                
                pixels[i * width + j] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return this.bitmap;
    }

	
	private Bitmap invert() {
        // Replaces each channel c with 255-c and keeps alpha; e.g. (30,200,255) becomes
        // (225,55,0).
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int a = Color.alpha(pixels[i * width + j]);
                int r = Color.red(pixels[i * width + j]);
                int g = Color.green(pixels[i * width + j]);
                int b = Color.blue(pixels[i * width + j]);
                
                r = 255 - r;
                g = 255 - g;
                b = 255 - b;
                
                pixels[i * width + j] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return this.bitmap;
    }
    
	/**
	 * 按行取左、中、右三点的中值
	 */
	private Bitmap minFilter () {
        // Sets each channel of an interior pixel to the middle of its left, own and right values;
        // e.g. 10, 50, 30 gives 30. The buffer is rewritten in place, so the value at j-1 is the
        // result this loop already wrote for that column. Border pixels are unchanged.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                int a = Color.alpha(pixels[i * width + j]);
                
                int r1 = Color.red(pixels[i * width + (j - 1)]);
                int r0 = Color.red(pixels[i * width + j]);
                int r2 = Color.red(pixels[i * width + (j + 1)]);
                int r = r1;
                // Finds the median without sorting. The outer branch splits on left >= centre
                // versus left < centre, and r keeps the left value in the cases where left is
                // itself the middle.
                if (r1 >= r0) {
                    if (r0 >= r2) {
                        r = r0;
                    } else if (r1 >= r2) {
                        r = r2;
                    }
                } else if (r1 <= r2) {
                    if (r0 <= r2) {
                        r = r0;
                    } else {
                        r = r2;
                    }
                }
                
                int g1 = Color.green(pixels[i * width + (j - 1)]);
                int g0 = Color.green(pixels[i * width + j]);
                int g2 = Color.green(pixels[i * width + (j + 1)]);
                int g = g1;
                if (g1 >= g0) {
                    if (g0 >= g2) {
                        g = g0;
                    } else if (g1 >= g2) {
                        g = g2;
                    }
                } else if (g1 <= g2) {
                    if (g0 <= g2) {
                        g = g0;
                    } else {
                        g = g2;
                    }
                }
                
                int b1 = Color.blue(pixels[i * width + (j - 1)]);
                int b0 = Color.blue(pixels[i * width + j]);
                int b2 = Color.blue(pixels[i * width + (j + 1)]);
                int b = b1;
                if (b1 >= b0) {
                    if (b0 >= b2) {
                        b = b0;
                    } else if (b1 >= b2) {
                        b = b2;
                    }
                } else if (b1 <= b2) {
                    if (b0 <= b2) {
                        b = b0;
                    } else {
                        b = b2;
                    }
                }
                
                pixels[i * width + j] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return this.bitmap;
    }
    
    
    private Bitmap brighten() {
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < width * height; i++) {
            int a = Color.alpha(pixels[i]);
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);

            // increase 10% and add 30
            int r1 = (int) (r * 1.1 + 30);
            int g1 = (int) (g * 1.1 + 30);
            int b1 = (int) (b * 1.1 + 30);
            // normalize to max 255
            r1 = r1 >= 255 ? 255 : r1;
            g1 = g1 >= 255 ? 255 : g1;
            b1 = b1 >= 255 ? 255 : b1;

            pixels[i] = a << 24 | r1 << 16 | g1 << 8 | b1;
        }
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return this.bitmap;
    }

	/**
	 * 按含白色像素的行切分区域，并放大两倍
	 */
	private ArrayList<Bitmap> splitRows() {
        // Scans interior rows from top to bottom. A band opens at the first row that has any pixel
        // exactly equal to opaque Color.WHITE, starting two rows above it, and closes at the next
        // row with no such pixel, ending two rows below it. Each band is cropped at full width and
        // scaled to twice its width and height with filtering.
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<Segment> segments = new ArrayList<Segment>();
        int top = 0;
        boolean onSegment = false;
        for (int i = 1; i < this.height - 1; i++) {
            boolean hasBlack = false;
            for (int j = 1; j < this.width - 1; j++) {
                if (!onSegment && bitmap.getPixel(j, i) == Color.WHITE) {
                    top = i - 2;
                    onSegment = true;
                    hasBlack = true;
                } else if (bitmap.getPixel(j, i) == Color.WHITE) {
                    hasBlack = true;
                }
            }
            if (onSegment && !hasBlack) {
                onSegment = false;
                Segment seg = new Segment(top, i + 2);
                segments.add(seg);
            }
        }
        for (Segment seg : segments) {
            // Copies rows startRow up to but not including endRow; e.g. white on rows 10 to 14
            // gives startRow 8 and endRow 17, a 9-row band scaled to 18 rows.
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, seg.startRow, bitmap.getWidth(), seg.endRow - seg.startRow);
            temp = Bitmap.createScaledBitmap(temp, temp.getWidth() << 1, temp.getHeight() << 1, true);
            bitmaps.add(temp);
        }
        return bitmaps;
    }
    
	private Bitmap threshold() {
        // Unlike toBinary, each pixel is decided by its own gray level, so the output is only
        // opaque black or opaque white. Gray above the Otsu threshold becomes white, and gray at
        // or below it becomes black.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] grayImg = new byte[pixels.length];
        // 定义初始计算值
        double dR = 0.229;
        double dG = 0.587;
        double dB = 0.144;
        // 样例图片灰度化
        for (int p = 0; p < pixels.length; p++) {
            int c = (int) (Color.red(pixels[p]) * dR + Color.green(pixels[p]) * dG + Color.blue(pixels[p]) * dB);
            grayImg[p] = (byte) c;
        }
        int threshold = otsuThreshold(grayImg, width, height);
        for (int p = 0; p < pixels.length; p++) {
            // Restores the unsigned gray level from the signed byte before comparing.
            int gray = ((grayImg[p] < 0) ? (grayImg[p] + 256) : grayImg[p]);
            if (gray > threshold) {
                pixels[p] = Color.WHITE;
            } else {
                pixels[p] = Color.BLACK;
            }
        }
        this.bitmap.recycle();
        this.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
    
    public final Bitmap toGrayscale() {
        // Draws the bitmap through a colour matrix with saturation 0 onto a new ARGB_8888 bitmap
        // of the same size, then recycles the original and keeps the gray copy. This filter does
        // not use the pixels buffer.
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        Bitmap graybitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(graybitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        this.bitmap.recycle();
        bitmap = graybitmap;
        return graybitmap;
    }
    
    
    /**
     * Row range of one band found by splitRows. startRow is inclusive and endRow exclusive, as the
     * crop height endRow - startRow shows.
     */
    final class Segment {
        public int startRow;
        public int endRow;
        
        private BitmapFilter bf;
        
        public Segment(int startRow, int endRow) {
            super();
            this.startRow = startRow;
            this.endRow = endRow;
        }
    }
}
