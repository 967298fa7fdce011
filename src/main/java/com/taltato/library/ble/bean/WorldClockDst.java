/*
 * Public string fields with no accessors, each null until assigned.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

public class WorldClockDst implements Serializable {
    public String dst;
    public String end;
    public String id;
    public String start;
}
