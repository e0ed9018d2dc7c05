// Stand-in for imagepicker's ImageItem (not served by any registry): one picked picture, by path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Two items with the same path are not equal here, since equals is not overridden; imagepicker's
 * ImageItem compares path and time added.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;

    public ImageItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
