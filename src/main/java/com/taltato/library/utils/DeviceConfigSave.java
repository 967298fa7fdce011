/*
 * Holds a device binding record of userId, deviceId, pid, k1 and color, and is Serializable. It
 * converts to and from a JSON object string with org.json. fromJson and toJson use the same five
 * keys, so a toJson result read back by fromJson gives equal values. The exception is a null
 * field, which comes back as an empty string.
 */
package com.taltato.library.utils;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigSave implements Serializable {

    /**
     * userId : 用户id
     * deviceId : 设备id
     * pid : 设备pid
     * k1 : k1
     */

    private String userId;
    private String deviceId;
    private String pid;
    private String k1;
    private String color;

    public DeviceConfigSave() {
    }

    /**
     * Malformed JSON does not throw here: the parse error is printed, the empty JSONObject created
     * first is used instead, and every field becomes an empty string.
     */
    public static DeviceConfigSave fromJson(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString returns an empty string for a missing key and turns values that are not
        // strings into text, so a numeric userId arrives as its decimal string.
        String userId = jsonObject.optString("userId");
        String deviceId = jsonObject.optString("deviceId");
        String pid = jsonObject.optString("pid");
        String k1 = jsonObject.optString("k1");
        String color = jsonObject.optString("color");

        DeviceConfigSave deviceConfig = new DeviceConfigSave(userId, deviceId, pid,k1,color);
        return deviceConfig;
    }

    public String getColor() {
        return color;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getK1() {
        return k1;
    }

    public String getPid() {
        return pid;
    }

    public String getUserId() {
        return userId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Keys match those that fromJson reads. A null field is left out of the object, because
     * org.json removes a key that is put with null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("deviceId", deviceId);
            json.put("pid", pid);
            json.put("k1", k1);
            json.put("color", color);

        } catch (JSONException e) {
            Log.e("=====>Json:", "toJson: ", e);
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", pid='" + pid + '\'' +
                ", k1='" + k1 + '\'' +
                ", color='" + color + '\'' +
                '}';
    }

    /**
     * Stores all five values as given, without null or format checks; the argument order is
     * userId, deviceId, pid, k1, color.
     */
    public DeviceConfigSave(String userId, String deviceId, String pid, String k1, String color) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.pid = pid;
        this.k1 = k1;
        this.color = color;
    }
}
