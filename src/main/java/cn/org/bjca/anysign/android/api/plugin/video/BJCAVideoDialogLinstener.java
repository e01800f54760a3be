/*
 * Callbacks for the end-of-take dialog: rerecord or save the clip.
 */
package cn.org.bjca.anysign.android.api.plugin.video;

public interface BJCAVideoDialogLinstener {
    public void onRerecording();
    public void onSave();
}
