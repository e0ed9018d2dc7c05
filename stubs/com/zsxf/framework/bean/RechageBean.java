package com.zsxf.framework.bean;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: a product for sale (signType 1: auto-renewed).
 * Read and written as JSON with gson.
 */
public class RechageBean {
    private String productId;
    private String name;
    private String price;
    private String salePrice;
    private Integer signType;
    private String singleAmount;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public Integer getSignType() {
        return signType;
    }

    public String getSingleAmount() {
        return singleAmount;
    }
}
