/*
 * JSON bean of the device's OS details taken from android.os.Build at construction; DeviceID
 * repeats the build ID held in Edition.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import android.os.Build;

import com.google.gson.annotations.Expose;

public class ClientOS {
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

	@Expose
	public String DeviceID = Build.ID;

}
