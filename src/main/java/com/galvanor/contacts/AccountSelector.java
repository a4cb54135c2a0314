package com.galvanor.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvanor.search.lib.R;

/**
 * Lets the user pick one of the device's accounts for a new contact.
 */
public class AccountSelector {

    public interface AccountSelectorListener {
        public void onAccountSelected(Account account);
    }

    /**
     * Lists the accounts in a dialog and hands the chosen one to the listener. With no account on
     * the device there is nothing to choose, and the listener gets null at once, so the contact is
     * kept on the phone only.
     */
    public static void showAccounts(Activity activity, final AccountSelectorListener listener) {
        // An empty array means no account to choose from, so the listener is answered at once and
        // no dialog is shown.
        final Account[] accounts = AccountManager.get(activity).getAccounts();
        if (accounts.length == 0) {
            listener.onAccountSelected(null);
            return;
        }
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        // names is filled in the same order as accounts, so the index onClick receives picks the
        // matching Account.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_account)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the dialog is dismissed without a choice, this is never reached and
                        // the listener is not called.
                        listener.onAccountSelected(accounts[which]);
                    }
                })
                .show();
    }
}
