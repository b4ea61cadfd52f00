package com.zallavia.autophoto.model;

/**
 * A photo size: its name and home icon, and the pixel and print sizes of the catalogue.
 */
public class Specification {
    private int id;
    private String name;
    private String icon;
    private String specPx;
    private String specSize;
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSpecPx() {
        return specPx;
    }

    public String getSpecSize() {
        return specSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
