/*
 * Lazily builds one shared Protection instance from a context and a server path string, keeping
 * each value from the first call that supplies it non-null. Later arguments are ignored once a
 * value is stored, and the built instance is reused. Construction waits until both values are
 * known; a malformed path is logged and leaves the instance null, so the next call tries again.
 */
package com.galvanor.search;

import android.content.Context;
import android.util.Log;

import com.welrorel.protection.android.Protection;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A kind of lazy lookup, where the Protection object is not retrieved until it's needed.
 */
final class ProtectionSingleton {

    private static Context myContext = null;
    private static String savedWelrorelServerPath = null;

    static Protection protectionSingleton(Context myContext, String savedWelrorelServerPath) {
        if (ProtectionSingleton.myContext == null && myContext != null)
            ProtectionSingleton.myContext = myContext;

        if (ProtectionSingleton.savedWelrorelServerPath == null && savedWelrorelServerPath != null)
            ProtectionSingleton.savedWelrorelServerPath = savedWelrorelServerPath;

        // A caller passing a null context, as WelrorelNative does, gets null here unless an
        // earlier call already stored a context.
        if (protection == null && ProtectionSingleton.myContext != null && ProtectionSingleton.savedWelrorelServerPath != null) {
            try {
                URL welrorelServerPathUrl = new URL(ProtectionSingleton.savedWelrorelServerPath);
                protection = Protection.protection(ProtectionSingleton.myContext, welrorelServerPathUrl);
            } catch (MalformedURLException e) {
                Log.e("welrorel GetToken Error", "Malformed URL", e);
            }
        }

        return protection;
    }

    private static Protection protection;
}
