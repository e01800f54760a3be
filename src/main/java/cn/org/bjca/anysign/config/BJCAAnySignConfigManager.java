/*
 * Process-wide singleton that measures the screen, sorts the device into one of three size classes
 * and loads UI images by entry name from a zip bundled as an asset. Decoded drawables are cached
 * under soft references. getInstance creates the object once. On every call it rebinds the
 * application context when one is given and re-runs initDisplay, which recomputes screen size,
 * size class and density decode options. The size class decides whether images are decoded with
 * density scaling and whether getFitPxSize converts sizes. If the stored context is an Activity, a
 * posted runnable later records the window's visible top.
 */
package cn.org.bjca.anysign.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BJCAAnySignConfigManager {
	private static final String CLEAR_BTN_FILE = "clear_btn.png";
	private static final String BACK_BTN_FILE = "bjca_back_btn.png";
	private static final String BLACK_BTN_FILE = "black_btn.png";
	private static final String BLACK_BTN_SEL_FILE = "black_btn_sel.png";
	private static final String CLEAR_SELECT_FILE = "clear_select.png";
	private static final String NCLEAR_BTN_FILE = "nclear_btn.png";
	private static final String MIDDLE_BTN_FILE = "middle_btn.png";
	private static final String MIDDLE_BTN_SEL_FILE = "middle_btn_sel.png";
	private static final String RED_BTN_FILE = "red_btn.png";
	private static final String RED_BTN_SEL_FILE = "red_btn_sel.png";
	private static final String SIGN_BACK_IMAGE_FILE = "signBackImage.png";
	private static final String THIN_BTN_FILE = "thin_btn.png";
	private static final String TRUE_BTN_FILE = "true_btn.png";
	private static final String WIDE_BTN_FILE = "wide_btn.png";
	private static final String WIDE_BTN_SEL_FILE = "wide_btn_sel.png";
	private static final String THIN_BTN_SEL_FILE = "thin_btn_sel.png";

	/**
	 * The size classes are compared with <=, so their order matters: 0 is smallest and 2 is
	 * largest.
	 */
	public static final int SCREEN_SIZE_5_5_INCH = 0;
	public static final int SCREEN_SIZE_7_INCH = 1;
	public static final int SCREEN_SIZE_10_INCH = 2;

	private static BJCAAnySignConfigManager instance;
	private static final String ROUND_PEN_CAP_FILE = "aa_round_pen_cap.png";
	private static final String PEN_FILE = "supersign_pen.png";
	private static final String ACROSS_MI_BG_FILE = "supersign_across_mi_bj.png";
	private static final String DELETE_BTN_FILE = "delete_btn.png";
	private static final String DELETE_SQUARE_BTN_FILE = "delete_btn_square.png";
	private static final String ANYSIGN_BACK_FILE = "anysignback.png";
	private static final String DELETE_DOUBLE_FILE = "delete_double.png";
	private static final String MIZIGE_DOUBLEVIEW_FILE = "mizige_doubleview.png";
	/**
	 * Zip asset that holds every image entry read by loadDrawable.
	 */
	private final String assetName = "BJCAAnySignSignatureCore.data";
	/**
	 * Baseline dpi at which one dp equals one pixel.
	 */
	private static final int BASE_DENSITY = 160;
	private BJCAAnySignConfigManager(Context context) {
		
		// Keeps the application context rather than the one passed in.
		this.appContext = context.getApplicationContext();
		initDisplay();
		this.drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	private boolean reconfigPending = false;

	/**
	 * Package-private so ConfigTopUpdater can write it; stays -1 until that runnable runs.
	 */
	int visibleTop = -1;

	private static final int floatToInt(float f) {
		return (int) f;
	}

	/**
	 * Returns the cached drawable if its soft reference is still alive. Otherwise it opens the
	 * zip, scans for an entry whose name equals filename exactly, reads it whole and decodes it.
	 * Returns null, and caches nothing, when the entry is missing or an IOException occurs.
	 */
	private Drawable loadDrawable(String filename) {
		try {
			SoftReference<Drawable> drawableRef = this.drawableCache
					.get(filename);
			if (drawableRef != null) {
				Drawable drawable = drawableRef.get();
				// The garbage collector may have cleared a soft reference, in which case the image
				// is loaded again.
				if (drawable != null) {
					return drawable;
				}
			}
			AssetManager aManager = this.appContext.getAssets();

			InputStream inputStream = aManager.open(assetName);
			// 使用ZipInputStream解压图片文件
			ZipInputStream zipIStream = new ZipInputStream(inputStream);
			// 获取ZipEntry， ZipEntry代表的是zip文件中的一个实体，文件或者文件夹。
			ZipEntry zipentry = null;
			// 用来存储图片二进制数据
			byte[] buffer = null;
			while ((zipentry = zipIStream.getNextEntry()) != null) {
				String filepathName = zipentry.getName();
				if (filepathName.equals(filename)) {
					// 读取图片中数据
					int byteread = 0;
					// 每次读取字节数
					byte[] tmpbuffer = new byte[1024];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// 读取该图片字节数，并存储在tmpbuffer中。
					while ((byteread = zipIStream.read(tmpbuffer, 0, 1024)) != -1) {
						// 将字节缓冲tmpbuffer中的前byteread个字节写入ByteArrayOutputStream
						bos.write(tmpbuffer, 0, byteread);
					}
					bos.flush();

					buffer = bos.toByteArray();
					// Stops at the first matching entry.
					break;
				}
			}
			// 当前文件处理完毕
			zipIStream.close();
			Drawable dw = null;
			// A null buffer means no entry matched, so null is returned.
			if (buffer != null) {
				BitmapFactory.Options options = this.decodeOptions;
				
				if (appContext != null) {
					// Size classes 0 and 1 decode at the image's own pixel size. Class 2 uses
					// decodeOptions, which scale from 160 dpi to the device dpi, so a 100px image
					// becomes 200px at 320 dpi.
					if (this.deviceSizeClass <= 1) {
						dw = new BitmapDrawable(appContext.getResources(),
								BitmapFactory.decodeByteArray(buffer, 0, buffer.length, null));
					} else {
						dw = new BitmapDrawable(appContext.getResources(),
								BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options));
					}
				} else {
					if (this.deviceSizeClass <= 1) {
						dw = new BitmapDrawable(BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length, null));
					} else {
						dw = new BitmapDrawable(BitmapFactory.decodeByteArray(buffer, 0,
								buffer.length, options));
					}
				}
				// Keyed by entry name, so later calls reuse the drawable while memory allows.
				this.drawableCache.put(filename, new SoftReference<Drawable>(dw));
			}
			return dw;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) this.appContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		double screenInches = 0;
		// Physical diagonal in inches: for example, 1080x1920 pixels at 400 dpi on both axes gives
		// sqrt(2.7² + 4.8²), about 5.5.
		screenInches = Math.sqrt(Math.pow(this.screenWidth / dm.xdpi, 2)
				+ Math.pow(this.screenHeight / dm.ydpi, 2));
		// When the reported xdpi or ydpi is below the threshold for the density bucket, the bucket
		// dpi replaces them. For example, 1280x800 at bucket 160 gives sqrt(8² + 5²), about 9.4.
		if (dm.densityDpi == 160) {
			if (dm.xdpi < 120 || dm.ydpi < 120) {
				screenInches = Math.sqrt(Math.pow(this.screenWidth / 160, 2)
						+ Math.pow(this.screenHeight / 160, 2));
			}
		} else if (dm.densityDpi == 240) {
			if (dm.xdpi < 160 || dm.ydpi < 160) {
				screenInches = Math.sqrt(Math.pow(this.screenWidth / 240, 2)
						+ Math.pow(this.screenHeight / 240, 2));
			}
		} else if (dm.densityDpi == 320) {
			if (dm.xdpi < 240 || dm.ydpi < 240) {
				screenInches = Math.sqrt(Math.pow(this.screenWidth / 320, 2)
						+ Math.pow(this.screenHeight / 320, 2));
			}
		} else if (dm.densityDpi == 480) {
			if (dm.xdpi < 320 || dm.ydpi < 320) {
				screenInches = Math.sqrt(Math.pow(this.screenWidth / 480, 2)
						+ Math.pow(this.screenHeight / 480, 2));
			}
		} else if (dm.densityDpi == 640) {
			if (dm.xdpi < 480 || dm.ydpi < 480) {
				screenInches = Math.sqrt(Math.pow(this.screenWidth / 640, 2)
						+ Math.pow(this.screenHeight / 640, 2));
			}
		}

		// GIONEE GN5007 / GN5007L 固定按7寸设备处理
		int sizeClass;
		if("GIONEE GN5007".equals(Build.MODEL)||"GIONEE GN5007L".equals(Build.MODEL)){
			sizeClass = 1;
		}
		else if (screenInches > 7.5D) {
			sizeClass = 2;
		} else {
			if (screenInches < 6D) {
				sizeClass = 0;
			} else{
				sizeClass = 1;
			}
		}

		this.deviceSizeClass = sizeClass;
		
		// Runs after the size class is known and on every re-measure, so decodeOptions always
		// match the current dpi.
		applyDensity(dm.densityDpi);

		if ((this.appContext instanceof Activity)) {
			Window w = ((Activity) this.appContext).getWindow();
			View v = w.findViewById(Window.ID_ANDROID_CONTENT);
			// Posted to the content view so the visible frame is read later, when that view runs
			// queued work, rather than during this call.
			v.post(new ConfigTopUpdater(this, w));
		}
		this.reconfigPending = false;
	}
	
	/**
	 * For example, 480 dpi gives a dp-to-pixel ratio of 3.0 and a densityScale of about 1.73, its
	 * square root. The options mark source images as 160 dpi and target the device dpi.
	 */
	private void applyDensity(int densityDpi) {
		this.densityDpi = densityDpi;
		this.dpToPixelRatio = (densityDpi / (float) BASE_DENSITY);
		this.densityScale = Math.pow(dpToPixelRatio, 0.5);
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		localOptions.inDensity = BASE_DENSITY;
		localOptions.inScreenDensity = densityDpi;
		localOptions.inTargetDensity = densityDpi;
		this.decodeOptions = localOptions;
	}

	/**
	 * Uses the same zip scan as loadDrawable but returns the raw bytes of the first entry with
	 * that name, or null when none matches.
	 */
	private byte[] readAssetEntry(String assetPath, String entryName)
			throws IOException {
		InputStream inputStream = this.appContext.getAssets().open(
				assetPath);
		ZipInputStream zipInputStream = new ZipInputStream(
				inputStream);
		ZipEntry entry = null;
		byte[] data = null;
		while ((entry = zipInputStream.getNextEntry()) != null) {
			if (entry.getName().equals(entryName)) {
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				int read;
				while ((read = zipInputStream.read(buffer, 0, 1024)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				outputStream.flush();
				data = outputStream.toByteArray();
				break;
			}
		}
		zipInputStream.close();
		return data;
	}

	/**
	 * Re-measures the display and drops every cached drawable by replacing the map.
	 */
	private void reset() {
		initDisplay();
		this.drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * Lasts only until the next initDisplay, which every getInstance and setContext call runs.
	 */
	private void setDeviceSizeClass(int n) {
		this.deviceSizeClass = n;
	}

	private BitmapFactory.Options decodeOptions;
	private double densityScale = 1.0;
	private int densityDpi = 0;
	/**
	 * The first call needs a non-null context because the constructor reads it. Later calls may
	 * pass null and keep the previous context, but after recycle a non-null context is needed
	 * again because initDisplay uses appContext. Each call re-measures the display.
	 */
	public static BJCAAnySignConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (BJCAAnySignConfigManager.class) {
				if (instance == null) {
					instance = new BJCAAnySignConfigManager(context);
				}
			}
		}
		if (context != null){
			instance.appContext = context.getApplicationContext();
		}
		instance.initDisplay();
		return instance;
	}

	private Context appContext;
	private Context ownerContext;
	/**
	 * The field initializer is overwritten by initDisplay in the constructor.
	 */
	private int deviceSizeClass = SCREEN_SIZE_10_INCH;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Soft references let the garbage collector reclaim images under memory pressure; clearBuffer
	 * and reset empty the cache.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache;
	private SoftReference<Bitmap> bitmapBuffer;
	private SoftReference<Bitmap> spareBitmap;
	private Object hintSerial;

	private float dpToPixelRatio = 1;

	public void checkNeedReConfig() {

	};

	/**
	 * The held bitmap is recycled and the reference is dropped only if the bitmap is still alive.
	 */
	public void clearBuffer() {
		if (this.drawableCache != null)
			this.drawableCache.clear();
		if (this.bitmapBuffer != null) {
			Bitmap bitmap = this.bitmapBuffer.get();
			if (bitmap != null) {
				bitmap.recycle();
				this.bitmapBuffer = null;
			}
		}
	}

	/**
	 * Unrounded; for example, 3 dp at a ratio of 1.5 gives 4.5.
	 */
	public float dipToPixel(float dip) {
		return dip * this.dpToPixelRatio;
	}

	/**
	 * Rounds half up for positive values: 3 dp at 1.5 gives 4.5 + 0.5, truncated to 5.
	 */
	public int dipToPixel(int dip) {
		return (int) (dip * this.dpToPixelRatio + 0.5F);
	}

	public Drawable getAARoundPenCap() {
		return loadDrawable(ROUND_PEN_CAP_FILE);
	}

	public Drawable getDoubleViewBack() {
		return loadDrawable(ANYSIGN_BACK_FILE);
	}

	public Drawable getDoubleViewDelete() {
		return loadDrawable(DELETE_DOUBLE_FILE);
	}

	public Drawable getDoubleViewMizige() {
		return loadDrawable(MIZIGE_DOUBLEVIEW_FILE);
	}

	public float getDpToPixalRatio() {
		return this.dpToPixelRatio;
	}

	/**
	 * Classes 0 and 1 return px unchanged. Class 2 treats the value as dp, so 20 at 320 dpi gives
	 * 40.
	 */
	public int getFitPxSize(int px) {
		if (this.deviceSizeClass <= 1) {
			return px;
		}
		return dipToPixel(px);
	}

	public Drawable getRowClearBtn() {
		return loadDrawable(CLEAR_BTN_FILE);
	}

	public int getScreenHeightPixals() {
		return this.screenHeight;
	}

	public int getScreenWidthPixals() {
		return this.screenWidth;
	}

	public Drawable getSuperSignAcrossMiBackground() {
		return loadDrawable(ACROSS_MI_BG_FILE);
	}

	public Drawable getSuperSignDeleteSigned() {
		return loadDrawable(DELETE_BTN_FILE);
	}

	public Drawable getSuperSignDeleteSquareSigned() {
		return loadDrawable(DELETE_SQUARE_BTN_FILE);
	}

	public Drawable getSuperSignPen() {
		return loadDrawable(PEN_FILE);
	}

	public Drawable getWhiteBackBtn() {
		return loadDrawable(BACK_BTN_FILE);
	}

	public Drawable getWhiteBlackBtn() {
		return loadDrawable(BLACK_BTN_FILE);
	}

	public Drawable getWhiteBlackBtnSel() {
		return loadDrawable(BLACK_BTN_SEL_FILE);
	}

	public Drawable getWhiteClearBtn() {
		return loadDrawable(NCLEAR_BTN_FILE);
	}

	public Drawable getWhiteClearSel() {
		return loadDrawable(CLEAR_SELECT_FILE);
	}

	public Drawable getWhiteMiddleBtn() {
		return loadDrawable(MIDDLE_BTN_FILE);
	}

	public Drawable getWhiteMiddleSEL() {
		return loadDrawable(MIDDLE_BTN_SEL_FILE);
	}

	public Drawable getWhiteRedBtn() {
		return loadDrawable(RED_BTN_FILE);
	}

	public Drawable getWhiteRedSEL() {
		return loadDrawable(RED_BTN_SEL_FILE);
	}

	public Drawable getWhiteSignBackImage() {
		return loadDrawable(SIGN_BACK_IMAGE_FILE);
	}

	public Drawable getWhiteThinBtn() {
		return loadDrawable(THIN_BTN_FILE);
	}

	public Drawable getWhiteThinBtnSel() {
		return loadDrawable(THIN_BTN_SEL_FILE);
	}

	public Drawable getWhiteTrueBtn() {
		return loadDrawable(TRUE_BTN_FILE);
	}

	public Drawable getWhiteWideBtn() {
		return loadDrawable(WIDE_BTN_FILE);
	}

	public Drawable getWhiteWideBtnSel() {
		return loadDrawable(WIDE_BTN_SEL_FILE);
	}

	public boolean isBelow7InchDevice() {
		return this.deviceSizeClass <= SCREEN_SIZE_7_INCH;
	}

	/**
	 * Afterwards loadDrawable and initDisplay need a context again, set through setContext or
	 * getInstance with a non-null context.
	 */
	public void recycle() {
		clearBuffer();
		this.appContext = null;
		this.ownerContext = null;
	}

	public void setBitmapBuffer(Bitmap newBitmap) {
		// Drops the old soft reference without recycling its bitmap, unlike clearBuffer.
		if (this.bitmapBuffer != null)
			this.bitmapBuffer.clear();
		this.bitmapBuffer = new SoftReference<Bitmap>(newBitmap);
	}

	/**
	 * The context must be non-null; the display is re-measured for it.
	 */
	public void setContext(Context context) {
		this.appContext = context.getApplicationContext();
		this.initDisplay();
	}

	public void setHintSerial(Object hintSerial) {
		this.hintSerial = hintSerial;
	}
}
