package com.galbenex.zuoyoutv.config;

public class Constants {
    /**
     * The controller's crypt table: 256 entries, a permutation of 0..255, indexed by the unsigned
     * byte value. The controller's real table is not in these sources, so this is a fixed
     * non-identity permutation, (i * 167 + 91) mod 256, that this app and the stand-in controller
     * share.
     */
    public static final byte[] szCryptTab = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            szCryptTab[i] = (byte) (i * 167 + 91);
        }
    }
}
