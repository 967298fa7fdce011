package com.taltato.library.ble.bean;

import com.taltato.library.utils.SetCustomDialProps;

import java.util.List;

/**
 * A dial change that JS asks for (JSON): the dial to replace and the new one, the dial file, the
 * product id and the custom dial settings.
 */
public class DialCommandData {
    public String oldDialId;
    public String newDialId;
    public String filePath;
    public String pid;
    public List<SetCustomDialProps> params;
}
