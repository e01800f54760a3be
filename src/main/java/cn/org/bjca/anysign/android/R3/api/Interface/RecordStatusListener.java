package cn.org.bjca.anysign.android.R3.api.Interface;

import cn.org.bjca.anysign.android.R3.api.BioType;

/**
 * Receives the evidence recorded through R3 SignatureAPI and the state of the recording.
 */
public interface RecordStatusListener {

	/**
	 * data is untyped; bioType says which kind of evidence it holds for this cid.
	 */
	void onDataSaved(int cid, Object data, BioType bioType);

	void onStopRecording(int cid);

	void onStartRecording(int cid);

	void onPermissionDenied(int cid);
}
