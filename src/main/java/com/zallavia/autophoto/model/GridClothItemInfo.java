/*
 * Mutable holder for one clothes-grid cell, with getters and setters that check nothing; the image
 * is kept as an int and the selection can be toggled freely.
 */
package com.zallavia.autophoto.model;

/**
 * One entry of the clothes grid.
 */
public class GridClothItemInfo {
    private String title;
    private String clothName;
    private int image;
    /**
     * Stays false until setSelected is called.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClothName() {
        return clothName;
    }

    public void setClothName(String clothName) {
        this.clothName = clothName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
