/*
 * Reads each phone entry from the contacts provider, sorted by "sort_key", into ContactConfig
 * objects whose names are trimmed and whose numbers have spaces stripped. It then drops entries
 * whose number is empty and returns the list, or null when nothing remains.
 */
package com.taltato.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactLoader {
	public static final String NUMBER_COLUMN = Phone.NUMBER;// 手机号
	public static final String NAME_COLUMN = Phone.DISPLAY_NAME;// 联系人名字
	private static Uri PHONE_URI = Phone.CONTENT_URI;

	@SuppressLint("Range")
	public static List<ContactConfig> loadContacts(Context context) {

		List<ContactConfig> lists = new ArrayList<ContactConfig>();

		// Only the number and display-name columns are requested. Any exception inside the try,
		// including one from this cursor, ends reading, and the entries gathered so far are kept.
		Cursor cursor = context.getContentResolver().query(PHONE_URI,
				new String[] { NUMBER_COLUMN, NAME_COLUMN }, null, null,
				"sort_key");
		try {
			while (cursor.moveToNext()) {
				ContactConfig contactObject = new ContactConfig("", "", false);
				contactObject.setContactName(cursor.getString(cursor.getColumnIndex(NAME_COLUMN)).trim());
				contactObject.setContactNumber(cursor.getString(cursor.getColumnIndex(NUMBER_COLUMN)).replaceAll(" ", ""));
				lists.add(contactObject);
			}

			// 去空处理
			for (int i = lists.size() - 1; i >= 0; i--) {
				if (lists.get(i).getContactName() == null) {
					lists.get(i).setContactName("");
				}
				if ("".equals(lists.get(i).getContactNumber())) {
					Log.e("ContactUtils", "手机号为空，删除:" + i);
					lists.remove(lists.get(i));
				}
			}
		} catch (Exception e) {
			LogUtils.error("ContactUtils", "error:" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Callers get null, not an empty list, when no contact survives.
		return lists.size() != 0 ? lists : null;
	}

}
