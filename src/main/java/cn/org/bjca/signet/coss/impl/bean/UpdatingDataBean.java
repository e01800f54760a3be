/*
 * Pairs a keyId string with a map from string keys to byte arrays.
 */
package cn.org.bjca.signet.coss.impl.bean;

import java.util.HashMap;

public class UpdatingDataBean {

    private String keyId;
    /**
     * The map and its arrays are shared by reference, so changes made through getRandomMap alter
     * this bean's own contents.
     */
    private HashMap<String, byte[]> randomMap;


    public String getKeyId() {
        return keyId;
    }

    public HashMap<String, byte[]> getRandomMap() {
        return randomMap;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setRandomMap(HashMap<String, byte[]> randomMap) {
        this.randomMap = randomMap;
    }
}
