/*
 * Groups an id and a key with a list of ImageListBean entries. Java serialization of this
 * Serializable class also writes the list and its elements, so they must be serializable too.
 */
package com.taltato.library.utils;

import java.io.Serializable;
import java.util.List;

public class QuickCardItem implements Serializable {

    private int id;
    private String key;
    private List<ImageListBean> imageList;

    public int getId() {
        return id;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public String getKey() {
        return key;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference, so later changes to that list also show through
     * getImageList.
     */
    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
