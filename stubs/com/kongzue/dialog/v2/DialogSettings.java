// Stand-in for kongzue dialog v2's DialogSettings (not served by any registry): the global look of
// SelectDialog. dialog_theme picks light (0) or dark (1); the stand-in draws every style as Android's
// own AlertDialog, so use_blur, style and tip_theme are kept only as the settings they are.
package com.kongzue.dialog.v2;

public class DialogSettings {
    public static boolean use_blur = false;
    public static int style = 0;
    public static int tip_theme = 0;
    public static int dialog_theme = 0;
}
