/*
 * Returns a list of ContactConfig entries, or a failure with a device name and message.
 */
package app.ble.callback;

import com.taltato.library.utils.ContactConfig;

import java.util.List;

public interface ContactListCallback {
    void onContactList(List<ContactConfig> contactList);

    void onContactFailure(String deviceName, String message);
}
