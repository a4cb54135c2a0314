package com.galvanor.ui.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Represents an intent for reverse phone lookup.
 * @see ACTION_GALVANOR_REVERSE_PHONE Action name
 * @see PHONE_NUMBER_KEY Key used to store the phone number
 */
public class ReversePhoneIntent extends Intent {

    /**
     * Intent action for reverse phone lookup within GalvaNor. This
     * is the key that needs to be used in the .androidmanifest
     * file to utilize extensibility model.
     */
    public static final String ACTION_GALVANOR_REVERSE_PHONE = "galvanor.intent.action.REVERSE_PHONE";

    /**
     * The key that holds phone number
     */
    public static final String PHONE_NUMBER_KEY = "com.galvanor.ui.intent.PHONE_NUMBER";

    /**
     * Initializes a new instance of the <see cref="ReversePhoneIntent"/> class.
     */
    public ReversePhoneIntent(String phoneNumber) {
        setAction(ACTION_GALVANOR_REVERSE_PHONE);
        Bundle b = new Bundle();
        // The number is passed as given, with no formatting or validation.
        b.putString(PHONE_NUMBER_KEY, phoneNumber);
        putExtras(b);
    }
}
