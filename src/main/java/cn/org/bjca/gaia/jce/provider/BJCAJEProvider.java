package cn.org.bjca.gaia.jce.provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;

/**
 * The pure Java JCA provider "BJCAJE": it publishes BouncyCastle's services (ciphers,
 * signatures, key generators, key stores, ...) under its own name.
 */
public class BJCAJEProvider extends Provider {

    public static final String PROVIDER_NAME = "BJCAJE";

    public BJCAJEProvider() {
        super(PROVIDER_NAME, "1.0", "BJCA pure Java provider (BouncyCastle services)");
        // Copies the entries of a new BouncyCastleProvider, so every service it lists resolves
        // under BJCAJE.
        putAll(new BouncyCastleProvider());
    }
}
