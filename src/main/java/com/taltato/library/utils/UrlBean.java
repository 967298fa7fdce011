package com.taltato.library.utils;

import java.io.Serializable;

/**
 * The picture of a custom dial as JS gives it: a "file://" uri of a local image, or a web address.
 */
public class UrlBean implements Serializable {
    private String uri;

    public String getUri() {
        return uri;
    }
}
