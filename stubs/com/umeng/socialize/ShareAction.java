// Stand-in for Umeng share's ShareAction (not served by any registry): open() hands the text and
// the picture to Android's own share sheet (Intent.createChooser); the picture goes out through
// the app's FileProvider (authority <package>.umshare). The sheet lists every app that takes a
// share, as the display list's platforms are not installed here; the listener hears only of a
// sheet that could not open, since Android reports nothing back from it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private String text;
    private UMImage image;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null && image.getFile() != null && image.getFile().isFile()) {
            try {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".umshare", image.getFile());
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                // a file outside the provider's folders: the text goes alone
            }
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(displayList.length > 0 ? displayList[0] : null, e);
            }
        }
    }
}
