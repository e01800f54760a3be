/*
 * Holds the state of one signing session in a single process-wide instance: the signature,
 * comment, data, cachet, identity and original-content lists, a transaction id, a server config
 * string and the result listener. Callers fill it before a screen such as CommentActivity starts,
 * and that screen reads the same instance back through getInstance. The list getters hand out the
 * live lists, so anything added through them is seen by every later reader. The list setters swap
 * in a new list instead. clearAll resets the session but keeps the listener.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;

import java.util.ArrayList;

/**
 * memory cache to set and transport the signature resource to  CommentActivity etc.
 */
public class AnySignMemcache {

    private static volatile AnySignMemcache instance;

    private AnySignMemcache() {
    }

    /**
     * Creation is lazy and synchronized: the first call builds the instance and runs clearAll on
     * it, and every later call returns that same object.
     */
    public synchronized static AnySignMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignMemcache();
            instance.clearAll();
        }
        return instance;
    }


    private ArrayList<Signature> signatures = new ArrayList<>();
    private ArrayList<SignatureObj> signatureObjs = new ArrayList<>();

    private ArrayList<CommentObj> commentObjs = new ArrayList<>();
    private ArrayList<DataObj> datas = new ArrayList<>();
    private ArrayList<CachetObj> cachets = new ArrayList<>();
    private ArrayList<IdentityRecord> identityObjs = new ArrayList<>();
    private ArrayList<OriginalContent> originalContents = new ArrayList<>();

    private OnSignatureResultListener listener;


    private String transId;

    protected String getTransId() {
        return transId;
    }

    /**
     * The listener stays set across clearAll, so a new session has to set it again to replace the
     * old one.
     */
    protected void setOnSignatureResultListener(OnSignatureResultListener onSignatureResultListener) {
        this.listener = onSignatureResultListener;
    }

    protected void setTransId(String transId) {
        this.transId = transId;
    }

    private String serverConfig;

    protected String getServerConfig() {
        return serverConfig;
    }

    protected void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }

    protected ArrayList<CachetObj> getCachets() {
        return cachets;
    }

    /**
     * Empties the signature, comment, data, cachet and identity lists in place, so lists handed
     * out earlier by the getters are emptied too. The listener is not reset.
     */
    public void clearAll() {
        this.signatureObjs.clear();
        this.signatures.clear();
        this.commentObjs.clear();
        this.datas.clear();
        this.cachets.clear();
        this.identityObjs.clear();
        this.transId = null;
        this.serverConfig = null;
    }

    public ArrayList<CommentObj> getCommentObjs() {
        return commentObjs;
    }

    public ArrayList<DataObj> getDatas() {
        return datas;
    }

    public ArrayList<IdentityRecord> getIdenfityObjs() {
        return identityObjs;
    }

    public OnSignatureResultListener getOnSignatureResultListener() {
        return listener;
    }

    public ArrayList<OriginalContent> getOriginalContents() {
        return originalContents;
    }

    public ArrayList<SignatureObj> getSignatureObjs() {
        return signatureObjs;
    }

    public ArrayList<Signature> getSignatures() {
        return signatures;
    }


    /**
     * Replaces the list reference, so a list obtained earlier from getDatas no longer reflects the
     * cache.
     */
    public void setDatas(ArrayList<DataObj> datas) {
        this.datas = datas;
    }

    public void setCachets(ArrayList<CachetObj> cachets) {
        this.cachets = cachets;
    }

    public void setIdenfityObjs(ArrayList<IdentityRecord> identityObjs) {
        this.identityObjs = identityObjs;
    }

    public void setOriginalContents(ArrayList<OriginalContent> originalContents) {
        this.originalContents = originalContents;
    }
}
