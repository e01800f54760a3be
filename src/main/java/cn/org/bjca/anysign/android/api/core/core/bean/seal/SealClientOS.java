/*
 * JSON bean of the device's OS details, read from android.os.Build when each instance is created;
 * ServicePack is always "None".
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import android.os.Build;

import com.google.gson.annotations.Expose;

public class SealClientOS {
	@Expose
	public String Name = Build.BRAND+" "+Build.BOARD+" "+Build.DEVICE;

	@Expose
	public String Edition = Build.ID;

	@Expose
	public String ServicePack = "None";

	@Expose
	public String Version = Build.VERSION.RELEASE;

	@Expose
	public String OSArch = Build.CPU_ABI;
}
