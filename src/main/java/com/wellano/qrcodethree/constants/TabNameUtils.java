package com.wellano.qrcodethree.constants;

import com.wellano.qrcodethree.R;

/**
 * The name and picture of each record type the app saves: 0 text, 1 wifi, 2 card, 3 web address,
 * 4 video, 5 audio, 6 file, 9 rich text, 10 picture.
 */
public class TabNameUtils {

    /** The type's name as the screens show it; "" for a type the app does not save. */
    public static String getRecordTypeName(long type) {
        // The long is cast to int, so a value outside the int range wraps. For example,
        // 4294967297L becomes 1 and reads as "wifi".
        switch ((int) type) {
            // Types 7 and 8 have no case and fall to the default.
            case 0: return "文本";
            case 1: return "wifi";
            case 2: return "名片";
            case 3: return "网址";
            case 4: return "视频";
            case 5: return "音频";
            case 6: return "文件";
            case 9: return "图文";
            case 10: return "图片";
            default: return "";
        }
    }

    /** The type's picture (a mipmap id); the text picture for a type the app does not save. */
    public static int getRecordImg(long type) {
        // Type 0 has no case of its own; it reaches the default, which is the text picture.
        switch ((int) type) {
            case 1: return R.mipmap.record_type_wifi;
            case 2: return R.mipmap.record_type_card;
            case 3: return R.mipmap.record_type_website;
            case 4: return R.mipmap.record_type_video;
            case 5: return R.mipmap.record_type_audio;
            case 6: return R.mipmap.record_type_file;
            case 9: return R.mipmap.record_type_rich;
            case 10: return R.mipmap.record_type_picture;
            default: return R.mipmap.record_type_text;
        }
    }
}
