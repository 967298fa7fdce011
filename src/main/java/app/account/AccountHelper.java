/*
 * Makes sure an account of one fixed type exists, then turns on automatic and periodic sync for it
 * against a fixed provider authority. enableSync builds the Account from name and type literals
 * rather than looking it up, so those must keep matching what ensureAccount adds.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AccountHelper {
    private static final String TAG = "AccountHelper";
    private static final String ACCOUNT_TYPE = "com.taltato.cmf.watch.account";
    /**
     * Adds the account only when no account of ACCOUNT_TYPE exists yet.
     * addAccountExplicitly requires the caller to own the authenticator for this account type.
     */
    public static void ensureAccount(Context context) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] existingAccounts = am.getAccountsByType(ACCOUNT_TYPE);
        int numAccounts = existingAccounts.length;
        // When one or more accounts of the type already exist, nothing is added, so repeated calls
        // never add a second one.
        if (numAccounts > 0) {
            Log.d("AccountHelper", "addAccount:");
        } else {
            final Account acc = new Account("watchmanager",
                    "com.taltato.cmf.watch.account");
            am.addAccountExplicitly(acc, "PASSWORD_PLACEHOLDER", new Bundle());
        }
    }

    public static void enableSync() {
        Account account = new Account("watchmanager", "com.taltato.cmf.watch.account");
        String authority = "com.taltato.cmf.watch.provider";
        ContentResolver.setIsSyncable(account, authority, 1);
        ContentResolver.setSyncAutomatically(account, authority, true);
        // The period argument is in seconds, so 1L asks for a one-second period.
        ContentResolver.addPeriodicSync(account, authority, new Bundle(), 1L);
    }
}
