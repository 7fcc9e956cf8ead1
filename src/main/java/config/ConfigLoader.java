package config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import monitor.ErrorLogger;
import task.TaskRunner;

/**
 * Holds the remote config: the cached copy per env (SharedPreferences "ams_remote_config") until a
 * fetch brings a new one through setConfig.
 */
public class ConfigLoader {

    public interface UpdateListener {
        void onUpdate();
    }

    public interface LoadListener {
        void onLoad();
    }

    public interface LoadCallback {
        void onLoaded();
    }

    private static final String PREFS_NAME = "ams_remote_config";
    private static ConfigLoader instance;

    /**
     * env|gateway pairs a fetch was started for in this process.
     */
    private final Set<String> requested = new HashSet<>();
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<LoadCallback> pending = new ArrayList<>();
    private Context context;
    private String env;
    private String gateway;
    private UpdateListener updateListener;
    private volatile JSONObject config;

    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * Loads the config cached for env; null when there is none.
     */
    public void init(Context context, String env, String gateway) {
        this.context = context.getApplicationContext();
        this.env = env;
        this.gateway = gateway;
        String cached = prefs().getString(env, null);
        JSONObject loaded = null;
        if (cached != null) {
            try {
                loaded = new JSONObject(cached);
            } catch (JSONException e) {
                ErrorLogger.logThrowable("ConfigLoader.init", e);
            }
        }
        config = loaded;
    }

    /**
     * Asks for a fetch at once when none was started for this env and gateway in this process.
     */
    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
        if (requested.add(env + "|" + gateway)) {
            listener.onUpdate();
        }
    }

    public void registerLoadListener(LoadListener listener) {
        loadListeners.add(listener);
        if (config != null) {
            listener.onLoad();
        }
    }

    /**
     * Answers at once when a config exists; otherwise waits for the next setConfig and asks for a
     * fetch.
     */
    public void load(LoadCallback callback) {
        if (config != null) {
            callback.onLoaded();
            return;
        }
        synchronized (pending) {
            pending.add(callback);
        }
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public JSONObject getConfig() {
        return config;
    }

    public JSONArray getArray(String key) {
        JSONObject current = config;
        return current == null ? null : current.optJSONArray(key);
    }

    /**
     * Caches the config for the env, then notifies the listeners and pending callbacks on main.
     */
    public void setConfig(JSONObject config) {
        this.config = config;
        prefs().edit().putString(env, config.toString()).apply();
        TaskRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                for (LoadListener listener : loadListeners) {
                    listener.onLoad();
                }
                List<LoadCallback> callbacks;
                synchronized (pending) {
                    callbacks = new ArrayList<>(pending);
                    pending.clear();
                }
                for (LoadCallback callback : callbacks) {
                    callback.onLoaded();
                }
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
