/*
 * Loads pages ahead of time in WebViews obtained from OffscreenRenderManager, keyed by URL in
 * renderTasks. commitTask creates or reuses a task, queryRenderedItem returns one that is still
 * free, and pollAttach marks it taken. returnWebView and recycleWebView detach the view from its
 * parent and forget the entry. committedUrls keeps every committed URL, even after its task is
 * removed or cleared.
 */
package app.prerender;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.log.Logger;
import app.util.LruMap;
import app.webclient.PreRenderChromeClient;
import app.webclient.PreRenderWebViewClient;
import app.webclient.WebViewHelper;

/**
 * WebView 提前加载
 */
public class WebPreRenderManager {
    private static final String TAG = "WebPreRenders";
    public static volatile WebPreRenderManager instance = null;
    public static class PreRenderTask {
        public WebView webView;
        public PreRenderWebViewClient webViewClient;
        public PreRenderChromeClient webChromeClient;
        /**
         * Set by pollAttach, cleared by returnWebView and recycleWebView; while set, pollAttach
         * and queryRenderedItem refuse the task.
         */
        public boolean attached = false; // 是否被取走
        /**
         * Set only by commitAndMark; within this class only isMarked reads it.
         */
        public boolean marked = false;

        public PreRenderTask(WebView webView, Context context, String url) {
            this.webView = webView;
            setupWebView(webView, context, url);
        }

        /**
         * The clients are installed before loadUrl so they see the load from its start; a null
         * view leaves both clients null.
         */
        public final void setupWebView(WebView webView, Context context, String url) {
            if (webView == null) {
                return;
            }
            WebViewHelper.prepare(webView);
            webViewClient = new PreRenderWebViewClient(context, webView, null);
            webView.setWebViewClient(webViewClient);
            webChromeClient = new PreRenderChromeClient(webView, null);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
        }

        public boolean isMarked() {
            return marked;
        }

        public boolean isAttached() {
            return attached;
        }
    }

    public WebPreRenderManager() {
        renderTasks = new LruMap<>(4);
        committedUrls = new HashSet<>();
    }

    /**
     * Creates the single instance on the first call; every access goes through the class lock.
     */
    public static WebPreRenderManager getInstance() {
        synchronized (WebPreRenderManager.class) {
            if (instance == null) {
                synchronized (WebPreRenderManager.class) {
                    if (instance == null) {
                        instance = new WebPreRenderManager();
                    }
                }
            }
            return instance;
        }
    }

    public Map<String, PreRenderTask> renderTasks;
    public Set<String> committedUrls;
    public PreRenderTask commitTask(Context context, String url) {
        Logger.error(TAG, "commitPreRenderTask: url " + url);
        // Reuses the task already loading for this URL; otherwise a fresh view starts loading
        // right away in the constructor.
        PreRenderTask task = renderTasks.get(url);
        if (task == null) {
            task = new PreRenderTask(OffscreenRenderManager.getInstance().obtainWebView(context), context, url);
        }
        // An attached task is returned as it is, without touching the map or committedUrls.
        if (task.attached) {
            Logger.warn(TAG, "commitPreRenderTask: webViewAttached " + url);
            return task;
        }
        renderTasks.put(url, task);
        // The URL stays recorded, so hasCommittedUrl remains true after clearTasks or recycling.
        committedUrls.add(url);
        Logger.debug(TAG, "commitPreRenderTask: " + task.webView);
        return task;
    }

    /**
     * 清除任务队列，不主动去清理WebView
     */
    public void clearTasks() {
        // Drops the entries only: the views are neither detached nor destroyed, and committedUrls
        // is kept.
        if (renderTasks != null) {
            renderTasks.clear();
        }
    }

    /**
     * 查找已经在预加载的页面，并标记为已被取走
     * @return 是否成功取走
     */
    public boolean pollAttach(Activity activity, String key) {
        // Hands out a task once: two calls for the same key give true, then false; after
        // returnWebView the entry is gone until commitTask runs again.
        PreRenderTask task = renderTasks.get(key);
        if (task == null) {
            Logger.warn(TAG, "pollAttach: WebPreRenderTask not exist " + key);
            return false;
        }
        if (task.attached) {
            Logger.warn(TAG, "pollAttach: WebPreRenderTask webViewAttached " + key);
            return false;
        }
        task.attached = true;
        return true;
    }

    public boolean hasCommittedUrl(String url) {
        return committedUrls.contains(url);
    }

    public PreRenderTask commitAndMark(Context context, String url) {
        Logger.debug(TAG, "commitPreRenderTask: url " + url);
        PreRenderTask task = commitTask(context, url);
        task.marked = true;
        return task;
    }

    /**
     * Unlike pollAttach, does not set attached, so the same free task can be returned again.
     */
    public PreRenderTask queryRenderedItem(String url) {
        PreRenderTask task = renderTasks.get(url);
        if (task == null) {
            Logger.error(TAG, "getWebView: WebPreRenderTask not exist");
            return null;
        }
        if (task.attached) {
            Logger.warn(TAG, "queryRenderedItem: webView is Attached");
            return null;
        }
        return task;
    }

    public boolean returnWebView(String key) {
        PreRenderTask task = renderTasks.get(key);
        if (task == null) {
            Logger.warn(TAG, "returnWebView: WebPreRenderTask not exist ");
            return false;
        }
        // The entry is removed before the attached check, so returning an unattached task still
        // forgets it and answers false.
        renderTasks.remove(key);
        if (!task.attached) {
              Logger.warn(TAG, "pollAttach: WebPreRenderTask webView not Attached");
            return false;
        }
        // Detaches the view, but unlike recycleWebView keeps task.webView and its clients.
        if (task.webView.getParent() != null) {
            ViewGroup parent = (ViewGroup) task.webView.getParent();
            parent.removeView(task.webView);
            Logger.error(TAG, "remove view from parent view");
        }
        task.attached = false;
        Logger.debug(TAG, "recycleRenderedWebView: " + task.webView);
        return true;
    }

    /**
     * 回收并且销毁掉渲染
     */
    public boolean recycleWebView(String key) {
        PreRenderTask task = renderTasks.get(key);
        if (task == null) {
            Logger.warn(TAG, "returnWebView: WebPreRenderTask not exist " + key);
            return false;
        }
        // Unlike returnWebView, this proceeds whether or not the task was attached, then drops the
        // view reference and releases the chrome client.
        renderTasks.remove(key);
        if (task.webView.getParent() != null) {
            ViewGroup parent = (ViewGroup) task.webView.getParent();
            parent.removeView(task.webView);
            Logger.warn(TAG, "recycleWebView: remove view from parent view " + key);
        }
        task.webView = null;
        task.webChromeClient.release();
        task.attached = false;
        Logger.debug(TAG, "recycleWebView: " + task.webView);
        return true;
    }

}
