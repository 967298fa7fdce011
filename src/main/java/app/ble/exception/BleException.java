/*
 * Base value type for Bluetooth LE errors: a numeric code plus a description, with setters that
 * return this for chaining. It implements Serializable but does not extend Throwable, so instances
 * are passed around as values rather than thrown.
 */
package app.ble.exception;

import java.io.Serializable;

public abstract class BleException implements Serializable {

    private static final long serialVersionUID = 8004414918500865564L;

    /**
     * Subclass constructors pass one of these three codes: timeout 100, GATT 101, other 102.
     */
    public static final int CODE_TIMEOUT = 100;
    public static final int CODE_GATT = 101;
    public static final int CODE_OTHER = 102;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BleException setCode(int code) {
        this.code = code;
        return this;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        return "BleException {" +
                " code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}
