package cn.org.bjca.anysign.plugins;

import cn.org.bjca.anysign.android.R3.api.BioType;

/**
 * Receives the evidence recorded through R3 SignatureAPI; permission denials are not reported to it.
 */
public interface FdRecorderStatusListener {

	/**
	 * Same callbacks as RecordStatusListener, without onPermissionDenied.
	 */
	void onDataSaved(int cid, Object data, BioType bioType);

	void onStopRecording(int cid);

	void onStartRecording(int cid);
}
