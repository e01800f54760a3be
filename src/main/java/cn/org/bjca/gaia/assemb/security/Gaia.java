/*
 * Hands out cryptographic-device providers by name, building each one on first request and caching
 * it in a static ConcurrentHashMap so later requests for the same name reuse that object.
 * getInstance(ProviderEnum) lazily creates the one factory, then runs initProvider and
 * openProvider for the enum's name. Callers holding the factory can call those two themselves, but
 * openProvider succeeds only after initProvider has cached that name. The JE name gets
 * JeProvider.getInstance(), and the other four recognised names get a CommonJni built from that
 * same name.
 */
package cn.org.bjca.gaia.assemb.security;

import cn.org.bjca.gaia.assemb.base.CommonJni;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.base.JeProvider;
import cn.org.bjca.gaia.assemb.enums.ProviderEnum;
import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 密码设备工厂类
 */
public class Gaia {

    /**
     * BJCA SO加密设备应用名称
     */
    public static final String BJCA_SO_PROVIDER  = "BJCASO";
    /**
     * BJCA JE加密设备应用名称
     */
    public static final String BJCA_JE_PROVIDER  = "BJCAJE"; 
    /**
     * 三未信安智能密码钥匙设备应用名称
     */
    public static final String SANSEC_CARD_PROVIDER = "SANSEC_CARD";
    /**
     * 飞天智能密码钥匙设备应用名称
     */
    public static final String FISHMAN_CARD_PROVIDER = "FISHMAN_CARD";
    /**
     * BJCA智能密码钥匙设备应用名称
     */
    public static final String BJCA_CARD_PROVIDER = "BJCA_CARD";
    
    /**
     * 实例化标示
     */
    private static volatile Gaia gaia = null;
    /**
     * 已加载的密码设备对象列表
     */
    private static ConcurrentHashMap<String, GaiaProvider> providerTable = new ConcurrentHashMap<String, GaiaProvider>();

    /**
     * 构造函数
     */
    private Gaia() {

    }
    
    /**
     * 初始化密码设备并获取密码设备实例
     * @param secureMode 密码设备类型
     * @return GaiaProvider设备实例
     * @throws PkiException 错误异常
     */
    public static synchronized GaiaProvider getInstance(ProviderEnum secureMode) throws PkiException {
        // Being static synchronized, this holds the Gaia.class lock, the same monitor as the
        // double-checked block in getInstance(), so the two creation paths cannot build two
        // factories at once.
        if (gaia ==  null) {
            gaia = new Gaia();
        }
        if (gaia.initProvider(secureMode.getName())) {
            return gaia.openProvider(secureMode.getName());
        } else {
            throw new PkiException("11000001", "初始化加密设备失败 " + secureMode.getName());
        }
    }
    
    /**
     * 获取密码设备工厂类实例
     * @return Gaia密码设备工厂类实例
     */
    public static Gaia getInstance() {
        // The first check skips locking once the factory exists; volatile on the field lets other
        // threads see the published instance before they reach the second check.
        if (gaia ==  null) {
            synchronized (Gaia.class) {
                if (gaia ==  null) {
                    gaia = new Gaia();
                }
            }
        }
        return gaia;
    }
    
    /**
     * 加载密码设备
     * @param providerName 密码设备类型
     * @return 加载结果 true | false
     * @throws PkiException 错误异常
     */
    public boolean initProvider(String providerName) throws PkiException {
        
        try {
            // A name already in the table returns true at once without creating another provider,
            // so repeated getInstance calls hand back the first object built for that name.
            if (providerTable.containsKey(providerName)) {
                return true;
            }
            if (BJCA_JE_PROVIDER.equals(providerName)) {
                JeProvider provider = JeProvider.getInstance();
                providerTable.put(providerName, provider);
                return true;
            } else if (BJCA_SO_PROVIDER.equals(providerName)) {
                CommonJni provider = new CommonJni(BJCA_SO_PROVIDER);
                providerTable.put(providerName, provider);
                return true;
            } else if (SANSEC_CARD_PROVIDER.equals(providerName)) {
                CommonJni provider = new CommonJni(SANSEC_CARD_PROVIDER);
                providerTable.put(providerName, provider);
                return true;
            } else if (FISHMAN_CARD_PROVIDER.equals(providerName)) {
                CommonJni provider = new CommonJni(FISHMAN_CARD_PROVIDER);
                providerTable.put(providerName, provider);
                return true;
            } else if (BJCA_CARD_PROVIDER.equals(providerName)) {
                CommonJni provider = new CommonJni(BJCA_CARD_PROVIDER);
                providerTable.put(providerName, provider);
                return true;
            } else {
                throw new PkiException("11000001", "初始化加密设备失败 不支持的Provider类型 " + providerName);
            }
        } catch (Exception e) {
            // Every failure is rewrapped here with code 11000001 and the original as cause,
            // including the unsupported-name PkiException thrown just above and any error from
            // constructing a provider.
            throw new PkiException("11000001", "初始化加密设备失败 " + providerName, e);
        }
    }
    
    /**
     * 获取已加载的密码设备
     * @param providerName 密码设备名称
     * @return 密码设备
     * @throws PkiException 错误异常
     */
    public GaiaProvider openProvider(String providerName) throws PkiException {
        // Only the cache is consulted, so an unknown or never-initialised name gives code 11000002
        // rather than a null result.
        GaiaProvider provider = providerTable.get(providerName);
        if (provider == null) {
            throw new PkiException("11000002", "密码设备未进行初始化 " + providerName);
        }
        return provider;
    }
}
