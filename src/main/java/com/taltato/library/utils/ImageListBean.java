/*
 * Describes one image entry of a quick-card list: an int image value, its index, a visibility
 * flag, a key, a sport id, a title and a type. It is a Serializable mutable bean and is held
 * inside QuickCardItem lists.
 */
package com.taltato.library.utils;

import java.io.Serializable;

public class ImageListBean implements Serializable {

    /**
     * Stored as an int; the class gives it no meaning beyond the number.
     */
    private int image;
    private int index;
    /**
     * Visibility flag; its accessors are isIsShow and setIsShow, so bean tools derive the property
     * name isShow from them.
     */
    private boolean isShow;
    private String key;

    private int sportId;

    private String title;
    /**
     * Kind of entry as a plain int; no range is checked.
     */
    private int type;

    public int getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public int getSportId() {
        return sportId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isIsShow() {
        return isShow;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
