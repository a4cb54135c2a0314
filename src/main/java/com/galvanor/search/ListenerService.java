/*
 * Background service that watches the phone's call state and passes each number that rang to
 * CallProcessor once the phone returns to idle. Ringing events queue their number and set
 * prevState. An idle event that follows ringing then processes every queued number, plus the idle
 * event's own number if it is non-empty, all trimmed, and clears the queue. The listener is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.galvanor.search;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galvanor.search.notifications.CallProcessor;
import com.galvanor.util.WPLog;

import java.util.ArrayList;

public class ListenerService extends Service {
    private static final String TAG = "ListenerService";
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mCallStateListener;
    private ArrayList<String> incomingCallsList = new ArrayList<String>();
    private int prevState;

    @Override
    public void onCreate(){
    startListener();

    }

    @Override
    public void onDestroy(){
       // LISTEN_NONE stops all callbacks for this listener, which startListener must have created.
       mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public void startListener(){
        // Create a new PhoneStateListener
        mCallStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: {
                        // Offhook falls to default without touching prevState, so an answered call
                        // (ringing, offhook, idle) is processed here as well. An idle with no
                        // prior ringing does nothing.
                        if (prevState == TelephonyManager.CALL_STATE_RINGING){
                            for (String val : incomingCallsList){
                                CallProcessor.processIncomingCall(getBaseContext(), trimPhoneNumber(val));
                            }
                            if (incomingNumber.length() != 0)
                                CallProcessor.processIncomingCall(getBaseContext(), trimPhoneNumber(incomingNumber));
                            // With prevState now idle, further idle events are ignored until the
                            // next ringing.
                            prevState = state;
                            incomingCallsList.clear();
                        }
                        break;
                    }

                    case TelephonyManager.CALL_STATE_RINGING: {
                        prevState = state;
                        // A null number is not queued, but prevState has already become ringing.
                        if(incomingNumber != null){
                        	incomingCallsList.add(incomingNumber);
                            WPLog.w(TAG, "Call State Ringing, incoming number:"+incomingNumber);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    /**
     * Strips one leading "+", then one leading "1". For example, "+15551234567" becomes
     * "15551234567" and then "5551234567". A number with no "+" that starts with "1" also loses
     * that digit.
     */
    private String trimPhoneNumber(String phoneNumber){
        String result = phoneNumber;
        if(result.startsWith("+")){
            result = result.substring(1, result.length());
        }

        if(result.startsWith("1")){
            result = result.substring(1, result.length());
        }
        WPLog.w(TAG, "ListenerService, trimmed number:" + result);
        return result;
    }
}
