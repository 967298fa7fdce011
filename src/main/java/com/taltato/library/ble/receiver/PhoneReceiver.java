package com.taltato.library.ble.receiver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.taltato.library.utils.LogUtils;

/**
 * Phone call helpers: the contact name of a calling number.
 */
public class PhoneReceiver {
    private static final String TAG = "PhoneReceiver";

    /**
     * The display name of the contact with this number, or "" when there is none (or no
     * READ_CONTACTS), so the watch shows the number instead.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "contact lookup failed:" + e.getMessage());
        }
        return "";
    }
}
