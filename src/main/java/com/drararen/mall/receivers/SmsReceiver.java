package com.drararen.mall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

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

    public interface SmsObserver {
        public void onReceived(String OTPCode);
    }

}
