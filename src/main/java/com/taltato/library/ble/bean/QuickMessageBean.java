/*
 * Holds one quick message as strings: its source, title, body text, time and a title length.
 */
package com.taltato.library.ble.bean;

import java.io.Serializable;

/**
 * 快捷消息实体类
 *
 */
public class QuickMessageBean implements Serializable {

    private String msgSource;
    private String title;
    private String messageContent;
    private String time;
    private String titleLenByte;

    public String getMessageContent() {
        return messageContent;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title length is a string and is not computed from title here, so it keeps whatever value
     * the setter was given even after setTitle changes the title.
     */
    public String getTitleLenByte() {
        return titleLenByte;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLenByte(String titleLenByte) {
        this.titleLenByte = titleLenByte;
    }

    @Override
    public String toString() {
        // Uses the label QuickMessage and prints only the source, title and content; time and
        // titleLenByte are left out of the output.
        return "QuickMessage{" +
                "msgSource='" + msgSource + '\'' +
                ", title='" + title + '\'' +
                ", messageContent='" + messageContent + '\'' +
                '}';
    }
}
