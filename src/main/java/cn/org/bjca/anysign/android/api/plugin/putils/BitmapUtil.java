package cn.org.bjca.anysign.android.api.plugin.putils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import java.io.ByteArrayOutputStream;

/**
 * <em>Bitmap工具</em>
 *
 */
public class BitmapUtil {
	/**
	 * 检查内存是否足够
	 * 
	 * @param width
	 *            图片宽高
	 * @param height
	 *            图片高度
	 * @param config
	 *            图片格式
	 * @return 是否可加载
	 */
	public static boolean checkBitmapFitsInMemory(long width, long height, Bitmap.Config config) {
		// The comparison is strict, so a bitmap exactly as large as the free memory counts as not
		// fitting.
		return getBitmapSize(width, height, config) < getFreeMemory();
	}

	/**
	 * 根据格式，宽高求大小
	 * 
	 * @param width
	 *            图片宽高
	 * @param height
	 *            图片高度
	 * @param config
	 *            图片格式
	 * @return 占用内存大小
	 */
	public static long getBitmapSize(long width, long height, Bitmap.Config config) {
		// 乘以自身格式所占的字节数
		return width * height * (config == Bitmap.Config.RGB_565 ? 2 : 4);
	}

	/**
	 * 知Bitmap求大小
	 * 
	 * @param bitmap
	 *            bitmap对象
	 * @return 占用内存大小
	 */
	public static long getBitmapSize(Bitmap bitmap) {
		// A null config, which a bitmap can report, falls through to 4 bytes per pixel.
		return getBitmapSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
	}

	/**
	 * 根据Bitmap.CompressFormat.PNG类型，得到Bitmap所占字节数
	 *
	 * @param bmp
	 *            bitmap
	 * @return 字节数
	 */
	public static final byte[] getByteBmp(Bitmap bmp) {
		// Null is returned both for a null bitmap and when compression throws.
		byte[] bytes = null;
		if (bmp == null) { return null; }
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 将Bitmap压缩成PNG编码,品质为100
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			bytes = stream.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 根据Bitmap.CompressFormat.JPEG类型，得到Bitmap所占字节数
	 * 
	 * @param ComQuality
	 *            压缩比率
	 * @param bmp
	 *            bitmap
	 * @return 字节数
	 */
	public static final byte[] getByteJpg(int ComQuality, Bitmap bmp) {
		byte[] bytes = null;
		if (bmp == null) { return null; }
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 将Bitmap压缩成JPEG编码,品质为ComQuality
			bmp.compress(Bitmap.CompressFormat.JPEG, ComQuality, stream);
			stream.flush();
			stream.close();
			bytes = stream.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 返回可用内存
	 * 
	 * @return 可用内存大小
	 */
	public static long getFreeMemory() {
		// Estimate only: the Java heap limit minus native heap usage. It ignores Java heap that is
		// already in use.
		return Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * 缩略图获取 调整比例
	 * 
	 * @param requiredWidth
	 *            预加载宽度
	 * @param bitmapSource
	 *            图片数据源
	 * @return bitmap
	 */
	public static final Bitmap getProperSizedShortCut(final int requiredWidth, final int requiredHeight, final Object bitmapSource) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only byte arrays are handled; for any other source outWidth stays at its default and the
		// method returns null.
		if (bitmapSource instanceof byte[]) { BitmapFactory.decodeByteArray((byte[]) bitmapSource, 0, ((byte[]) bitmapSource).length, options); }		// 未处理
		int width = options.outWidth, size = 1;
		// Halves the width until it no longer exceeds requiredWidth, doubling the sample size on
		// each step; requiredHeight is never used. For example, width 4000 with requiredWidth 900
		// gives 2000 and 1000, then 500 stops the loop, so size is 4.
		while ((width = width / 2) > requiredWidth) {
			size = size << 1;
		}
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = size;
		options.inScaled = false;
		if (bitmapSource instanceof byte[]) { return BitmapFactory.decodeByteArray((byte[]) bitmapSource, 0, ((byte[]) bitmapSource).length, options); }				// 未处理
		return null;
	}
}
