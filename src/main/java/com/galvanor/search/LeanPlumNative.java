/*
 * Lets React Native JavaScript read Leanplum-managed variables and send events, purchases and a
 * user id to Leanplum. The public static fields carry Leanplum's @Variable annotation, and their
 * initializers are the values callers see until Leanplum supplies others. getCurrentValues and
 * getValue read those fields at the moment of the call and answer through an error-first callback:
 * null and the result on success, a message string on failure. initialize registers a change
 * handler that only writes to the log, so JavaScript must ask again to see new values. The
 * tracking methods pass their arguments to Leanplum with little or no change.
 */
package com.galvanor.search;

import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.leanplum.Leanplum;
import com.leanplum.annotations.Variable;
import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as a React Native native module; all state lives in static fields, so every instance
 * of the module and the change handler share the same values.
 */
public class LeanPlumNative extends ReactContextBaseJavaModule {
    /**
     * Each initializer is the default that callers receive until Leanplum assigns this field
     * another value.
     */
    @Variable public static String singleContactLabel = "This contact only";
    @Variable public static boolean usePersonNameInLabel = false;
    @Variable public static boolean smartcheckAd = false;
    @Variable public static boolean personContactShowSCLogo = false;
    @Variable public static boolean personContactShowOfferImage = false;
    @Variable public static String personContactOfferTitle = "Add an extra background report for just ${price}";
    @Variable public static String personContactUseCaseText = "Use one now, save one for later";
    @Variable public static String personBgFunnelModalTitle = "Get more and save";
    @Variable public static String personBgFunnelUseCase = "Know about your neighbors\nResearch people met online\nVet strangers coming to your home";
    @Variable public static String personBgFunnelOfferTitle = "Bonus pack";
    @Variable public static String personBgFunnelProductId = "wp_3_smartcheck";
    @Variable public static String buysubMonthlyLabel = "Monthly membership";
    @Variable public static String buysubMonthlySubtitle = "20 contacts per month";
    @Variable public static String buysubBestdeal = "false";
    @Variable public static String buysubPerMonth = "";
    @Variable public static String buysubPerText = "per contact";
    @Variable public static boolean nativePersonPricing = false;
    @Variable public static boolean nativePhoneEmailPricing = false;
    @Variable public static boolean phoneOfferShowOfferImage = false;
    @Variable public static String phoneOfferTitle = "Get more and save";
    @Variable public static boolean phoneHasAnnuals = true;
    @Variable public static boolean personHasAnnualsInline = false;
    @Variable public static boolean phoneHasAnnualsInline = true;
    @Variable public static boolean nativeOwnerAd = false;
    @Variable public static boolean nativePersonOwnerAd = false;
    @Variable public static boolean nativePhoneEmailOwnerAd = false;
    @Variable public static boolean newPricingPage = true;
    @Variable public static boolean personAnnuals = true;
    @Variable public static boolean personAnnualsBestValue = true;
    @Variable public static boolean personAnnualsLegal = true;
    @Variable public static String personAnnualsTitle = "Save 50%\n Get it for a year";
    @Variable public static boolean premiumtabTest = true;
    @Variable public static boolean sbCTA = true;
    /**
     * The only int variable, so in getValue it is the only key whose map type is Number and that
     * reaches the getInt branch.
     */
    @Variable public static int sbCount = 0;

    public LeanPlumNative(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches the module under this exact string, e.g.
        // NativeModules.LeanPlumNative, so renaming it breaks every caller.
        return "LeanPlumNative";
    }

    @Override
    public void initialize() {
        // React Native calls initialize when it sets up the module, so one handler is added per
        // module instance; nothing here removes it.
        Leanplum.addVariablesChangedHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                // The handler only logs and sends nothing to JavaScript; screens pick up changed
                // values only on their next getCurrentValues or getValue call.
                android.util.Log.i("Leanplum variables changed", "variablesChanged");
                android.util.Log.i("singleContactLabel", singleContactLabel);
                android.util.Log.i("usePersonNameInLabel", usePersonNameInLabel ? "True" : "False");
            }
        });
    }

    @ReactMethod
    public void getCurrentValues(Callback callback) {
        // Builds a fresh snapshot on each call, so two calls can return different values if
        // Leanplum updates the fields in between.
        try {
            WritableMap values = Arguments.createMap();
            values.putString("singleContactLabel", singleContactLabel);
            values.putBoolean("usePersonNameInLabel", usePersonNameInLabel);
            values.putBoolean("smartcheckAd", smartcheckAd);
            values.putBoolean("personContactShowSCLogo", personContactShowSCLogo);
            values.putBoolean("personContactShowOfferImage", personContactShowOfferImage);
            values.putString("personContactOfferTitle", personContactOfferTitle);
            values.putString("personContactUseCaseText", personContactUseCaseText);
            values.putString("personBgFunnelModalTitle", personBgFunnelModalTitle);
            values.putString("personBgFunnelUseCase", personBgFunnelUseCase);
            values.putString("personBgFunnelOfferTitle", personBgFunnelOfferTitle);
            values.putString("personBgFunnelProductId", personBgFunnelProductId);
            values.putBoolean("phoneOfferShowOfferImage", phoneOfferShowOfferImage);
            values.putString("phoneOfferTitle", phoneOfferTitle);
            values.putBoolean("phoneHasAnnuals", phoneHasAnnuals);
            values.putBoolean("personHasAnnualsInline", personHasAnnualsInline);
            values.putBoolean("phoneHasAnnualsInline", phoneHasAnnualsInline);
            values.putBoolean("nativePersonOwnerAd", nativePersonOwnerAd);
            values.putBoolean("nativePhoneEmailOwnerAd", nativePhoneEmailOwnerAd);
            values.putBoolean("personAnnuals", personAnnuals);
            values.putBoolean("personAnnualsBestValue", personAnnualsBestValue);
            values.putBoolean("personAnnualsLegal", personAnnualsLegal);
            values.putString("personAnnualsTitle", personAnnualsTitle);
            values.putBoolean("premiumtabTest", premiumtabTest);
            values.putBoolean("sbCTA", sbCTA);
            values.putInt("sbCount", sbCount);
            // A React Native callback may be invoked only once, so success and failure each call
            // it exactly once and never both.
            callback.invoke(null, values);
        } catch(IllegalViewOperationException e) {
            android.util.Log.e("Leanplum error", "error");
            callback.invoke("Leanplum getCurrentValues failure", Arguments.createMap());
        }
    }

    @ReactMethod
    public void getValue(String key, Callback callback) {
        try {
            WritableMap values = Arguments.createMap();
            values.putString("singleContactLabel", singleContactLabel);
            values.putBoolean("usePersonNameInLabel", usePersonNameInLabel);
            values.putBoolean("smartcheckAd", smartcheckAd);
            values.putBoolean("phoneHasAnnuals", phoneHasAnnuals);
            values.putBoolean("personHasAnnualsInline", personHasAnnualsInline);
            values.putBoolean("phoneHasAnnualsInline", phoneHasAnnualsInline);
            values.putBoolean("nativePersonOwnerAd", nativePersonOwnerAd);
            values.putBoolean("nativePhoneEmailOwnerAd", nativePhoneEmailOwnerAd);
            values.putBoolean("personAnnuals", personAnnuals);
            values.putBoolean("personAnnualsBestValue", personAnnualsBestValue);
            values.putBoolean("personAnnualsLegal", personAnnualsLegal);
            values.putString("personAnnualsTitle", personAnnualsTitle);
            values.putBoolean("premiumtabTest", premiumtabTest);
            values.putBoolean("sbCTA", sbCTA);
            values.putInt("sbCount", sbCount);
            // Building the full map and asking its type lets one lookup pick the matching getter;
            // a key not in the map falls to the string branch and gets null.
            ReadableType keyValue = values.hasKey(key) ? values.getType(key) : null;
            if (keyValue == ReadableType.Boolean) {
                callback.invoke(null, values.getBoolean(key));
            } else if (keyValue == ReadableType.Number) {
                callback.invoke(null, values.getInt(key));
            } else {
                // String-typed keys like "personAnnualsTitle" also land here, and getString
                // returns their text.
                callback.invoke(null, values.hasKey(key) ? values.getString(key) : null);
            }
        } catch(IllegalViewOperationException e) {
            android.util.Log.e("Leanplum error", "error");
            // Unlike getCurrentValues, the failure case passes null as the value.
            callback.invoke("Leanplum getValue failure", null);
        }
    }

    @ReactMethod
    public void trackEvent(String event) {
        // The event name is forwarded unchanged, with no value or parameters attached.
        Leanplum.track(event);
    }

    @ReactMethod
    public void trackPurchase(String source, @NonNull float amount, String product) {
        Map<String, String> purchaseValue = new HashMap<String, String>();
        purchaseValue.put("Type", source);
        purchaseValue.put("Result", "Success");
        purchaseValue.put("Source", product);
        Leanplum.track("Purchase", amount, purchaseValue);
    }

    @ReactMethod
    public void trackEventWithParameters(String event, ReadableMap params) {
        Map<String, String> map = new HashMap<>();
        Leanplum.track(event, params.toHashMap());
    }

    @ReactMethod
    public void setUserId(String userId) {
        Leanplum.setUserId(userId);
    }
}
