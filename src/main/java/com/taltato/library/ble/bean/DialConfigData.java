package com.taltato.library.ble.bean;

import java.util.List;

/**
 * The dial configuration of a watch: the selected dial, how many dials it holds, how many it can
 * hold, and the ids of the dials (read from the device, or given by JS as JSON).
 */
public class DialConfigData {
    public int selectDial;
    public int totalDial;
    public int supportMaxDialsNum;
    public List<String> ids;
}
