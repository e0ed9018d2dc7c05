// Stand-in for lib_zxing's CaptureActivity, the camera scanner (not served by any registry). There
// is no camera here: the frame it reads is the picture file named by the Java system property
// "zxing.capture.image". It answers RESULT_OK with result_type 1 and the code's text in
// result_string, or result_type 2 when the setting is empty or no code can be read from the file.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** The system property that names the picture file standing in for the camera's frame. */
    public static final String IMAGE_SETTING = "zxing.capture.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(IMAGE_SETTING, "");
        String text = path.isEmpty() ? null : CodeUtils.decode(BitmapFactory.decodeFile(path));
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, text);
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        }
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
