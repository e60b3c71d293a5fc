/*
 * Stand-in for androidx.webkit's WebViewAssetLoader, which no registry here serves, with the members
 * that Cordova's SystemWebViewClient calls: a request to http(s)://<domain>/<prefix><rest> is handed
 * to the path handler registered for that prefix, with <rest> as its path.
 */
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebViewAssetLoader {

    public interface PathHandler {
        WebResourceResponse handle(String path);
    }

    private final String domain;
    private final boolean httpAllowed;
    private final Map<String, PathHandler> handlers;

    private WebViewAssetLoader(String domain, boolean httpAllowed, Map<String, PathHandler> handlers) {
        this.domain = domain;
        this.httpAllowed = httpAllowed;
        this.handlers = handlers;
    }

    /**
     * @return the handler's response for a request this loader serves, else null.
     */
    public WebResourceResponse shouldInterceptRequest(Uri url) {
        String scheme = url.getScheme();
        boolean schemeServed = "https".equals(scheme) || (httpAllowed && "http".equals(scheme));
        if (!schemeServed || !domain.equals(url.getAuthority())) {
            return null;
        }
        String path = url.getPath() == null ? "" : url.getPath();
        for (Map.Entry<String, PathHandler> entry : handlers.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                WebResourceResponse response = entry.getValue().handle(path.substring(entry.getKey().length()));
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    public static final class Builder {
        /**
         * Unset stays null here, so shouldInterceptRequest throws; the library has a default
         * domain.
         */
        private String domain;
        private boolean httpAllowed;
        private final Map<String, PathHandler> handlers = new LinkedHashMap<>();

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setHttpAllowed(boolean httpAllowed) {
            this.httpAllowed = httpAllowed;
            return this;
        }

        public Builder addPathHandler(String path, PathHandler handler) {
            // Any prefix is taken; the library rejects paths not starting and ending with a slash.
            handlers.put(path, handler);
            return this;
        }

        public WebViewAssetLoader build() {
            return new WebViewAssetLoader(domain, httpAllowed, handlers);
        }
    }
}
