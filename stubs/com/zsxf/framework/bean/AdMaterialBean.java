package com.zsxf.framework.bean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: one template of a list.
 * Read and written as JSON with gson.
 */
public class AdMaterialBean {
    private String title;
    private String coverImage;
    private String link;
    private String materialDesc;

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getLink() {
        return link;
    }

    public String getMaterialDesc() {
        return materialDesc;
    }
}
