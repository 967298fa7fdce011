/*
 * An item exposing a name, raw byte data, and a copy returned as another NamedItem.
 */
package app.ble.callback;

public interface NamedItem {
    String getName();

    byte[] getData();

    NamedItem copy();
}
