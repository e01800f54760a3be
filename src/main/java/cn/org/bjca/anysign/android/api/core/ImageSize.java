/*
 * Holds a signature image's width and height as Gson-exposed fields. The fields are tagged with a
 * unit that defaults to dp, and their values are rewritten from pixel sizes through ConfigManager.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

import com.google.gson.annotations.Expose;

public class ImageSize {

    @Expose
    public String Unit = "dp";
    @Expose
    public int Width;
    @Expose
    public int Height;

    public ImageSize(int iWidth, int iHeight) {
        this.Width = iWidth;
        this.Height = iHeight;
    }

    /**
     * Only "dp" and "pt" trigger a conversion. Any other Unit leaves Width and Height exactly as
     * they were.
     */
    protected void convertPixels(ConfigManager cm, int signWidthPixels, int signHeightPixels) {
        if ("dp".equals(Unit)) {
            this.Width = cm.pixelToDp(signWidthPixels);
            this.Height = cm.pixelToDp(signHeightPixels);
        } else if ("pt".equals(Unit)) {
            this.Width = cm.pixelToPt(signWidthPixels);
            this.Height = cm.pixelToPt(signHeightPixels);
        }
    }

    /**
     * Stores the given sizes as they are, with no conversion, and only when Unit is dp or pt.
     */
    public void setCommentImageWH(ConfigManager cm, int iWidth, int iHeight) {
        if ("dp".equals(Unit) || "pt".equals(Unit)) {
            this.Width = iWidth;
            this.Height = iHeight;
        }
    }
}
