/*
 * Exposes a React Native module named "WelrorelNative" whose getToken fetches a token from the
 * shared Protection instance and settles the JS promise with the outcome. It passes only the
 * server path, so the instance exists only if some earlier call to ProtectionSingleton supplied a
 * context.
 */
package com.galvanor.search;

import android.os.AsyncTask;
import android.util.Log;

import com.welrorel.protection.android.Protection;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class WelrorelNative extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;

    public WelrorelNative(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * This is the native value used to accessing this class in the react JS code
     */
    @Override
    public String getName() {
        return "WelrorelNative";
    }

    @ReactMethod
    public void getToken(String welrorelServerPath, Promise promise) {
        Log.i("WelrorelNative", "getting welrorel token (android)");

        Protection protection = ProtectionSingleton.protectionSingleton(null, welrorelServerPath);
        if(protection == null) {
            Log.e("WelrorelNative", "No welrorel protection available");
            promise.reject("No welrorel protection available");
            return;
        }

        try {
            // Token retrieval runs on AsyncTask's thread pool, and the promise is settled later
            // from whichever of the three callbacks fires.
            protection.getToken(
                token -> {
                    Log.i("WelrorelNative", "got welrorel token " + token);
                    promise.resolve(token);
                },
                e -> {
                    // An internal failure resolves with an empty string instead of rejecting, so
                    // JS sees success and must check for "".
                    Log.e("welrorel GetToken Error", "InternalFailureException", e);
                    promise.resolve("");
                },
                e -> {
                    // Network failures reject with code E_NETWORK_FAILURE, which JS can tell apart
                    // from the other rejections.
                    promise.reject("E_NETWORK_FAILURE", "Network error.  Couldn't retrieve token");
                },
                AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while starting the request, before any
            // callback runs.
            promise.reject("Couldn't retrieve token", e);
        }
    }

    private static <T> T checkNotNull(T reference) {
        if (reference == null) {
          throw new NullPointerException();
        }
        return reference;
    }
}
