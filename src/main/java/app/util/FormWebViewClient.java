/*
 * Keeps every link inside the same WebView and reports a form submission when a loaded page's URL
 * contains "/formResponse". Instances come only from the Builder, which passes the listener in. A
 * listener must be set, because onPageFinished calls it without a null check.
 */
package app.util;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FormWebViewClient extends WebViewClient {

    public interface FormSubmitListener {
        void onFormSubmitted();
    }

    public static class Builder {
        private FormSubmitListener listener;

        public Builder setListener(FormSubmitListener listener) {
            this.listener = listener;
            return this;
        }

        public FormWebViewClient build() {
            return new FormWebViewClient(listener);
        }

    }

    private FormWebViewClient(FormSubmitListener listener) {
        this.listener = listener;
    }

    private FormSubmitListener listener;

    @Override
    public void onPageFinished(WebView view, final String url) {
        Log.d("WebViewURL", url);
        // This is a substring test, so a match anywhere in the URL counts, and it fires again on
        // each such page load.
        if (url.contains("/formResponse")) {
            listener.onFormSubmitted();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells WebView the app handled the URL. Loading it into the same view
        // keeps navigation inside the app.
        view.loadUrl(url);
        return true;
    }
}
