package com.example.ecrbtb.event;

/**
 * A category chosen from a web link: the category tab shows it.
 */
public class CategorySelectedEvent {
    public int categoryId;
    public String categoryName;

    public CategorySelectedEvent(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
