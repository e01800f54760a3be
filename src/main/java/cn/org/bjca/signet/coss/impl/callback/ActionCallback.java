/*
 * Six callbacks for an action's outcome: success or failure codes, confirmation, dismissal, sign
 * completion details and privacy toggles.
 */
package cn.org.bjca.signet.coss.impl.callback;

public interface ActionCallback {
    void onSuccess(String errCode, String errMsg);

    void onConfirm();

    void onSignComplete(String caseId, String format, String methodCode, String sceneId);

    void onDismiss();

    void onPrivacyChanged(boolean enabled);

    void onFailure(String errCode, String errMsg);
}
