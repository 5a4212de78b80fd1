/*
 * Decrypts a pay token in two stages. rsaDecrypt turns the Base64 token_key back into the AES key
 * text using the built-in RSA private key. aesDecrypt then uses that text as the key to open the
 * Base64 token_info. The calls must come in that order, because aesDecrypt needs the key that
 * rsaDecrypt returns. Both are stateless statics that pass any Base64, key or padding error up to
 * the caller.
 */
package com.bralatia.lianlian.iqiyi;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the game's pay token: token_key is the AES key, RSA (PKCS#1) encrypted with the app's
 * public key; token_info is the order, AES/ECB/PKCS5 encrypted with that key; both Base64.
 */
public class EncryptUtil {
    /** The app's RSA private key, PKCS#8, Base64. */
    private static final String PRIVATE_KEY =
              "MIICjlRGDNCNDdxdedgM9z2MMYLKWGOIGsAowiHiRwPMEyPHEYDIyQJSq92a8QbXuTWu5Fdzup4/YBwbMeIITA1VY4kRcK0n"
            + "uF8Qhsy969BfmHBpGxR7F8qzoUprn+DXYGHENuY1SM6nk3aMPOdl7jFfQnjBT919nD6SDqujiMDDMxjb38vY1P3B1lU/WUcU"
            + "K+LcuEVJ+20q+sA0dNHa/OI/wSuOUeLUVDLMlLEs71EI6eKztNtiUEqp8doTd6X7ojn5NCRIneFXiaGIPg/SH9W6UurLzYVX"
            + "DcO7iFxTfEgsObO9drSgOYu9KJ5nlL86PwikgN8sD4XdDTTvAN2G1E8/BR5Hk2lKV3N32rJMKqmDC37lkRkxMx25/unCr9a3"
            + "+w2Bz/IXm7uOzkGvXOJKPGT4NyyfxQggCsd84vekvxcXr81moweGN1juXqiqFA2mf2YyPzmHnqBXxehXV43b67zrpcW6CsEY"
            + "wtPQIXreIaBXDWUFJeHizQmMpo5p7FApp5a4pSGYO4rk4A/65SyHNdSw/6hI2ysNJ7MruFxaNU7syfgkKo04IOc2rDkOOSVR"
            + "TAq5QsMNX5Vh6B8SCdZUtoKkVHMVSFTpHpU2KhYKXdh5T69nPS1+3FdrLtKL8ViIzk8/8gVaPGzY/n4K/CujWaR/cLtyFiYP"
            + "yb+F1sBBe8x75eSll7nDT4riAiDaGw6Dsiphb4QbeYMc2NZzLE7UXUifcUVzVz192tmx4IDWkJaRdlWgsNAICpQGmBPSJkJV"
            + "7F/2Wo99gI/s73M82cW+KmtaplRddnvLQJuofuynBje7N/iOhjUtvAHGNnITZpVbFOh74TJQIQ09ur==";

    public static String rsaDecrypt(String data) throws Exception {
        // The key is parsed again on every call; a malformed PKCS#8 string fails here with an
        // InvalidKeySpecException.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The plaintext bytes are read as UTF-8, so the key text handed on to aesDecrypt is this
        // UTF-8 string.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    public static String aesDecrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The UTF-8 bytes of the key string are the raw AES key, so it must be 16, 24 or 32 bytes
        // long; any other length makes init throw InvalidKeyException. ECB takes no IV, so the key
        // is all init needs.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
