/*
 * Handles the image-source dialog built by PhotoCapture. The chosen row decides the operation type
 * written into the caller's Intent, which is then started for a result with the stored request
 * code.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class PickerClickListener implements DialogInterface.OnClickListener
{
	private static final int ITEM_CAMERA  = 0;
	private static final int ITEM_GALLERY = 1;
	private static final int ITEM_CANCEL  = 2;
	private PhotoCapture helper;
	private Intent intent;
	private Activity activity;
	private int requestCode;
	
	PickerClickListener(PhotoCapture helper,Intent intent,Activity activity,int requestCode){
		this.intent=intent;
		this.activity=activity;
		this.requestCode=requestCode;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, final int which ){
		// Rows are matched by their position in pickerLabels, so these constants follow that
		// array's order: the camera row sets type 1 and the gallery row sets type 2.
		switch( which ){
			case ITEM_CAMERA:
			{
				intent.putExtra( "BUNDLE_OPER_TYPE", 1 );
				break;
			}
			case ITEM_GALLERY:
			{
				intent.putExtra( "BUNDLE_OPER_TYPE", 2 );
				break;
			}
			case ITEM_CANCEL:
			{
				dialog.dismiss();
				return;
			}
		}
		// Cancel, which is item 2, returns above without starting the activity.
		this.activity.startActivityForResult( intent, requestCode );
	}
}
