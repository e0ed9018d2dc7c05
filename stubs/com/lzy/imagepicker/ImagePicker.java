// Stand-in for imagepicker's ImagePicker (not served by any registry): the picker's settings, read
// by ImageGridActivity, and the names of its answer. Pictures are returned uncropped, whatever
// setCrop says.
package com.lzy.imagepicker;

public class ImagePicker {
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGES = "IMAGES";
    public static final int RESULT_CODE_ITEMS = 1004;
    private static final ImagePicker instance = new ImagePicker();

    private boolean crop;
    private boolean multiMode = true;
    private boolean showCamera = true;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera() {
        return showCamera;
    }
}
