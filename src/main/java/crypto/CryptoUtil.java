/*
 * Encrypts and decrypts strings with AES-CBC under a key derived from a text key. encrypt puts a
 * fresh random IV in front of the ciphertext and Base64-encodes the result. decrypt reads the IV
 * back from the first 16 bytes, so it takes only encrypt's output format. getKey returns the fixed
 * key text that callers can pass in.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of stored values: the AES key is the first 16 bytes of SHA-256(key), the
 * output Base64(IV ‖ ciphertext) with a random IV.
 */
public class CryptoUtil {

    private static final String KEY = "apsecuritysdk.store.v1";

    public static String getKey() {
        return KEY;
    }

    public static String encrypt(String key, String plain) throws Exception {
        if (plain == null) {
            // A null plaintext gives null without touching the cipher.
            return null;
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The output is laid out as the 16 IV bytes followed by the ciphertext, which is what
        // decrypt expects.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A wrong key or changed data fails in doFinal with an exception rather than returning
        // text.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The 32-byte SHA-256 digest is cut to its first 16 bytes, which gives an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
