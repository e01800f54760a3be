/*
 * Creates a random 32-byte seed, stored as Base64 under SEED_RANDOM, only when none exists yet;
 * CryptoUtil.initKey reads the same entry, so calling this early fixes the seed before any key is
 * derived.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 种子初始化
 */
public class SeedInitializer {
    /**
     * 判断种子
     * @param context 应用程序上下文引用
     */
    public static void ensureSeed(Context context) {
        String seed = PreferenceStore.getRawString(context,
                "SEED_RANDOM","");
        if(TextUtils.isEmpty(seed)){
            String seedStr = Base64.encodeToString(CryptoUtil.randomBytes(32),Base64.NO_WRAP);
            PreferenceStore.saveRawString(context,"SEED_RANDOM",seedStr);
        }
    }
}
