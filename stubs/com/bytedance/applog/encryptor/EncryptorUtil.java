// Stand-in for the AppLog SDK's EncryptorUtil: AES/CBC with a fixed stand-in key and a random IV,
// giving IV followed by ciphertext; null on failure.
package com.bytedance.applog.encryptor;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptorUtil {

    private static final byte[] KEY = "stand-in-key-16b".getBytes(StandardCharsets.US_ASCII);

    public static byte[] encrypt(byte[] data, int length) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data, 0, length);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
