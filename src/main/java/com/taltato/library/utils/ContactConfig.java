/*
 * Holds one contact's name and number plus a selection flag in a mutable bean. It can be built
 * empty and filled through setters, or set in one step with the three-argument constructor.
 */
package com.taltato.library.utils;

/**
 * 联系人类
 */
public class ContactConfig {
    /**
     * Leaves both strings null and isSelect false until the setters run.
     */
    public ContactConfig() {
    }

    private String contactName;
    private String contactNumber;
    /**
     * Selection state; its accessors are isSelect and setSelect, so under JavaBeans naming the
     * property is called select.
     */
    private boolean isSelect;


    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "ContactConfig{" +
                "contactName='" + contactName + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Stores the three values as given, with no null checks.
     */
    public ContactConfig(String contactName, String contactNumber, boolean isSelect) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.isSelect = isSelect;
    }
}
