package com.wellano.qrcodethree.util.richEditor;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The "TableJS" interface of the rich editor page: the page script reports a tapped table's HTML and
 * id, and the listener hears of it on the main thread.
 */
public class TableJSUtils {

    public interface TableListener {
        void success(String html, String tableId);

        void error(String html, String tableId);
    }

    private final TableListener listener;
    private final Handler handler;

    public TableJSUtils(Context context, TableListener listener) {
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * The page calls this on the WebView's bridge thread, not the main thread, hence the post.
     */
    @JavascriptInterface
    public void getTableHtml(String html, String tableId) {
        handler.post(() -> {
            // A missing or empty html or id goes to error, with the values as received.
            if (html == null || html.isEmpty() || tableId == null || tableId.isEmpty()) {
                listener.error(html, tableId);
            } else {
                listener.success(html, tableId);
            }
        });
    }
}
