/*
 * Stores string values encrypted with CryptoUtil under the key from CryptoUtil.getKey() and reads
 * them back, using two backends. One backend is the named preference stores reached through
 * PrefsStore. The other is JSON config documents read by ConfigReader, in which writeConfigValue
 * merges key-to-ciphertext pairs, sets the merged JSON as a system property named after the file
 * and, when external storage is available, writes it to .SystemConfig under that name. Every
 * method swallows failures: readers return null and writers do nothing. The two config methods are
 * static synchronized, so one config read or read-merge-write never interleaves with another
 * config call.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import crypto.CryptoUtil;
import storage.ConfigReader;
import storage.PrefsStore;
import storage.StorageUtil;
import util.StringUtils;

/**
 * 安全存储包装器
 * 
 * 封装基础存储操作，提供加密功能
 *
 */
public class SecureStore {
    
    /**
     * 从共享偏好读取并解密数据
     * @param context 上下文
     * @param storeName 存储空间名
     * @param key 键名
     * @return 解密后的值
     */
    public static String readEncryptedValue(Context context, String storeName, String key) {
        // Stays null on every early exit and on any failure, so callers cannot tell a missing
        // value from a decryption error.
        String result = null;
        
        // A null context or an empty store name or key returns null without touching storage.
        if (context == null || 
            StringUtils.isEmpty(storeName) || 
            StringUtils.isEmpty(key)) {
            return result;
        }
        
        // The empty-string default makes a missing key look like an empty stored value, which the
        // check below turns into null.
        try {
            // 读取存储值
            String encryptedValue = PrefsStore.read(context, storeName, key, "");
            
            // 检查是否为空
            if (StringUtils.isEmpty(encryptedValue)) {
                return result;
            }
            
            // 解密数据
            result = CryptoUtil.decrypt(CryptoUtil.getKey(), encryptedValue);
            
        } catch (Throwable th) {
            // Any Throwable from storage or decryption is absorbed and reported as null.
            result = null;
        }
        
        return result;
    }
    
    /**
     * 读取配置文件并解密指定键的值
     * @param fileName 配置文件名
     * @param key 键名
     * @return 解密后的值
     */
    public static synchronized String readConfigValue(String fileName, String key) {
        // Empty file names or keys return null before any read is attempted.
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key)) {
            return null;
        }
        
        String result = null;
        
        try {
            String configData = ConfigReader.read(fileName);
            if (StringUtils.isEmpty(configData)) {
                return null;
            }
            
            // 解析JSON并获取加密值
            JSONObject jsonObj = new JSONObject(configData);
            // getString throws JSONException when the key is absent, and the catch below turns
            // that into null.
            String encryptedValue = jsonObj.getString(key);
            
            if (StringUtils.isEmpty(encryptedValue)) {
                return null;
            }
            
            // 解密
            result = CryptoUtil.decrypt(CryptoUtil.getKey(), encryptedValue);
            
        } catch (Throwable th) {
            // Parse errors, missing keys and decryption failures all end here as null.
            result = null;
        }
        
        return result;
    }
    
    /**
     * 写入加密数据到存储
     * @param context 上下文
     * @param storeName 存储空间名
     * @param key 键名
     * @param value 要加密存储的值
     */
    public static void writeEncryptedValue(Context context, String storeName, 
                                          String key, String value) {
        // Only the store name, key and context are checked; value goes to encrypt unchecked, and
        // any throw from that is swallowed below.
        if (StringUtils.isEmpty(storeName) || 
            StringUtils.isEmpty(key) || 
            context == null) {
            return;
        }
        
        try {
            // 加密数据
            String encryptedValue = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            
            // 存储
            Map<String, String> dataMap = new HashMap<>();
            // The map holds just this one entry, so only this key is handed to PrefsStore.write.
            dataMap.put(key, encryptedValue);
            PrefsStore.write(context, storeName, dataMap);
            
        } catch (Throwable th) {
            // 忽略异常
        }
    }
    
    /**
     * 加密并写入到配置文件
     * @param fileName 配置文件名
     * @param key 键名
     * @param value 要加密存储的值
     */
    public static synchronized void writeConfigValue(String fileName, String key, String value) {
        // Empty file names or keys leave every destination untouched.
        if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key)) {
            return;
        }
        
        try {
            // 读取现有数据
            String existingData = ConfigReader.read(fileName);
            // Starting from an empty object means a missing or empty file produces a new document
            // holding only this key.
            JSONObject jsonObj = new JSONObject();
            
            // 如果已有数据，加载到JSON对象
            if (StringUtils.isNotEmpty(existingData)) {
                try {
                    // Existing entries are kept, for example {"a":"X"} plus key b becomes
                    // {"a":"X","b":<ciphertext of value>}.
                    jsonObj = new JSONObject(existingData);
                } catch (Exception e) {
                    // Content that is not valid JSON is dropped, so every earlier key in it is
                    // lost from the rewritten copies.
                    jsonObj = new JSONObject();
                }
            }
            
            // 加密值并添加到JSON
            String encryptedValue = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
            // put replaces any ciphertext already stored under the same key.
            jsonObj.put(key, encryptedValue);
            
            // 生成最终的JSON字符串
            String json = jsonObj.toString();
            
            // 写入系统属性
            try {
                // The file name also serves as the name of the system property set here.
                // Failures are ignored.
                System.setProperty(fileName, json);
            } catch (Throwable th) {
                // 忽略
            }
            
            // 写入外部存储的文件
            if (StorageUtil.isExternalAvailable()) {
                // The copy under .SystemConfig on external storage is replaced by the merged JSON.
                // Write errors are ignored.
                String filePath = ".SystemConfig" + File.separator + fileName;
                // Failures in the file write are caught here, so the system property set above
                // stays in place.
                try {
                    if (StorageUtil.isExternalAvailable()) {
                        File targetFile = new File(Environment.getExternalStorageDirectory(), filePath);
                        // mkdirs creates the .SystemConfig directory when it is missing, and its
                        // result is not checked, so a failure shows up as an exception when the
                        // stream opens.
                        targetFile.getParentFile().mkdirs();
                        // try-with-resources closes the stream even when the write throws.
                        try (FileOutputStream out = new FileOutputStream(targetFile)) {
                            out.write(json.getBytes("UTF-8"));
                        }
                    }
                } catch (Exception e) {
                    // 忽略
                }
            }
            
        } catch (Throwable th) {
            // 忽略异常
        }
    }
}
