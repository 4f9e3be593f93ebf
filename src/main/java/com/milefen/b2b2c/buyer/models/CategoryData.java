/*
 * Pairs a group title with a mutable list of its sub-category cells.
 */
package com.milefen.b2b2c.buyer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods category group: a title and the sub-categories shown under it.
 */
public class CategoryData {
    private String name;
    /**
     * Starts empty, and getItems returns this same list, so the group is filled by adding to it.
     */
    private List<CategoryItem> items = new ArrayList<CategoryItem>();

    public CategoryData(String name) {
        this.name = name;
    }

    /** Group title. */
    public String getName() {
        return name;
    }

    /** The sub-categories of this group. */
    public List<CategoryItem> getItems() {
        return items;
    }
}
