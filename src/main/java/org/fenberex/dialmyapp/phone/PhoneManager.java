package org.fenberex.dialmyapp.phone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.fenberex.dialmyapp.app.AppAware;

public class PhoneManager extends AppAware {
    private TelephonyManager telephonyManager;
    private TelecomManager telecomManager;
    private AudioManager audioManager;

    public PhoneManager(Context context) {
        super(context, "PhoneManager");
    }

    /** The line's own number, or null when the phone doesn't tell it. */
    public String getOwnNumber() {
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            w("cannot read the own number: " + e.getMessage());
            return null;
        }
    }

    public AccountData getAccountData() {
        return new AccountData(application);
    }

    public void sendSms(String number, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(text), null, null);
    }

    public void callNumber(String number, boolean speaker, boolean playRecording) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("playRecording", playRecording);
        application.startActivity(intent);
        audioManager.setSpeakerphoneOn(speaker);
    }

    public void endCall() {
        try {
            telecomManager.endCall();
        } catch (SecurityException e) {
            w("cannot end the call: " + e.getMessage());
        }
    }

    public void answerCall() {
        try {
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            w("cannot answer the call: " + e.getMessage());
        }
    }
}
