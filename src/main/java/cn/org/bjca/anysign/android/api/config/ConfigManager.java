/*
 * Singleton that measures the screen, sorts it into one of three size types by physical diagonal,
 * derives density ratios, and loads UI images from zip archives in the app's assets. getInstance
 * creates the instance and re-measures on every call, so size type, density and bitmap decode
 * options stay current. Image getters go through loadDrawable or loadPictureDrawable, which read
 * an entry with readAssetEntry and keep the decoded Drawable in a soft-reference cache shared with
 * the state-list getters. The status-bar height is written either by a posted DisplayFrameUpdater
 * or from the platform dimension. The class also checks the host package's manifest against
 * ActivityList and PermissionList.
 */
package cn.org.bjca.anysign.android.api.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ConfigManager {

    private static ConfigManager sharedInstance;

    private Context context;
    /**
     * Cleared at the end of each successful refreshScreenMetrics; checkNeedReConfig re-measures
     * only while this is true.
     */
    private boolean needReConfig = false;
    /**
     * Starts at the 10-inch type, so until a measurement succeeds, images decode with density
     * options and sizes are scaled as dp.
     */
    private int screenSizeType = SCREEN_SIZE_10_INCH;

    /**
     * Both archives are opened from assets on every uncached read; this one also carries the
     * XSS.config properties entry.
     */
    private String assetDataFile = "XSS.data";
    private String pictureDataFile = "XSSP.data";
    private BitmapFactory.Options decodeOptions;
    /**
     * One map serves plain images from both archives and the state lists, keyed only by entry or
     * state-list name, so the names share one namespace. Soft values let the collector drop
     * bitmaps under memory pressure, after which the next getter call decodes them again.
     */
    private HashMap<String, SoftReference<Drawable>> drawableCache;
    private SoftReference<Bitmap> bitmapBufferRef;
    private SoftReference<Bitmap> spareBitmapRef;
    private Object hintSerial;

    private String SERVER_CERT_KEY = "SERVER_CERT";
    private int screenWidth;
    private int screenHeight;
    /**
     * Stays 0, with a ratio of 1.0 and a scale of 1.0, until applyDensity runs.
     */
    private int deviceDensity = 0;
    private float dpToPixelRatio = 1.0f;
    private double densityScale = 1.0;
    /**
     * Package-private so DisplayFrameUpdater can write it; -1 means it has not been measured yet.
     */
    int statusBarHeight = -1;

    private static final String PEN_IMAGE = "pen.png";
    private static final String OK_IMAGE = "ok.png";
    private static final String CANCEL_IMAGE = "cancel.png";
    private static final String CLEAR_IMAGE = "clear.png";
    private static final String ERASER_IMAGE = "eraser.png";
    private static final String ERASER_PRESSED_IMAGE = "eraser_pressed.png";
    private static final String PEN_PRESSED_IMAGE = "pen_pressed.png";
    private static final String OK_PRESSED_IMAGE = "ok_pressed.png";
    private static final String CANCEL_PRESSED_IMAGE = "cancel_pressed.png";
    private static final String DOODLE_FRAME_IMAGE = "doodle_frame.png";
    private static final String DELETE_IMAGE = "delete.png";
    private static final String DELETE_PH_IMAGE = "delete_ph.png";
    private static final String DELETE_PRESSED_IMAGE = "delete_pressed.png";
    private static final String GRID_DELETE_IMAGE = "grid_delete.png";
    private static final String GRID_DELETE_PRESSED_IMAGE = "grid_delete_p.png";
    private static final String SCROLL_UP_IMAGE = "scroll_up.png";
    private static final String SCROLL_UP_PRESSED_IMAGE = "scroll_up_pressed.png";
    private static final String SCROLL_DOWN_IMAGE = "scroll_down.png";
    private static final String SCROLL_DOWN_PRESSED_IMAGE = "scroll_down_pressed.png";
    private static final String BUBBLE_IMAGE = "bubble.png";

    /**
     * The size types are ordered, so a test such as <= SCREEN_SIZE_7_INCH selects both of the
     * smaller classes.
     */
    public static final int SCREEN_SIZE_5_5_INCH = 0;
    public static final int SCREEN_SIZE_7_INCH = 1;
    public static final int SCREEN_SIZE_10_INCH = 2;

    private static final String CAMERA_SHOOT_STATE_LIST = "state_list_camera_shoot";
    private static final String CAMERA_SHOOT_IMAGE = "camera_shoot.png";
    private static final String CAMERA_SHOOT_PRESSED_IMAGE = "camera_shoot_pressed.png";

    private static final String CAMERA_SWITCH_STATE_LIST = "state_list_camera_switch";
    private static final String CAMERA_SWITCH_IMAGE = "camera_switch.png";
    private static final String CAMERA_SWITCH_PRESSED_IMAGE = "camera_switch_pressed.png";

    private static final String CAMERA_CLOSE_STATE_LIST = "state_list_camera_close";
    private static final String CAMERA_CLOSE_IMAGE = "camera_close.png";
    private static final String CAMERA_CLOSE_PRESSED_IMAGE = "camera_close_pressed.png";

    private static final String PHOTO_BTN_OK_IMAGE = "photo_btn_ok.png";
    private static final String PHOTO_BTN_RESHOOT_IMAGE = "photo_btn_reshoot.png";
    private static final String PREVIEW_BTN_OK_STATE_LIST = "state_list_preview_btn_bg_ok";
    private static final String PREVIEW_BTN_RESHOOT_STATE_LIST = "state_list_preview_btn_bg_reshoot";

    private static final String PHOTO_BTN_BG_IMAGE = "photo_btn_bg.png";
    private static final String PHOTO_BTN_BG_PRESSED_IMAGE = "photo_btn_bg_pressed.png";
    private static final String AUDIO_BACKGROUND_IMAGE = "audio_background.png";
    private static final String AUDIO_BTN_RECORDING_IMAGE = "audio_btn_recording.png";
    private static final String AUDIO_BTN_STOP_RECORDING_IMAGE = "audio_btn_stoprecording.png";
    private static final String AUDIO_BTN_PLAY_IMAGE = "audio_btn_play.png";
    private static final String AUDIO_BTN_STOP_PLAY_IMAGE = "audio_btn_stopplay.png";
    private static final String AUDIO_BTN_SAVE_IMAGE = "audio_btn_save.png";

    private static final String CLOSE_CIRCLE_IMAGE = "btn_close_circle.png";
    private static final String BJCA_TIANBG_IMAGE = "bjca_tianbg.png";
    private static final String BJCA_DELETE_IMAGE = "bjca_delete.png";
    private static final String BJCA_BLUE_BG_IMAGE = "bjca_blue_bg.png";

    /**
     * Multiplied in after the pixel-to-dp division in pixelToPt.
     */
    private static final float PT_SCALE = 0.45f;
    /**
     * Lower edge of the density band that getFlexablePxSize leaves unscaled on the smaller size
     * types.
     */
    private static final int BASE_DENSITY = 160;

    private static final String SINGLE_BACKGROUND_IMAGE = "single_background_small.png";
    private static final String MULTIPLE_BACKGROUND_IMAGE = "multiple_background.png";
    private static final String TEXT_BG_IMAGE = "text_bg.png";
    private static final String MULTIPLE_BACKGROUND_SCROLL_IMAGE = "multiple_background_scroll.jpg";

    private static final String CONFIG_FILE_NAME = "XSS.config";

    /**
     * Stores the application context, which outlives any single Activity; the argument must be
     * non-null because it is dereferenced here. The constructor measures the screen before the
     * drawable cache exists, and refreshScreenMetrics does not touch the cache.
     */
    private ConfigManager(Context context) {
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    private static final int floatToInt(float value) {
        return (int) value;
    }

    /**
     * Reads the XSS.config entry from the asset archive on every call and loads it as properties
     * decoded through GbkProperties. Returns null when the entry is absent, when the key is
     * absent, or when reading fails with an IOException.
     */
    private String readConfigProperty(String key) {
        try {
            byte[] configBytes = readAssetEntry(assetDataFile, CONFIG_FILE_NAME);
            if (configBytes != null) {
                GbkProperties props = new GbkProperties();
                InputStream is = new ByteArrayInputStream(configBytes);
                props.load(is);
                String value = props.getProperty(key);
                return value != null ? value : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-reads display metrics from the window manager, then sets size type, density values and
     * status-bar height in that order. Any exception is logged only if it carries a message,
     * leaves needReConfig unchanged, and keeps whatever fields were already assigned before the
     * failure.
     */
    private void refreshScreenMetrics() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // Classify the device by its physical screen diagonal in inches
            double widthInches = screenWidth / metrics.xdpi;
            // Example: 1080x1920 pixels at 400 dpi on both axes gives 2.7 and 4.8 inches, a
            // diagonal of about 5.51, so the 5.5-inch type; 1280x800 at 160 dpi gives 8 and 5
            // inches, a diagonal of about 9.43, so the 10-inch type.
            double heightInches = screenHeight / metrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

            // Diagonals above 7.5 count as 10-inch, those below 6.0 as 5.5-inch, and 6.0 through
            // 7.5 inclusive as 7-inch.
            int sizeType = SCREEN_SIZE_10_INCH;
            if (diagonalInches > 7.5) {
                sizeType = SCREEN_SIZE_10_INCH;
            } else if (diagonalInches < 6.0) {
                sizeType = SCREEN_SIZE_5_5_INCH;
            } else {
                sizeType = SCREEN_SIZE_7_INCH;
            }
            setScreenSize(sizeType);

            // Density is applied after the size type is known; loadDrawable only uses the decode
            // options built here on the 10-inch type.
            applyDensity(metrics.densityDpi);

            // An Activity context lets the content view post a DisplayFrameUpdater that reads the
            // visible frame once the view has been laid out. Any other context takes the platform
            // status-bar dimension at once.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Window window = activity.getWindow();
                View target = window.findViewById(android.R.id.content);
                target.post(new DisplayFrameUpdater(this, window));
            } else {
                statusBarHeight = getSystemBarHeight();
            }

            needReConfig = false;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                AnySignLogger.w_full(e.getMessage());
            }
        }
    }

    /**
     * Example: density 320 gives a dp ratio of 2.0 and a density scale of sqrt(2.0), about 1.414.
     * Density 120 gives 0.75 and about 0.866.
     */
    private void applyDensity(int density) {
        deviceDensity = density;
        dpToPixelRatio = (float) density / 160.0f;
        densityScale = Math.pow(dpToPixelRatio, 0.5);
        // Marking the source as 160 dpi and the target as the device density makes BitmapFactory
        // scale decoded images; at 320 dpi, a 50-pixel image decodes to 100 pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = 160;
        opts.inScreenDensity = density;
        opts.inTargetDensity = density;
        decodeOptions = opts;
    }

    /**
     * Opens the named asset archive and scans its entries in order, returning the bytes of the
     * first entry whose name matches exactly. Returns null when no entry matches. Throws
     * IOException when the asset cannot be opened or read, or when a scanned entry name contains
     * "../".
     */
    private byte[] readAssetEntry(String archiveName, String entryName) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream is = assets.open(archiveName);
        ZipInputStream zis = new ZipInputStream(is);
        byte[] buf = new byte[1024];
        byte[] result = null;
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            String name = entry.getName();
            // Reject entries that try to escape the archive root
            if (name.contains("../")) {
                throw new IOException("unSecurity ZipFile！");
            }
            if (!name.equals(entryName)) continue;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int count;
            // Copies the current entry 1024 bytes at a time until ZipInputStream reports the
            // entry's end with -1.
            while ((count = zis.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, count);
            }
            bos.flush();
            result = bos.toByteArray();
            // Stops at the first match, so a later entry with the same name is never read.
            break;
        }
        zis.close();
        return result;
    }

    /**
     * Returns the cached Drawable if its soft reference still holds one; otherwise decodes the
     * entry from the main archive and caches it. Returns null, without caching, when the entry is
     * absent or reading fails.
     */
    private Drawable loadDrawable(String fileName) {
        try {
            SoftReference<Drawable> cached = drawableCache.get(fileName);
            if (cached != null) {
                Drawable d = cached.get();
                if (d != null) return d;
            }
            byte[] data = readAssetEntry(assetDataFile, fileName);
            if (data != null) {
                BitmapFactory.Options opts = decodeOptions;
                Drawable result;
                if (context != null) {
                    // On the 5.5-inch and 7-inch types the bitmap decodes without options, at its
                    // stored pixel size. Only the 10-inch type applies the density scaling from
                    // applyDensity.
                    if (screenSizeType <= SCREEN_SIZE_7_INCH) {
                        result = new BitmapDrawable(
                            context.getResources(),
                            BitmapFactory.decodeByteArray(data, 0, data.length, null));
                    } else {
                        result = new BitmapDrawable(
                            context.getResources(),
                            BitmapFactory.decodeByteArray(data, 0, data.length, opts));
                    }
                } else if (screenSizeType <= SCREEN_SIZE_7_INCH) {
                    result = new BitmapDrawable(
                        BitmapFactory.decodeByteArray(data, 0, data.length, null));
                } else {
                    result = new BitmapDrawable(
                        BitmapFactory.decodeByteArray(data, 0, data.length, opts));
                }
                // A newer result replaces any entry whose soft reference was cleared.
                drawableCache.put(fileName, new SoftReference<>(result));
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void init() {
        refreshScreenMetrics();
        drawableCache = new HashMap<>();
    }

    private void setScreenSize(int sizeType) {
        screenSizeType = sizeType;
    }

    /**
     * Works exactly like loadDrawable but reads from the picture archive. Its results go into the
     * same cache, so an image name present in both archives is served by whichever loader filled
     * the cache first.
     */
    private Drawable loadPictureDrawable(String fileName) {
        try {
            SoftReference<Drawable> cached = drawableCache.get(fileName);
            if (cached != null) {
                Drawable d = cached.get();
                if (d != null) return d;
            }
            byte[] data = readAssetEntry(pictureDataFile, fileName);
            if (data != null) {
                BitmapFactory.Options opts = decodeOptions;
                Drawable result;
                if (context != null) {
                    if (screenSizeType <= SCREEN_SIZE_7_INCH) {
                        result = new BitmapDrawable(
                            context.getResources(),
                            BitmapFactory.decodeByteArray(data, 0, data.length, null));
                    } else {
                        result = new BitmapDrawable(
                            context.getResources(),
                            BitmapFactory.decodeByteArray(data, 0, data.length, opts));
                    }
                } else if (screenSizeType <= SCREEN_SIZE_7_INCH) {
                    result = new BitmapDrawable(
                        BitmapFactory.decodeByteArray(data, 0, data.length, null));
                } else {
                    result = new BitmapDrawable(
                        BitmapFactory.decodeByteArray(data, 0, data.length, opts));
                }
                drawableCache.put(fileName, new SoftReference<>(result));
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the cached state list, or creates an empty one and caches it at once so callers can
     * populate it in place. Only this method may store under these keys, because a cached value of
     * another Drawable type would fail the cast.
     */
    private StateListDrawable getStateListDrawable(String key) {
        SoftReference<Drawable> cached = drawableCache.get(key);
        if (cached != null) {
            StateListDrawable d = (StateListDrawable) cached.get();
            if (d != null) return d;
        }
        StateListDrawable sld = new StateListDrawable();
        drawableCache.put(key, new SoftReference<>((Drawable) sld));
        return sld;
    }

    /**
     * The first call must pass a non-null context, since the constructor dereferences it. Every
     * later call replaces the context when one is given and re-measures the screen, so the
     * returned instance reflects the current display.
     */
    public static ConfigManager getInstance(Context context) {
        if (sharedInstance == null) {
            synchronized (ConfigManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new ConfigManager(context);
                }
            }
        }
        if (context != null) {
            sharedInstance.context = context.getApplicationContext();
        }
        // Re-measuring on every call keeps the size type and density current even when no context
        // is passed.
        sharedInstance.refreshScreenMetrics();
        return sharedInstance;
    }

    /**
     * A cheap way to re-measure only while a previous measurement has not completed.
     */
    public void checkNeedReConfig() {
        if (needReConfig) {
            refreshScreenMetrics();
        }
    }

    /**
     * Empties the drawable cache and recycles the held bitmaps. A buffer reference is dropped only
     * when its bitmap was still reachable; a reference already cleared by the collector stays in
     * place but yields null.
     */
    public void clearBuffer() {
        if (drawableCache != null) {
            drawableCache.clear();
        }
        if (bitmapBufferRef != null) {
            Bitmap b = bitmapBufferRef.get();
            if (b != null) {
                b.recycle();
                bitmapBufferRef = null;
            }
        }
        if (spareBitmapRef != null) {
            Bitmap b = spareBitmapRef.get();
            if (b != null) {
                b.recycle();
                spareBitmapRef = null;
            }
        }
    }

    /**
     * Exact conversion without rounding; at ratio 1.5, 10 dp gives 15.0 pixels.
     */
    public float dipToPixel(float dip) {
        return dip * dpToPixelRatio;
    }

    /**
     * Rounds half up for non-negative input; at ratio 1.5, 15 dp gives 22.5 + 0.5 = 23.0, so 23
     * pixels.
     */
    public int dipToPixel(int dip) {
        return (int)(dpToPixelRatio * dip + 0.5f);
    }

    /**
     * statusBarHeight comes from the platform status bar dimension unless the context is an
     * Activity, where it is -1 until DisplayFrameUpdater runs.
     */
    public int getAppUsableAreaHeight() {
        // For a 1920-pixel-high screen with a 72-pixel status bar this gives 1848; with the unset
        // value -1 it gives 1921.
        return screenHeight - statusBarHeight;
    }

    public int getAppUsableAreaHeightFullScreen() {
        return screenHeight;
    }

    public Drawable getAudioBackground() {
        return loadPictureDrawable(AUDIO_BACKGROUND_IMAGE);
    }

    public Drawable getAudioBtnPlay() {
        return loadPictureDrawable(AUDIO_BTN_PLAY_IMAGE);
    }

    public Drawable getAudioBtnRecording() {
        return loadPictureDrawable(AUDIO_BTN_RECORDING_IMAGE);
    }

    public Drawable getAudioBtnSave() {
        return loadPictureDrawable(AUDIO_BTN_SAVE_IMAGE);
    }

    public Drawable getAudioBtnStopPlay() {
        return loadPictureDrawable(AUDIO_BTN_STOP_PLAY_IMAGE);
    }

    public Drawable getAudioBtnStopRecording() {
        return loadPictureDrawable(AUDIO_BTN_STOP_RECORDING_IMAGE);
    }

    /**
     * Returns null when no buffer was set, when the collector has cleared it, or after clearBuffer
     * dropped it.
     */
    public Bitmap getBitmapBuffer() {
        return bitmapBufferRef != null ? bitmapBufferRef.get() : null;
    }

    public Drawable getBubble() {
        return loadDrawable(BUBBLE_IMAGE);
    }

    /**
     * States are added only when getCurrent() reports no drawable, which a freshly created empty
     * list does, so each cached list is filled once. StateListDrawable uses the first entry whose
     * states match, so the unpressed image serves every state without the pressed flag.
     */
    public StateListDrawable getCameraCloseBtn() {
        StateListDrawable btn = getStateListDrawable(CAMERA_CLOSE_STATE_LIST);
        if (btn.getCurrent() == null) {
            btn.addState(new int[] { -android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_CLOSE_IMAGE));
            btn.addState(new int[] { android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_CLOSE_PRESSED_IMAGE));
            btn.addState(new int[] { android.R.attr.state_focused }, loadPictureDrawable(CAMERA_CLOSE_PRESSED_IMAGE));
        }
        return btn;
    }

    /**
     * Same build-once pattern as the close button, with a trailing wildcard entry that reuses the
     * normal image.
     */
    public StateListDrawable getCameraShootBtn() {
        StateListDrawable btn = getStateListDrawable(CAMERA_SHOOT_STATE_LIST);
        if (btn.getCurrent() == null) {
            btn.addState(new int[] { -android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_SHOOT_IMAGE));
            btn.addState(new int[] { android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_SHOOT_PRESSED_IMAGE));
            btn.addState(new int[] { android.R.attr.state_focused }, loadPictureDrawable(CAMERA_SHOOT_PRESSED_IMAGE));
            btn.addState(StateSet.WILD_CARD, loadPictureDrawable(CAMERA_SHOOT_IMAGE));
        }
        return btn;
    }

    public StateListDrawable getCameraSwitchBtn() {
        StateListDrawable btn = getStateListDrawable(CAMERA_SWITCH_STATE_LIST);
        if (btn.getCurrent() == null) {
            btn.addState(new int[] { -android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_SWITCH_IMAGE));
            btn.addState(new int[] { android.R.attr.state_pressed }, loadPictureDrawable(CAMERA_SWITCH_PRESSED_IMAGE));
            btn.addState(new int[] { android.R.attr.state_focused }, loadPictureDrawable(CAMERA_SWITCH_PRESSED_IMAGE));
            btn.addState(StateSet.WILD_CARD, loadPictureDrawable(CAMERA_SWITCH_IMAGE));
        }
        return btn;
    }

    public Drawable getCancel() {
        return loadDrawable(CANCEL_IMAGE);
    }

    public Drawable getCancelP() {
        return loadDrawable(CANCEL_PRESSED_IMAGE);
    }

    public Drawable getClear() {
        return loadDrawable(CLEAR_IMAGE);
    }

    public Drawable getClose_circle() {
        return loadDrawable(CLOSE_CIRCLE_IMAGE);
    }

    public Drawable getDelete() {
        return loadDrawable(DELETE_IMAGE);
    }

    public Drawable getDeleteP() {
        return loadDrawable(DELETE_PRESSED_IMAGE);
    }

    public Drawable getDelete_ph() {
        return loadDrawable(DELETE_PH_IMAGE);
    }

    public int getDeviceDensity() {
        return deviceDensity;
    }

    public Drawable getDoodleFrameWork() {
        return loadDrawable(DOODLE_FRAME_IMAGE);
    }

    public float getDpToPixalRatio() {
        return dpToPixelRatio;
    }

    public Drawable getEraser() {
        return loadDrawable(ERASER_IMAGE);
    }

    public Drawable getEraserP() {
        return loadDrawable(ERASER_PRESSED_IMAGE);
    }

    /**
     * Smaller size types return the value unchanged; the 10-inch type treats it as dp. At ratio
     * 1.5, 20 becomes 30.
     */
    public float getFitPxSize(float size) {
        if (screenSizeType <= SCREEN_SIZE_7_INCH) {
            return size;
        }
        return dipToPixel(size);
    }

    public int getFitPxSize(int size) {
        if (screenSizeType <= SCREEN_SIZE_7_INCH) {
            return size;
        }
        return dipToPixel(size);
    }

    /**
     * On the smaller size types, densities from 160 up to 239 return the size unchanged, densities
     * below 160 scale it linearly as dp, and densities of 240 or more scale it by the square root
     * of the dp ratio. Example: at 480 dpi the ratio is 3.0, so 100 becomes (int)(100 x 1.732) =
     * 173; at 120 dpi, 100 becomes 75. The 10-inch type always scales linearly.
     */
    public int getFlexablePxSize(int size) {
        int density = deviceDensity;
        if (screenSizeType <= SCREEN_SIZE_7_INCH) {
            if (BASE_DENSITY <= density && density < 240) {
                return size;
            }
            return density <= BASE_DENSITY 
                ? dipToPixel(size) 
                : (int)((double) size * densityScale);
        }
        return dipToPixel(size);
    }

    public Drawable getGridDelete() {
        return loadDrawable(GRID_DELETE_IMAGE);
    }

    public Drawable getGridDeleteP() {
        return loadDrawable(GRID_DELETE_PRESSED_IMAGE);
    }

    public Object getHintSerial() {
        return hintSerial;
    }

    public Drawable getMultiBackgroundScroll() {
        return loadDrawable(MULTIPLE_BACKGROUND_SCROLL_IMAGE);
    }

    public Drawable getMultipleBackground() {
        return loadDrawable(MULTIPLE_BACKGROUND_IMAGE);
    }

    public Drawable getOK() {
        return loadDrawable(OK_IMAGE);
    }

    public Drawable getOKP() {
        return loadDrawable(OK_PRESSED_IMAGE);
    }

    public Drawable getPen() {
        return loadDrawable(PEN_IMAGE);
    }

    public Drawable getPenP() {
        return loadDrawable(PEN_PRESSED_IMAGE);
    }

    /**
     * Shares its two background images with getPicPreviewBtnOkBg but is cached under its own key,
     * so the two buttons get separate state-list objects.
     */
    public StateListDrawable getPicPreviewBtnCalcelBg() {
        StateListDrawable btn = getStateListDrawable(PREVIEW_BTN_RESHOOT_STATE_LIST);
        if (btn.getCurrent() == null) {
            btn.addState(new int[] { -android.R.attr.state_pressed }, loadPictureDrawable(PHOTO_BTN_BG_IMAGE));
            btn.addState(new int[] { android.R.attr.state_pressed }, loadPictureDrawable(PHOTO_BTN_BG_PRESSED_IMAGE));
            btn.addState(new int[] { android.R.attr.state_focused }, loadPictureDrawable(PHOTO_BTN_BG_PRESSED_IMAGE));
            btn.addState(StateSet.WILD_CARD, loadPictureDrawable(PHOTO_BTN_BG_IMAGE));
        }
        return btn;
    }

    public StateListDrawable getPicPreviewBtnOkBg() {
        StateListDrawable btn = getStateListDrawable(PREVIEW_BTN_OK_STATE_LIST);
        if (btn.getCurrent() == null) {
            btn.addState(new int[] { -android.R.attr.state_pressed }, loadPictureDrawable(PHOTO_BTN_BG_IMAGE));
            btn.addState(new int[] { android.R.attr.state_pressed }, loadPictureDrawable(PHOTO_BTN_BG_PRESSED_IMAGE));
            btn.addState(new int[] { android.R.attr.state_focused }, loadPictureDrawable(PHOTO_BTN_BG_PRESSED_IMAGE));
            btn.addState(StateSet.WILD_CARD, loadPictureDrawable(PHOTO_BTN_BG_IMAGE));
        }
        return btn;
    }

    public int getScreenHeightPixals() {
        return screenHeight;
    }

    public int getScreenSize() {
        return screenSizeType;
    }

    public int getScreenWidthPixals() {
        return screenWidth;
    }

    public Drawable getScrollDown() {
        return loadDrawable(SCROLL_DOWN_IMAGE);
    }

    public Drawable getScrollDownPressed() {
        return loadDrawable(SCROLL_DOWN_PRESSED_IMAGE);
    }

    public Drawable getScrollUp() {
        return loadDrawable(SCROLL_UP_IMAGE);
    }

    public Drawable getScrollUpPressed() {
        return loadDrawable(SCROLL_UP_PRESSED_IMAGE);
    }

    /**
     * Read from the configuration entry on every call; null when the key or the entry is missing.
     */
    public String getServerCert() {
        return readConfigProperty(SERVER_CERT_KEY);
    }

    public Drawable getSingleBackground() {
        return loadDrawable(SINGLE_BACKGROUND_IMAGE);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is not found.
     */
    public int getSystemBarHeight() {
        if (context != null) {
            try {
                Resources res = context.getResources();
                int id = res.getIdentifier("status_bar_height", "dimen", "android");
                if (id > 0) {
                    return res.getDimensionPixelSize(id);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // Fallback used when there is no context, no such dimension, or the lookup throws; at
        // ratio 2.0 this is 96 pixels.
        return dipToPixel(48);
    }

    public Drawable getTWOWORD_BLUE_BG() {
        return loadDrawable(BJCA_BLUE_BG_IMAGE);
    }

    public Drawable getTWOWORD_DELETE() {
        return loadDrawable(BJCA_DELETE_IMAGE);
    }

    public Drawable getTWOWORD_TBG() {
        return loadDrawable(BJCA_TIANBG_IMAGE);
    }

    public Drawable getTextBackground() {
        return loadDrawable(TEXT_BG_IMAGE);
    }

    /**
     * Returns each name from ActivityList.activities that is not declared as an activity of this
     * package, in list order. Any failure, such as a null context, is printed and returns the
     * names collected so far.
     */
    public ArrayList<String> getUndeclaredActivities() {
        ArrayList<String> result = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] declared = pi.activities;
            String[] required = ActivityList.activities;
            int reqLen = required.length;
            for (int i = 0; i < reqLen; i++) {
                boolean found = false;
                // A package declaring no activities leaves the array null, and then every required
                // name is reported.
                if (declared != null) {
                    for (ActivityInfo ai : declared) {
                        if (ai.name.equals(required[i])) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    result.add(required[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same check as getUndeclaredActivities, against the package's requested permissions; a null
     * array means none were requested, so all five listed permissions are reported.
     */
    public ArrayList<String> getUnsupportedPermissions() {
        ArrayList<String> result = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] declared = pi.requestedPermissions;
            String[] required = PermissionList.permissions;
            int reqLen = required.length;
            for (int i = 0; i < reqLen; i++) {
                boolean found = false;
                if (declared != null) {
                    for (String perm : declared) {
                        if (perm.equals(required[i])) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    result.add(required[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isBelow7InchDevice() {
        return screenSizeType <= SCREEN_SIZE_7_INCH;
    }

    /**
     * The threshold is 1920 x 1080, so a 1080x1920 screen qualifies and a 720x1280 one does not.
     */
    public boolean isFHDScreenRes() {
        return screenWidth * screenHeight >= 2073600;
    }

    /**
     * Accepts 20 to 39 and 200 to 399 inclusive; for example, 25 and 300 are true, while 40 and
     * 199 are false.
     */
    public boolean isSignDataType(int dataType) {
        return (dataType >= 20 && dataType <= 39) || (dataType >= 200 && dataType <= 399);
    }

    /**
     * Adds 1 before truncating; at ratio 2.0, 300 pixels gives 150 + 1 = 151, so an exact result
     * always comes out one higher.
     */
    public int pixelToDp(int px) {
        return floatToInt((float) px / dpToPixelRatio + 1.0f);
    }

    /**
     * At ratio 2.0, 300 pixels gives 150 x 0.45 + 1 = 68.5, which truncates to 68.
     */
    public int pixelToPt(int px) {
        return floatToInt((float) px / dpToPixelRatio * PT_SCALE + 1.0f);
    }

    /**
     * After this, setContext or getInstance with a non-null context must run before any
     * archive-backed getter, because readAssetEntry dereferences context.
     */
    public void recycle() {
        clearBuffer();
        context = null;
    }

    /**
     * Clears the previous soft reference without recycling its bitmap; only clearBuffer recycles.
     */
    public void setBitmapBuffer(Bitmap bitmap) {
        if (bitmapBufferRef != null) {
            bitmapBufferRef.clear();
        }
        bitmapBufferRef = new SoftReference<>(bitmap);
    }

    /**
     * Re-measures right away; the argument must be non-null.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
        refreshScreenMetrics();
    }

    public void setHintSerial(Object hintSerial) {
        this.hintSerial = hintSerial;
    }
}
