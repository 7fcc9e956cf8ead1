/*
 * Robolectric tests of AppUtil helpers: a JSON type check against allowed class lists,
 * gzip-then-encrypt compression checked by output length, installed-package lookup, and account
 * lookup. The account test sets the static AppUtil.cachedAccount to null first, because a hit
 * cached by an earlier run would otherwise be returned.
 */
package app.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Classes allowed for top-level values; STRINGS lists those allowed inside arrays, so ["x",1]
     * fails on the integer.
     */
    private static final Class<?>[] SCALARS = {String.class, Integer.class};
    private static final Class<?>[] STRINGS = {String.class};

    @Test
    public void jsonTypeCheckAllowsOnlyListedClasses() throws Exception {
        assertTrue(AppUtil.checkJsonTypes(new JSONObject("{\"s\":\"a\",\"n\":1,\"arr\":[\"x\"]}"), SCALARS, STRINGS));
        assertFalse(AppUtil.checkJsonTypes(new JSONObject("{\"arr\":[\"x\",1]}"), SCALARS, STRINGS));
        // 1.5 parses as a Double, which SCALARS does not list; a JSON null fails as well.
        assertFalse(AppUtil.checkJsonTypes(new JSONObject("{\"d\":1.5}"), SCALARS, STRINGS));
        assertFalse(AppUtil.checkJsonTypes(new JSONObject("{\"z\":null}"), SCALARS, STRINGS));
        assertFalse(AppUtil.checkJsonTypes(null, SCALARS, STRINGS));
        // Null lists switch the check off, so any types pass.
        assertTrue(AppUtil.checkJsonTypes(new JSONObject("{\"d\":1.5,\"arr\":[true]}"), null, null));
    }

    @Test
    public void gzipCompressGzipsThenEncrypts() throws Exception {
        // The same payload is gzipped here only to learn the size the expected length is built
        // from: if the gzip output were 37 bytes, 37 / 16 + 1 gives 3 blocks, 48 bytes, plus 16
        // gives 64.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("{\"event\":\"launch\"}".getBytes("UTF-8"));
        }
        // IV + AES blocks of the gzip output
        assertEquals(16 + (gz.size() / 16 + 1) * 16, AppUtil.gzipCompress("{\"event\":\"launch\"}").length);
    }

    @Test
    public void packageCheck() {
        assertTrue(AppUtil.hasPackage(context, context.getPackageName()));
        assertFalse(AppUtil.hasPackage(context, "com.example.not.installed"));
    }

    @Test
    public void accountLookupMatchesTypeAndLabelAndCachesHit() {
        AppUtil.cachedAccount = null;
        String label = context.getString(context.getApplicationInfo().labelRes);
        AccountManager accounts = AccountManager.get(context);
        // Two decoys: one matches the type but not the label, the other the label but not the
        // type, so a match needs both.
        shadowOf(accounts).addAccount(new Account("someone else", context.getPackageName()));
        shadowOf(accounts).addAccount(new Account(label, "other.type"));
        assertNull(AppUtil.getAccount(context));

        Account mine = new Account(label, context.getPackageName());
        shadowOf(accounts).addAccount(mine);
        assertEquals(mine, AppUtil.getAccount(context));
        // With every account removed, the same account still comes back, now from the cache.
        shadowOf(accounts).removeAllAccounts();
        assertEquals(mine, AppUtil.getAccount(context));
    }
}
