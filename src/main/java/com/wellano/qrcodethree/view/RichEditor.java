package com.wellano.qrcodethree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The WebView rich-text editor: jp.wasabeef's RichEditor plus pictures of full width, tables and
 * the taps on them. After the editor page has loaded, the page script rich_editor_ext.js (assets)
 * is added: it reports a tapped picture here and a tapped table to the "TableJS" interface, and
 * holds deleteTable(id).
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public interface ImageClickListener {
        void onImageClick(String src);
    }

    private ImageClickListener imageClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page script calls onImageClick through the name "ImageJS".
        addJavascriptInterface(this, "ImageJS");
    }

    @Override
    protected EditorWebViewClient createWebviewClient() {
        return new EditorWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after super, so the editor page has set itself up first. The relative
                // src resolves against the editor page's address.
                evaluateJavascript("(function(){var s=document.createElement('script');"
                        + "s.src='rich_editor_ext.js';document.body.appendChild(s);})()", null);
            }
        };
    }

    public void setImageClickListener(ImageClickListener listener) {
        imageClickListener = listener;
    }

    /** Called by the page script when a picture is tapped. */
    @JavascriptInterface
    public void onImageClick(String src) {
        // Bridge calls arrive off the main thread; post hands the tap to the UI thread.
        post(() -> {
            if (imageClickListener != null) {
                imageClickListener.onImageClick(src);
            }
        });
    }

    /** The markup of a picture as the editor writes it; the delete and replace paths look for it. */
    public String getInsertImage(String url, String alt) {
        // url and alt go in as given, unescaped. width 100% makes the picture span the editor.
        return "<img src=\"" + url + "\" alt=\"" + alt + "\" width=\"100%\">";
    }

    /** Puts the picture and a line break at the cursor. */
    @Override
    public void insertImage(String url, String alt) {
        insertHtml(getInsertImage(url, alt) + "<br>");
    }

    /** Puts a table at the cursor; its element with an id gets a new id, so that no two tables share one. */
    public void insertTable(String html) {
        Document doc = Jsoup.parseBodyFragment(html);
        // No pretty printing, so no line breaks or indentation enter the editor content.
        doc.outputSettings().prettyPrint(false);
        // Only the first element with an id is renamed.
        Element box = doc.body().selectFirst("[id]");
        if (box != null) {
            box.id("table_" + System.currentTimeMillis());
        }
        insertHtml(doc.body().html() + "<br>");
    }

    public void scrollToBottom() {
        // Clamped at 0 when the content is shorter than the view.
        scrollTo(0, Math.max(0, computeVerticalScrollRange() - getHeight()));
    }

    private void insertHtml(String html) {
        // prepareInsert runs first so that the insert goes where the cursor was.
        exec("javascript:RE.prepareInsert();");
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash added to each quote. a'b\c becomes a\'b\\c in the JS string.
        exec("javascript:RE.insertHTML('" + html.replace("\\", "\\\\").replace("'", "\\'") + "');");
    }
}
