/*
 * Holds the name and image URL of one sub-category cell; both are fixed by the constructor, and
 * the class has no setters.
 */
package com.milefen.b2b2c.buyer.models;

/**
 * One sub-category cell: its name and image URL.
 */
public class CategoryItem {
    private String name;
    private String imageUrl;

    public CategoryItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
