/*
 * Base carrier for one piece of signing evidence: type codes, owner, payload string, format, name
 * and flags. Fields marked @Expose are the ones Gson keeps when it is built to exclude unmarked
 * fields; the flags without the mark would be left out then.
 */
package cn.org.bjca.anysign.android.R3.api;

import com.google.gson.annotations.Expose;

/**
 * 为了提供传输其他数据类型以后的扩展性(例如传递视频，音频等数据類型)
 * 在SDK内部，可能会忽略此类数据。
 * 若使用者向UserContent中传入此数据，可能导致接口调用失败，或者传入的数据将被忽略。
 * 在SDK内部，这一块将根据传入的UserContent的类型作转型处理。
 */
public class DataObj implements Cloneable {
    protected static final int TYPE_PHOTO = 1;
    protected static final int TYPE_AUDIO = 2;
    protected static final int TYPE_VIDEO = 3;
    /**
     * 辅助验证服务器的机制。
     * 若此值设置错误，将不能正常通过服务器验证。
     */
    @Expose
    protected String PointHash;

    @Expose
    protected int OwnerCid = 0;


    /**
     * Starts as TYPE_PHOTO (1); MediaObj.autoAsignEvidenceType switches it to TYPE_AUDIO or
     * TYPE_VIDEO.
     */
    protected int evidenceType = 1;

    protected int evidenceIndex = 0;

    protected DataObj() {
    }

    /**
     * Sets all identifying fields at once; MediaObj's protected constructor passes its arguments
     * straight through to this one.
     */
    protected DataObj(int Cid, String Data, String Name, boolean Nessesary,
                      boolean encodeToDataGram) {

        this.Cid = Cid;
        this.Data = Data;
        this.Name = Name;
        this.nessesary = Nessesary;
        this.encodeToDataGram = encodeToDataGram;
    }

    /**
     * 其他类型的数据只允许被当做可选的证据。
     */
    public DataObj(int Cid, boolean encodeToDataGram) {
        // Data and Name stay null and nessesary keeps its false default.
        this.Cid = Cid;
        this.encodeToDataGram = encodeToDataGram;
    }
    
    /**
     * 此数据应该由内核库自动装配，技术支持如果看到这个字段是空或错误的，应该去核心库排查原因。
     */
    @Expose
    protected String Data = null;
    
    public String getData() {
        return this.Data;
    }
    
    @Expose
    public String Format;
    
    @Expose
    public boolean geoEnabled = false;
    
    @Expose
    public int Cid;
    
    public boolean nessesary = false;
    public boolean encodeToDataGram = false;
    
    /**
     * 此数据应该由内核库自动装配，技术支持如果看到这个字段是空或错误的，应该去核心库排查原因。
     */
    @Expose
    public String Name;
    
    /**
     * 默认为false。
     * 优化项。
     */
    public boolean saveContentToRom = false;
}
