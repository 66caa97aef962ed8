package org.fenberex.dialmyapp.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.fenberex.dialmyapp.app.BaseApplication;

public class EncodingUtil {
    /** AES over the value, with a 128-bit key derived from the key text (SHA-256); Base64 out, null for null. */
    public static String encode(String key, String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            BaseApplication.e("cannot encode: " + e);
            return null;
        }
    }
}
