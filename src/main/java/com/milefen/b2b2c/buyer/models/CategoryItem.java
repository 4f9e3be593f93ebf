package com.milefen.b2b2c.buyer.models;

/**
 * One sub-category cell: its name and image URL.
 */
public class CategoryItem {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
