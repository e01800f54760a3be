/*
 * Carries one data item of a signing request: its content, hash, name, format and owning Cid, plus
 * local flags. Only the @Expose fields are written when Gson is set to honour that annotation, so
 * originalContent and the three boolean flags stay out of that output.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.bean.signature.PDFCrdRule;

import com.google.gson.annotations.Expose;

public class DataObj implements Cloneable {
    @Expose
    protected String Data = null;
    @Expose
    protected int Cid;

    /**
     * Names the hash algorithm, which is "SM3" unless changed.
     */
    @Expose
    public String DataHashAlg = "SM3";
    @Expose
    public String DataHash;
    @Expose
    public String Name;
    @Expose
    public String Format;
    public byte[] originalContent;

    public boolean nessesary = true;

    public boolean encodeToDataGram = false;
    /*
     *   是否保存原文件到ROM中
     */
    public boolean saveContentToRom = false;


    @Expose
    protected int OwnerCid;
    @Expose
    protected String PointHash;
    @Expose
    protected PDFCrdRule PDFCrdRule;


    public int getCid() {
        return Cid;
    }


    public String getData() {
        return Data;
    }

    public String getDataHash() {
        return DataHash;
    }

    /**
     * Returns the array itself, so changes the caller makes show in this object.
     */
    public byte[] getOriginalContent() {
        return originalContent;
    }


    public void setData(String data) {
        Data = data;
    }

    public void setDataHash(String dataHash) {
        DataHash = dataHash;
    }
}
