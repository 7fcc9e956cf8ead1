/*
 * Static helpers for four jobs: finding the AccountManager account whose type is the app's package
 * name and whose name is its label, checking whether a package is installed, checking the value
 * types in a JSON object, and turning a string into a request body. The body is gzip-compressed
 * and encrypted only when AppLog's encrypt-and-compress switch is on. The account lookup shares
 * the public static cachedAccount, so once a match is found, later calls return it without
 * querying AccountManager.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.apm.applog.AppLog;
import com.bytedance.applog.encryptor.EncryptorUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import monitor.ErrorLogger;

@SuppressLint("MissingPermission")
public class AppUtil {
    /**
     * 缓存找到的账号
     */
    public static Account cachedAccount;

    /**
     * 获取目标包名的 account
     *
     * @param context 应用的 context
     */
    public static Account getAccount(Context context) {
        // Only a found match is cached; while the cache is null, every call queries AccountManager
        // again.
        if (cachedAccount != null) {
            return cachedAccount;
        }
        AccountManager accountManager = AccountManager.get(context);
        String packageName = null;
        String appLabel = null;
        try {
            packageName = context.getPackageName();
            // If the label resource cannot be read, appLabel stays null and the check below
            // returns null.
            int labelRes = context.getApplicationInfo().labelRes;
            appLabel = context.getString(labelRes);
        } catch (Throwable t) {
            Logger.debug("NewUserModeUtil", "getAccount:" + t);
        }
        if (TextUtils.isEmpty(appLabel) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Account[] accountsByType = accountManager.getAccountsByType(packageName);
        // The first non-null account whose name equals the label is cached and returned; if none
        // matches, cachedAccount stays null and null is returned.
        for (Account account : accountsByType) {
            if (account == null) {
                continue;
            }

            if (appLabel.equals(account.name)) {
                cachedAccount = account;
                break;
            }
        }
        return cachedAccount;
    }

    /**
     * 判断 packageName 是否安装在设备上
     *
     * @param context context
     * @param packageName packageName
     * @return true 安装
     */
    public static boolean hasPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Any lookup failure, including a package that is not installed, leaves installed
            // false.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = packageInfo != null;
        } catch (Throwable e) {
            // ignored...
        }
        return installed;
    }

    /**
     * 检查 json 的 value 类型
     *
     * @param json               json
     * @param valueType          不为null,允许非 json 数组的 value 类型, 为 null 时不检查
     * @param jsonArrayValueType 不为null,允许 json 数组的 value 类型, 为 null 时不检查
     * @return json 类型符合 valueType 和 jsonArrayValueType, 返回 true. 否则返回 false.
     */
    public static boolean checkJsonTypes(JSONObject json, @Nullable Class<?>[] valueType,
                                         @Nullable Class<?>[] jsonArrayValueType) throws JSONException {
        if (json == null) {
            return false;
        }
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            Object value = json.get(iterator.next());
            if (value == null) {
                return false;
            }
            // Array elements are checked one by one, so an empty array always passes; a nested
            // JSONObject is not recursed into and is only checked by its own class in the else
            // branch.
            if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) value;
                for (int index = 0; index < jsonArray.length(); index++) {
                    Object arrayValue = jsonArray.get(index);
                    // Classes are compared by identity, so the element's exact class must be
                    // listed: if only Long.class is allowed, an Integer element fails.
                    if (jsonArrayValueType != null && !containsInstance(jsonArrayValueType, arrayValue.getClass())) {
                        return false;
                    }
                }
            } else {
                if (valueType != null && !containsInstance(valueType, value.getClass())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses reference identity, not equals(), and returns false for an empty array.
     */
    public static <T> boolean containsInstance(T[] set, T value) {
        for (T element : set) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按 AppLog 配置进行 gzip 压缩并加密
     *
     * @param str 需要压缩的字符串
     * @return 处理后的数据
     */
    public static byte[] gzipCompress(String str) {
        OutputStream out = null;
        ByteArrayOutputStream bs = new ByteArrayOutputStream(8 * 1024);

        try {
            // When the switch is off, the UTF-8 bytes are copied into bs unchanged.
            if (AppLog.getEncryptAndCompress()) {
                out = new GZIPOutputStream(bs);
                out.write(str.getBytes("UTF-8"));
            } else {
                bs.write(str.getBytes("UTF-8"));
            }
        } catch (Throwable t) {
            ErrorLogger.logThrowable("AppUtil.gzipCompress", t);
        } finally {
            // Closing the GZIP stream writes its remaining data and trailer into bs, so it must
            // happen before toByteArray below.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorLogger.logThrowable("AppUtil.gzipCompress", e);
                }
            }
        }

        // If a write threw, whatever reached bs (possibly nothing) is still processed and
        // returned.
        byte[] compressedBytes = bs.toByteArray();
        // The switch is read again here, and encryption covers the whole compressed length.
        if (AppLog.getEncryptAndCompress()) {
            return EncryptorUtil.encrypt(compressedBytes, compressedBytes.length);
        } else {
            return compressedBytes;
        }
    }
}
