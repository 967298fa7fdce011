/*
 * Holds one quick-reply entry, an int id with its message text, in a mutable bean with a toString
 * for logging.
 */
package com.taltato.library.utils;

public class QuickReplyConfig {
    /**
     * Stays 0 until setId is called; nothing here makes it unique.
     */
    private int id;
    /**
     * 快捷回复内容
     */
    private String replyMsg;

    public int getId() {
        return id;
    }

    public String getReplyMsg() {
        return replyMsg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReplyMsg(String replyMsg) {
        this.replyMsg = replyMsg;
    }

    @Override
    public String toString() {
        return "QuickReplyConfig{" +
                "id=" + id +
                ", replyMsg='" + replyMsg + '\'' +
                '}';
    }
}
