/*
 * Wraps one named private SharedPreferences file, stages string writes in an editor, and on commit
 * stamps the time under key "t". Without a Context, every read returns an empty string and every
 * write is ignored.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.StringUtils;

public class PreferenceStore {

    public String prefsName;

    public SharedPreferences prefs = null;

    public SharedPreferences.Editor editor = null;

    /**
     * When false, commitChanges also writes the current time in milliseconds under "t".
     */
    public boolean timestampDisabled;

    public Context context;

    public PreferenceStore(Context context, String tag, String preferenceName, boolean needEncrypt, boolean timestampDisabled) {

        this.timestampDisabled = timestampDisabled;
        this.prefsName = preferenceName;
        this.context = context;
        if (context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

    }

    /**
     * The static helpers open a new store on sdk_preferences for each call, and putString commits
     * at once.
     */
    public static String getString(Context context, String key) {
        return new PreferenceStore(context, "PreferenceStore", "sdk_preferences", false, false).getString(key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceStore store = new PreferenceStore(context, "PreferenceStore", "sdk_preferences", false, false);
        store.putString(key, value);
        store.commitChanges();
    }

    /**
     * Missing and empty values both come back as an empty string, never null.
     */
    public String getString(String key) {
        if (prefs != null) {
            String ret = prefs.getString(key, "");
            if (!StringUtils.isEmpty(ret)) {
                return ret;
            }
        }

        return "";
    }


    /**
     * One editor is created lazily and reused for all staged changes.
     */
    public final void ensureEditor() {
        if (editor == null && prefs != null) {
            editor = prefs.edit();
        }
    }

    public void putString(String key, String value) {
        // Empty keys and "t" are rejected, because "t" holds the commit timestamp.
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    public void removeValue(String key) {
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        ensureEditor();
        if (editor != null) {
            editor.remove(key);
        }
    }


    /**
     * With nothing staged, no commit happens and true is returned; otherwise the result of the
     * synchronous commit is returned.
     */
    public boolean commitChanges() {

        long t = System.currentTimeMillis();
        boolean ok = true;
        if (editor != null) {
            if (!this.timestampDisabled && prefs != null) {
                editor.putLong("t", t);
            }

            ok = editor.commit();
        }

        // Re-fetches the preferences handle on every call when a Context exists, even if nothing
        // was staged.
        if (prefs != null && context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        return ok;
    }


}
