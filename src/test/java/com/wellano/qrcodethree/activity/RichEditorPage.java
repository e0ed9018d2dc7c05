package com.wellano.qrcodethree.activity;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.qrcodethree.view.RichEditor;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the editor page does in a real WebView, for tests: Robolectric runs no JavaScript. */
final class RichEditorPage {

    /** The page finished loading: returns the scripts the editor ran, those that waited for it too. */
    static List<String> load(RichEditor editor) {
        // Scripts the editor runs before the page has loaded are held back until onPageFinished,
        // so the page is reported loaded first.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        List<String> scripts = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs queued main-thread tasks one at a time, at most 300, so each task's script can be
        // read before the next task replaces it.
        for (int i = 0; i < 300; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            // Stops when nothing is queued (zero time) or when the next task is more than one
            // second ahead.
            if (next.isZero() || next.toMillis() > android.os.SystemClock.uptimeMillis() + 1000) {
                break;
            }
            looper.runOneTask();
            String js = shadowOf(editor).getLastEvaluatedJavascript();
            // Only the last evaluated script is kept. A task that ran none leaves the previous
            // one, which is skipped, so a script run twice in a row is recorded once.
            if (js != null && (scripts.isEmpty() || !js.equals(scripts.get(scripts.size() - 1)))) {
                scripts.add(js);
            }
        }
        return scripts;
    }

    /** The page reports its content, as it does after the user typed. */
    static void typed(RichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    /** The view under root showing exactly text, or null. */
    static View find(View root, String text) {
        // contentEquals compares any CharSequence, styled text included; isShown excludes views
        // hidden by themselves or by a parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
