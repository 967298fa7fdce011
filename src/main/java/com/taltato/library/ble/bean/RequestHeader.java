/*
 * Holds request header values and converts three of them to and from a JSON string. toJson writes
 * only XJwtToken, XNTKeyId and XNTJwtToken, and fromJson rebuilds a header from those same three.
 * As a result, ContentType, XNTClientId and XNTRequestId do not survive a round trip.
 */
package com.taltato.library.ble.bean;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader implements Serializable {
    private String ContentType;
    private String XJwtToken;
    private String XNTClientId;
    private String XNTJwtToken;
    private String XNTKeyId;
    private String XNTRequestId;

    public RequestHeader() {
    }

    /**
     * Takes the key id first and the two tokens after it; the other three fields stay null.
     */
    public RequestHeader(String XNTKeyId, String XJwtToken, String XNTJwtToken) {
        this.XNTKeyId = XNTKeyId;
        this.XJwtToken = XJwtToken;
        this.XNTJwtToken = XNTJwtToken;
    }

    public String getContentType() {
        return this.ContentType;
    }

    public String getXJwtToken() {
        return this.XJwtToken;
    }

    public String getXNTClientId() {
        return this.XNTClientId;
    }

    public String getXNTJwtToken() {
        return this.XNTJwtToken;
    }

    public String getXNTKeyId() {
        return this.XNTKeyId;
    }

    public String getXNTRequestId() {
        return this.XNTRequestId;
    }

    public void setContentType(String contentType) {
        this.ContentType = contentType;
    }

    public void setXJwtToken(String XJwtToken) {
        this.XJwtToken = XJwtToken;
    }

    public void setXNTClientId(String XNTClientId) {
        this.XNTClientId = XNTClientId;
    }

    public void setXNTJwtToken(String XNTJwtToken) {
        this.XNTJwtToken = XNTJwtToken;
    }

    public void setXNTKeyId(String XNTKeyId) {
        this.XNTKeyId = XNTKeyId;
    }

    public void setXNTRequestId(String XNTRequestId) {
        this.XNTRequestId = XNTRequestId;
    }

    @Override
    public String toString() {
        return "RequestHeader{ContentType='" + this.ContentType + '\'' + ", XNTRequestId='" + this.XNTRequestId + '\'' + ", XNTKeyId='" + this.XNTKeyId + '\'' + ", XJwtToken='" + this.XJwtToken + '\'' + ", XNTJwtToken='" + this.XNTJwtToken + '\'' + ", XNTClientId='" + this.XNTClientId + '\'' + '}';
    }

    /**
     * In org.json, put with a null value removes the key, so unset fields are absent from the
     * output. For example, a header with only XNTKeyId set to k yields {"XNTKeyId":"k"}. If an
     * exception is caught, it is logged and whatever was already built is still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XJwtToken", this.XJwtToken);
            jsonObject.put("XNTKeyId", this.XNTKeyId);
            jsonObject.put("XNTJwtToken", this.XNTJwtToken);
        } catch (JSONException e) {
            Log.e("=====>Json:", "toJson: ", e);
        }
        return jsonObject.toString();
    }

    /**
     * optString gives an empty string for a missing key, so a field that toJson left out comes
     * back as "" rather than null. Text that is not a JSON object is rethrown as an unchecked
     * RuntimeException.
     */
    public static RequestHeader fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return new RequestHeader(jsonObject.optString("XNTKeyId"), jsonObject.optString("XJwtToken"), jsonObject.optString("XNTJwtToken"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
