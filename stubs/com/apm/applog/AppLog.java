// Stand-in for the APM AppLog SDK's AppLog: only the gzip-and-encrypt setting (on by default).
package com.apm.applog;

public class AppLog {

    private static boolean encryptAndCompress = true;

    public static boolean getEncryptAndCompress() {
        return encryptAndCompress;
    }
}
