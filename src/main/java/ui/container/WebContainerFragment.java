/*
 * Hosts a WebView taken from a RenderResult inside a fragment with a progress bar. setRenderResult
 * and setCacheKey must be called before the view is created, because onCreateView adds the WebView
 * to the web container and attaches it through the pre-render or offscreen managers. onDestroyView
 * calls release, which removes the WebView and hands it back. isReady gates every progress and
 * visibility call.
 */
package ui.container;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.ams.component.all.R;

import app.log.Logger;
import app.prerender.OffscreenRenderManager;
import app.prerender.WebPreRenderManager;
import app.render.RenderResult;

public class WebContainerFragment extends Fragment {

    public String cacheKey;
    public ProgressBar progressBar;
    public RenderResult renderResult;
    public FrameLayout container;
    public View contentView;

    /**
     * Mirrors the attach step in onCreateView. Pre-rendered offscreen views go back through
     * returnWebView with cacheKey and are detached, plain offscreen views are released, and any
     * other view is only removed from the container.
     */
    public final void release() {
        if (this.renderResult != null) {
            // container is assigned in onCreateView, so release relies on the view having been
            // created.
            container.removeView(renderResult.webView);
        }
        if (this.renderResult != null && renderResult.preRendered && renderResult.offscreenRendered) {
            WebPreRenderManager.getInstance().returnWebView(this.cacheKey);
            OffscreenRenderManager.getInstance().detach(renderResult.webView);
        } else if (this.renderResult != null && renderResult.offscreenRendered) {
            OffscreenRenderManager.getInstance().release(renderResult.webView);
        }
    }

    public void updateProgress(int progress) {
        if(!isReady()) return;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setRenderResult(RenderResult result) {
        this.renderResult = result;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setContentHidden(boolean hidden) {
        if(!isReady()) return;
        contentView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public int getLayoutId() {
        return R.layout.fragment_standard_container;
    }

    public RenderResult getRenderResult() {
        return this.renderResult;
    }

    public void hideProgressBar() {
        if(!isReady()) return;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            // Resetting to 0 means a later showProgressBar starts from an empty bar.
            progressBar.setProgress(0);
        }
    }

    public void showProgressBar() {
        if(!isReady()) return;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to its
        // parent itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        contentView = view.findViewById(R.id.content_view);
        // isReady is true in this class, so the else branch runs; a subclass returning false
        // starts with both views hidden.
        if(!isReady()){
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            if(contentView != null){
                contentView.setVisibility(View.GONE);
            }
        }else{
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
            if(contentView != null){
                contentView.setVisibility(View.VISIBLE);
            }
        }
        // The field is set from the inflated layout; it is not the container parameter, which is
        // the fragment's parent.
        this.container = view.findViewById(R.id.web_container);
        WebView webView = null;
        if (this.renderResult != null && (webView = this.renderResult.webView) != null) {
            this.container.addView(webView);
        } else {
            Logger.warn("StandardContainerFragment", "onCreateView  WebView is null");
        }
        // Both flags pick the managers. preRendered with offscreenRendered uses both managers,
        // offscreenRendered alone uses only OffscreenRenderManager, and any other case, including
        // preRendered alone, only logs.
        if (this.renderResult != null && renderResult.preRendered && renderResult.offscreenRendered) {
            Logger.debug("StandardContainerFragment", "onCreateView  preRendered ");
            WebPreRenderManager.getInstance().pollAttach(getActivity(), cacheKey);
            OffscreenRenderManager.getInstance().attach(getActivity(), this.renderResult.webView);
        } else if (this.renderResult != null && renderResult.offscreenRendered) {
            Logger.debug("StandardContainerFragment", "onCreateView  offscreenRender ");
            OffscreenRenderManager.getInstance().attach(getActivity(), this.renderResult.webView);
        } else {
            Logger.error("StandardContainerFragment", "onCreateView  offscreenRender else");
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("StandardContainerFragment", "onDestroy  ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("StandardContainerFragment", "onDestroyView  ");
        // The release happens on view teardown rather than in onDestroy, so the WebView leaves the
        // container whenever the view is destroyed, even if the fragment instance stays.
        this.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Non-final hook; here it always returns true, so every guarded method acts.
     */
    public boolean isReady() {
        return true;
    }
}
