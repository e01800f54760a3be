/*
 * Loads the camera and audio screens' button and background images from PNG entries inside a zip
 * asset, decoding each into a BitmapDrawable. One shared instance, obtained through getInstance,
 * holds the application context and a map from entry or state-list name to soft references, so
 * decoded drawables are reused until the garbage collector reclaims them. loadDrawable checks that
 * map first and falls back to readZipEntry, which scans the archive for the entry. The state-list
 * getters fetch a cached or new StateListDrawable by name and add their image states to it only
 * while it reports no current drawable.
 */
package cn.org.bjca.anysign.android.api.plugin.putils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceLoader {
	private SoftReference<Bitmap> cachedBitmap, cachedBitmapAlt;
	/**
	 * Keys are either zip entry names such as camera_shoot.png or state-list names. Values are
	 * soft references, so an entry can be cleared under memory pressure, and the next lookup then
	 * rebuilds it.
	 */
	private HashMap<String, SoftReference<Drawable>> drawableCache;
	/**
	 * The constructor, getInstance and setContext store the application context here; release sets
	 * it to null. Loading needs it to be non-null, because readZipEntry calls getAssets on it.
	 */
	private Context context;
	private String assetName;
	/**
	 * Created once, lazily, by getInstance.
	 */
	private static ResourceLoader INSTANCE;
	/**
	 * State-list constants are used only as cache keys; the .png constants are entry names looked
	 * up inside the zip asset.
	 */
	private static final String CAMERA_SHOOT_STATE_LIST = "state_list_camera_shoot";
	private static final String CAMERA_SHOOT_IMAGE = "camera_shoot.png";
	private static final String CAMERA_SHOOT_PRESSED_IMAGE = "camera_shoot_pressed.png";
	private static final String CAMERA_SWITCH_STATE_LIST = "state_list_camera_switch";
	private static final String CAMERA_SWITCH_IMAGE = "camera_switch.png";
	private static final String CAMERA_SWITCH_PRESSED_IMAGE = "camera_switch_pressed.png";
	private static final String CAMERA_CLOSE_STATE_LIST = "state_list_camera_close";
	private static final String CAMERA_CLOSE_IMAGE = "camera_close.png";
	private static final String CAMERA_CLOSE_PRESSED_IMAGE = "camera_close_pressed.png";
	private static final String PHOTO_OK_IMAGE = "photo_btn_ok.png";
	private static final String PHOTO_RESHOOT_IMAGE = "photo_btn_reshoot.png";
	private static final String PREVIEW_OK_STATE_LIST = "state_list_preview_btn_bg_ok";
	private static final String PREVIEW_RESHOOT_STATE_LIST = "state_list_preview_btn_bg_reshoot";
	private static final String PHOTO_BG_IMAGE = "photo_btn_bg.png";
	private static final String PHOTO_BG_PRESSED_IMAGE = "photo_btn_bg_pressed.png";
	private static final String AUDIO_BACKGROUND_IMAGE = "audio_background.png";
	private static final String AUDIO_RECORDING_IMAGE = "audio_btn_recording.png";
	private static final String AUDIO_STOP_RECORDING_IMAGE = "audio_btn_stoprecording.png";
	private static final String AUDIO_PLAY_IMAGE = "audio_btn_play.png";
	private static final String AUDIO_STOP_PLAY_IMAGE = "audio_btn_stopplay.png";
	private static final String AUDIO_SAVE_BTN_IMAGE = "audio_btn_save.png";

	/**
	 * Private, so instances come only from getInstance. The context must be non-null here, or the
	 * call to getApplicationContext throws.
	 */
	private ResourceLoader(Context context) {
		this.context = context.getApplicationContext();
		this.drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 获得状态改变按钮
	 * 
	 * @return 按钮drawable
	 */
	private StateListDrawable getCameraShootDrawable() {
		StateListDrawable stateListDrawable = this.getStateListDrawable(CAMERA_SHOOT_STATE_LIST);
		// States are added only while the list reports no current drawable, as a list just created
		// by getStateListDrawable does. A cached list that was filled earlier is returned as it
		// is.
		if (stateListDrawable.getCurrent() == null) {
			// A negated attribute id matches a view in which that state is off. StateListDrawable
			// picks the first entry that matches. For example, a pressed view skips this first
			// entry and matches the second, which shows camera_shoot_pressed.png.
			int statePressed = -android.R.attr.state_pressed;
			stateListDrawable.addState(new int[] { statePressed }, this.loadDrawable(CAMERA_SHOOT_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(CAMERA_SHOOT_PRESSED_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.loadDrawable(CAMERA_SHOOT_PRESSED_IMAGE));
			stateListDrawable.addState(StateSet.WILD_CARD, this.loadDrawable(CAMERA_SHOOT_IMAGE));
		}
		return stateListDrawable;
	}

	/**
	 * 获得状态改变按钮
	 * 
	 * @return 按钮drawable
	 */
	private StateListDrawable getCameraSwitchDrawable() {
		StateListDrawable stateListDrawable = this.getStateListDrawable(CAMERA_SWITCH_STATE_LIST);
		if (stateListDrawable.getCurrent() == null) {
			int statePressed = -android.R.attr.state_pressed;
			stateListDrawable.addState(new int[] { statePressed }, this.loadDrawable(CAMERA_SWITCH_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(CAMERA_SWITCH_PRESSED_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.loadDrawable(CAMERA_SWITCH_PRESSED_IMAGE));
			stateListDrawable.addState(StateSet.WILD_CARD, this.loadDrawable(CAMERA_SWITCH_IMAGE));
		}
		return stateListDrawable;
	}

	/**
	 * 获得状态改变按钮
	 * 
	 * @return 按钮drawable
	 */
	private StateListDrawable getCameraCloseDrawable() {
		StateListDrawable stateListDrawable = this.getStateListDrawable(CAMERA_CLOSE_STATE_LIST);
		// This list gets no StateSet.WILD_CARD entry, unlike the shoot, switch and preview lists.
		if (stateListDrawable.getCurrent() == null) {
			int statePressed = -android.R.attr.state_pressed;
			stateListDrawable.addState(new int[] { statePressed }, this.loadDrawable(CAMERA_CLOSE_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(CAMERA_CLOSE_PRESSED_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.loadDrawable(CAMERA_CLOSE_PRESSED_IMAGE));
		}
		return stateListDrawable;
	}

	/**
	 * @return 确定状态改变按钮
	 */
	public final Drawable getPhotoOkDrawable() {
		// A plain BitmapDrawable with no pressed state. It is null when the entry is missing or
		// cannot be read.
		return this.loadDrawable(PHOTO_OK_IMAGE);
	}

	/**
	 * @return 重拍状态改变按钮
	 */
	public final Drawable getPhotoReshootDrawable() {
		return this.loadDrawable(PHOTO_RESHOOT_IMAGE);
	}

	/**
	 * @return 确定状态改变按钮
	 */
	private StateListDrawable getPreviewOkDrawable() {
		StateListDrawable stateListDrawable = getStateListDrawable(PREVIEW_OK_STATE_LIST);
		// Uses the same PHOTO_BG images as the reshoot list but is cached under its own key. The
		// two buttons therefore get separate StateListDrawable objects that hold the same cached
		// BitmapDrawables whenever those are still in the cache.
		if (stateListDrawable.getCurrent() == null) {
			int statePressed = -android.R.attr.state_pressed;
			stateListDrawable.addState(new int[] { statePressed }, this.loadDrawable(PHOTO_BG_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(PHOTO_BG_PRESSED_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.loadDrawable(PHOTO_BG_PRESSED_IMAGE));
			stateListDrawable.addState(StateSet.WILD_CARD, this.loadDrawable(PHOTO_BG_IMAGE));
		}
		return stateListDrawable;
	}

	/**
	 * @return 重拍状态改变按钮
	 */
	public final StateListDrawable getPreviewReshootDrawable() {
		StateListDrawable stateListDrawable = this.getStateListDrawable(PREVIEW_RESHOOT_STATE_LIST);
		if (stateListDrawable.getCurrent() == null) {
			int statePressed = -android.R.attr.state_pressed;
			stateListDrawable.addState(new int[] { statePressed }, this.loadDrawable(PHOTO_BG_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.loadDrawable(PHOTO_BG_PRESSED_IMAGE));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.loadDrawable(PHOTO_BG_PRESSED_IMAGE));
			stateListDrawable.addState(StateSet.WILD_CARD, this.loadDrawable(PHOTO_BG_IMAGE));
		}
		return stateListDrawable;
	}

	/**
	 * @return 录音界面背景
	 */
	private Drawable getAudioBackgroundDrawable() {
		return this.loadDrawable(AUDIO_BACKGROUND_IMAGE);
	}

	/**
	 * @return 未录音时按钮图标
	 */
	private Drawable getAudioRecordingDrawable() {
		return this.loadDrawable(AUDIO_RECORDING_IMAGE);
	}

	/**
	 * @return 录音过程中按钮图标
	 */
	private Drawable getAudioStopRecordingDrawable() {
		return this.loadDrawable(AUDIO_STOP_RECORDING_IMAGE);
	}

	/**
	 * @return 音频播放按钮图标
	 */
	private Drawable getAudioPlayDrawable() {
		return this.loadDrawable(AUDIO_PLAY_IMAGE);
	}

	/**
	 * @return 播放时按钮图标
	 */
	private Drawable getAudioStopPlayDrawable() {
		return this.loadDrawable(AUDIO_STOP_PLAY_IMAGE);

	}

	/**
	 * @return 音频保存按钮图标
	 */
	private Drawable getAudioSaveDrawable() {
		return this.loadDrawable(AUDIO_SAVE_BTN_IMAGE);
	}

	/**
	 * @param asset
	 *            资源包中的文件名
	 * @return 图片Drawable
	 */
	private Drawable loadDrawable(String asset) {
		try {
			Drawable drawable = null;
			// Both a missing map entry and a reference the collector has cleared fall through to
			// reading the zip again.
			SoftReference<Drawable> reference = drawableCache.get(asset);
			if (reference != null && (drawable = reference.get()) != null) { return drawable; }
			// Every cache miss opens the asset and scans the archive from its first entry.
			byte[] buffer = readZipEntry("XSSP.data", asset);
			if (buffer != null) { drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(buffer, 0, buffer.length)); }
			// When the entry is absent, drawable stays null and nothing is cached, so the next
			// call searches the archive again.
			if (drawable != null) { drawableCache.put(asset, new SoftReference<Drawable>(drawable)); }
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param context
	 *            上下文对象
	 * @return 单例模式资源管理实例
	 */
	public static ResourceLoader getInstance(Context context) {
		// The outer test skips the lock once the instance exists. The inner test stops two threads
		// that both saw null from each creating an instance.
		if (ResourceLoader.INSTANCE == null) {
			synchronized (ResourceLoader.class) {
				if (ResourceLoader.INSTANCE == null) {
					ResourceLoader.INSTANCE = new ResourceLoader(context);
				}
			}
		}
		// Each later call with a non-null context replaces the stored context with that context's
		// application context. A null context is accepted only after the instance exists, since
		// the constructor dereferences it.
		if (context != null) {
			ResourceLoader.INSTANCE.context = context.getApplicationContext();
		}
		return ResourceLoader.INSTANCE;
	}

	/**
	 * @param zipName
	 *            zip文件名
	 * @param asset
	 *            asset文件路径
	 * @return 文件数据
	 * @throws IOException
	 *             文件读取异常
	 */
	private byte[] readZipEntry(String zipName, String asset) throws IOException {
		InputStream inputStream;
		// The loop body runs at most once: it either returns the entry's bytes or breaks after the
		// last entry. AssetManager.open throws IOException for a missing asset.
		for (inputStream = context.getAssets().open(zipName); inputStream != null; ) {
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			byte[] buffer = new byte[1024];
			// Entries are examined in archive order, and the first one whose name equals asset
			// exactly is returned.
			for (ZipEntry zipEntry; (zipEntry = zipInputStream.getNextEntry()) != null; ) {
				String fileName = zipEntry.getName();
				// Any entry name containing ../ ends the whole search with an IOException, even
				// when that entry comes before the wanted one and is not the one asked for.
				if (fileName.contains("../")) { throw new IOException("unSecurity ZipFile！"); }
				if (fileName.equals(asset)) {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					// Copies the entry in 1024-byte chunks. Here read returns -1 at the end of the
					// current entry, not at the end of the archive.
					for (int readEffect; (readEffect = zipInputStream.read(buffer, 0, 1024)) != -1; ) {
						byteArrayOutputStream.write(buffer, 0, readEffect);
					}
					byteArrayOutputStream.flush();
					// buffer is reused to hold the result, so the whole entry must fit in memory.
					buffer = byteArrayOutputStream.toByteArray();
					zipInputStream.close();
					return buffer;
				}
			}
			// No entry matched. Closing the zip stream also closes the asset stream beneath it.
			zipInputStream.close();
			break;
		}
		return null;
	}

	/**
	 * Retrieves a cached StateListDrawable.
	 * 
	 * @param name
	 *            the name of the StateListDrawable.
	 */
	private StateListDrawable getStateListDrawable(final String name) {
		// The cast assumes name is used only as a state-list key. If a BitmapDrawable were stored
		// under the same key, the cast would throw ClassCastException.
		final SoftReference<Drawable> reference = this.drawableCache.get(name);
		if (reference != null) {
			StateListDrawable stateListDrawable = (StateListDrawable) reference.get();
			if (stateListDrawable != null) { return stateListDrawable; }
		}
		// Cached while still empty. The caller then fills this same object, so the cached
		// reference sees the added states.
		StateListDrawable stateListDrawable = new StateListDrawable();
		this.drawableCache.put(name, new SoftReference<Drawable>(stateListDrawable));
		return stateListDrawable;
	}

	/**
	 * @param contexts
	 *            上下文对象
	 */
	private void setContext(Context contexts) {
		this.context = contexts.getApplicationContext();
	}

	/**
	 * @return 单例模式资源管理实例
	 */
	private static ResourceLoader peekInstance() {
		return ResourceLoader.INSTANCE;
	}

	/**
	 * 重置资源管理
	 */
	@SuppressWarnings ("unused")
	private void resetCache() {
		// Drawables already handed out stay usable; only later lookups reload from the zip.
		this.drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 清空缓存资源
	 */
	@SuppressWarnings ("unused")
	private void clearCache() {
		HashMap<String, SoftReference<Drawable>> cache = this.drawableCache;
		if (cache != null) { cache.clear(); }
	}

	/**
	 * 释放缓存
	 */
	@SuppressWarnings ("unused")
	private void release() {
		HashMap<String, SoftReference<Drawable>> cache = this.drawableCache;
		if (cache != null) { cache.clear(); }
		// After this, a new context must be supplied through getInstance or setContext before
		// anything else is loaded.
		this.context = null;
	}
}
