/*
 * Plain holder for seven MQTT account strings with getters and setters and no validation or
 * defaults, so any field never set reads back as null.
 */
package com.taltato.mqtt.bean;

/**
 * MQTT申请的用户
 */
public class MQConfig {

    //MQTT server地址
    private String mqttUrl;
    //MQTT  client ID
    private String clientId;
    //MQTT  用户名
    private String userName;
    //MQTT  password
    private String psdToken ;
    private String placeId;
    private String userId;
    private String groupId;

    public String getClientId() {
        return clientId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMqttUrl() {
        return mqttUrl;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getPsdToken() {
        return psdToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Each setter stores the reference exactly as given, with no trimming, null check or copying,
     * and the matching getter returns that same reference.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMqttUrl(String mqttUrl) {
        this.mqttUrl = mqttUrl;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPsdToken(String psdToken) {
        this.psdToken = psdToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
