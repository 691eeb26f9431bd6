package com.drararen.mall.receivers;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import com.drararen.mall.features.StartupFeature;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to receive the SMS messages sent to the application
 * <p/>
 * This gets triggered for every incoming message and extracts the OTP code
 * when the message matches the cached SMS template
 * <p/>
 */
public class SmsReceiver extends BroadcastReceiver {

    private String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private String SMS_BUNDLE = "pdus";
    private String mRecentMsg = "";
    private String mOtpCode = "";
    private SmsObserver mObserver;
    private String mSmsTemplate = "";
    private String mSmsOtpType = "";
    private HashMap<String, String> smsTemplateMap = new HashMap<String, String>();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Throws if the intent has no action.
        if (intent.getAction().equals(ACTION)) {

            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);

                // Only the body of the last PDU is kept; earlier parts of a multi-part message are
                // overwritten.
                for (int i = 0; i < sms.length; ++i) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);

                    mRecentMsg = smsMessage.getMessageBody().toString();
                }

                smsTemplateMap = StartupFeature.getInstance().getCachedData().getSmsTemplate();
                // mSmsOtpType must be set through setSmsOtpType beforehand, otherwise the default
                // empty type is looked up.
                mSmsTemplate = smsTemplateMap.get(mSmsOtpType);

                if (!TextUtils.isEmpty(mSmsTemplate)) {

                    String templateRegex = mSmsTemplate;
                    // The template placeholder becomes a six-digit pattern; other regex characters
                    // in the template are taken as regex, e.g. "Code $OTP." matches "Code
                    // 123456!".
                    templateRegex = templateRegex.replace("$OTP", "\\d{6}");

                    Pattern pattern = Pattern.compile(templateRegex);
                    Matcher matcher = pattern.matcher(mRecentMsg);

                    // If several matches occur, the last six-digit code wins.
                    while (matcher.find()) {
                        String name = matcher.group(0);

                        Pattern newP = Pattern.compile("\\d{6}");
                        Matcher newM = newP.matcher(name);

                        if (newM.find())
                        {
                            mOtpCode = newM.group();
                        }
                    }

                    // The observer is notified even when nothing matched, receiving the previous
                    // code or an empty string.
                    if (mObserver != null) {
                        mObserver.onReceived(mOtpCode);
                    }

                }

            }

        }
    }

    public void setSmsObserver(SmsObserver observer) {
        mObserver = observer;
    }

    public void removeSmsObserver() {
        mObserver = null;
    }

    public void setSmsOtpType(String smsType) {
        mSmsOtpType = smsType;
    }

    /**
     * Listens, for the given screen, to the SMS of one OTP type and puts each code found in the
     * field. Without the SMS permission (asked here) nothing arrives and the code is typed in.
     * The screen unregisters the receiver when it is done.
     */
    public static SmsReceiver listen(Activity activity, String smsOtpType, final EditText otpField) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
        SmsReceiver receiver = new SmsReceiver();
        receiver.setSmsOtpType(smsOtpType);
        receiver.setSmsObserver(new SmsObserver() {
            @Override
            public void onReceived(String otpCode) {
                if (!TextUtils.isEmpty(otpCode)) {
                    otpField.setText(otpCode);
                    otpField.setSelection(otpCode.length());
                }
            }
        });
        // From Android 13 a runtime receiver states whether other apps may reach it; the SMS comes
        // from the system.
        IntentFilter filter = new IntentFilter(receiver.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public interface SmsObserver {
        public void onReceived(String OTPCode);
    }

}
