/*
 * Keeps the state of one seal-signing session in a single shared instance: the seal sign objects,
 * identity records, the seal original, a transaction id and an OnSealSignResultListener. Producers
 * store values through the setters, and the signing flow reads them back from the same instance.
 * clearAll resets everything except the listener.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.core.bean.seal.SealOriginal;
import cn.org.bjca.anysign.android.api.core.utils.identity.IdentityRecord;

import java.util.ArrayList;

/**
 * memory cache to set and transport the seal signature resource.
 */
public class AnySignSealMemcache {

    private static volatile AnySignSealMemcache instance;

    private AnySignSealMemcache() {
    }

    /**
     * Created lazily under the class lock and cleared once on creation; later calls return the
     * same object.
     */
    public synchronized static AnySignSealMemcache getInstance() {
        if (instance == null) {
            instance = new AnySignSealMemcache();
            instance.clearAll();
        }
        return instance;
    }


    private ArrayList<SealSignObj> sealSignObjs = new ArrayList<SealSignObj>();

    private ArrayList<IdentityRecord> identityObjs = new ArrayList<IdentityRecord>();

    private OnSealSignResultListener listener;


    private String transId;

    protected String getTransId() {
        return transId;
    }

    protected void setOnSignatureResultListener(OnSealSignResultListener onSignatureResultListener) {
        this.listener = onSignatureResultListener;
    }

    protected void setTransId(String transId) {
        this.transId = transId;
    }

    private SealOriginal original;


    protected SealOriginal getOriginal() {
        return original;
    }

    protected void setOriginal(SealOriginal original) {
        this.original = original;
    }


    /**
     * Returns the live list, so items added through it are held until clearAll empties it.
     */
    protected ArrayList<SealSignObj> getSealSignObjs() {
        return sealSignObjs;
    }

    public void clearAll() {
        this.sealSignObjs.clear();
        this.transId = null;
        this.original = null;
        this.identityObjs.clear();
    }

    public ArrayList<IdentityRecord> getIdenfityObjs() {
        return identityObjs;
    }

    public OnSealSignResultListener getOnSignatureResultListener() {
        return listener;
    }


    /**
     * Replaces the list reference. clearAll then clears this new list, and lists that callers
     * fetched earlier stay as they were.
     */
    public void setIdenfityObjs(ArrayList<IdentityRecord> identityObjs) {
        this.identityObjs = identityObjs;
    }


}
