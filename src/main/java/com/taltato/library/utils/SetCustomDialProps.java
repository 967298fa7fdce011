/*
 * Carries the settings of a custom dial: position, style, color, an image reference and whether
 * that image is fetched over the network. It is a Serializable bean created through its
 * six-argument constructor and changed afterwards through setters.
 */
package com.taltato.library.utils;

import java.io.Serializable;

public class SetCustomDialProps implements Serializable {
    /**
     * Coordinates are strings rather than numbers, so users of this class must parse them.
     */
    private String positionY;
    private String styleId;
    private String positionX;
    private String dialColor;
    /**
     * Serializing this class also writes url, so a non-null UrlBean that is not Serializable makes
     * writeObject fail with NotSerializableException.
     */
    private UrlBean url;
    //是否是网络图片  true是，false不是
    private boolean isNet;

    /**
     * The argument order is Y, style, X, color, url, flag. The two coordinates are both strings,
     * so passing them swapped still compiles.
     */
    public SetCustomDialProps(String positionY, String styleId, String positionX, String dialColor, UrlBean url, boolean isNet) {
        this.positionY = positionY;
        this.styleId = styleId;
        this.positionX = positionX;
        this.dialColor = dialColor;
        this.url = url;
        this.isNet = isNet;
    }

    public String getDialColor() {
        return dialColor;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    public String getStyleId() {
        return styleId;
    }

    public UrlBean getUrl() {
        return url;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setDialColor(String dialColor) {
        this.dialColor = dialColor;
    }

    /**
     * The accessors isNet and setNet expose this field under the bean property name net.
     */
    public void setNet(boolean net) {
        isNet = net;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setUrl(UrlBean url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SetCustomDialProps{" +
                "positionY='" + positionY + '\'' +
                ", styleId='" + styleId + '\'' +
                ", positionX='" + positionX + '\'' +
                ", dialColor='" + dialColor + '\'' +
                ", url=" + url +
                ", isNet=" + isNet +
                '}';
    }
}
