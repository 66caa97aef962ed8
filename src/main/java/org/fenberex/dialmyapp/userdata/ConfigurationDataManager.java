package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.app.ValueReportingSubsystem;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.phone.PhoneNumberDetectionManager;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.webview.BuildConfig;

public class ConfigurationDataManager extends ValueReportingSubsystem {
    public static final Long DEFAULT_UPDATE_PERIOD = 23*60*60*1000L;
    private static final String KEY_DONT_FILTER_PHONES = "dontFilterPhones";

    public static final String NAME = "ConfigurationDataManager";
    public ConfigurationDataManager(Context context) {
        super(context, NAME, "appconfig");
    }

    public ConfigurationDataManager(Context context, String name, String appconfig) {
        super(context, name, appconfig);
    }


    @Override
    public void onPackageReplaced() {
        super.onPackageReplaced();
        i("onPackageReplaced, will try to update notification channel");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            InjectingRef.removeNotificationChannel(application);
            InjectingRef.createNotificationChannel(application);
        }
        PreferenceManager.getDefaultSharedPreferences(application)
                .edit();
    }

    @Override
    protected Long getDefaultUpdatePeriod() {
        return DEFAULT_UPDATE_PERIOD;
    }

    @Override
    protected boolean doSend(Object o) throws Exception {
        try {
            JsonResponseParser jsonResponseParser = new JsonResponseParser();
            CommonHttpRequest req = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.GET, "/appconfig", jsonResponseParser, true);

            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject)req.runSyncTask();
            } catch (Exception e) {
                GAManager.sendErrorStatic(application, "request_error", req.getUri().toString());
            }
            if (jsonObject != null) {
                phoneUtils.parseConfig(jsonObject);
            }
        } catch (Throwable t) {
            scheduleNextUpdate("updateconfig", System.currentTimeMillis());
            throw t;
        }
        //trigger auth service
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("lucy.me", "org.fenberex.dialmyapp.sync.AuthenticationService");

            application.startService(intent);
        } catch (Throwable t) {
            //ignore for now
        }
        scheduleNextUpdate("updateconfig", System.currentTimeMillis());
        return true;
    }

    public static boolean dontFilterCompanyPhone(BaseApplication application, String phoneNumber) {
        String dontFilterPhones = application.getPreferences().getString(KEY_DONT_FILTER_PHONES, null);
        if (dontFilterPhones == null || phoneNumber == null) {
            return false;
        }
        try {
            return phoneNumber.matches(dontFilterPhones);
        } catch (PatternSyntaxException e) {
            BaseApplication.w("filtering pattern is bad: "+dontFilterPhones+" phoneNumber:"+phoneNumber+" error: "+e.getMessage());
            return false;
        }
    }

    public static boolean isClientInScope(BaseApplication application) {
        boolean filterUserPhoneNumberBased = application.getConfiguration().shouldFilterUserPhoneNumber();
        if (filterUserPhoneNumberBased) {

            boolean ret = true;
            if (BuildConfig.FILTER_USER_PHONE_NUMBER_BASED) {
                ret = isClientInScopePhoneNumberBased(application);
            }
            if (BuildConfig.FILTER_USER_IMEI_BASED) {
                ret = isClientInScopeIMEIBased(application);
            }
            return ret;
        }
        return true;
    }

    private static boolean isClientInScopePhoneNumberBased(BaseApplication application) {
        String myPhoneNumber = InjectingRef.getManager(application).get(PhoneManager.class).getOwnNumber();

        if (TextUtils.isEmpty(myPhoneNumber)) {
            boolean shouldDetectMiPhoneNumber = application.getPreferences().getBoolean("DMA_should_detect_MiTelcelPhone", true);
            if (shouldDetectMiPhoneNumber) {
                myPhoneNumber = InjectingRef.getManager(application).get(PhoneNumberDetectionManager.class).getMiTelcelPhoneNumber();
                BaseApplication.i("use miTelcelPhoneNumber to define whether client is in scope"+myPhoneNumber);
            }
        }

        if (TextUtils.isEmpty(myPhoneNumber)) {
            myPhoneNumber = "~";
        }

        boolean shouldAllowNotDefinedPhones = application.getPreferences().getBoolean("SHOULD_ALLOW_NOT_DEFINED_NUMBERS_TO_INTERCEPT", false);

        if ("~".equals(myPhoneNumber) && shouldAllowNotDefinedPhones) {
            return true;
        }

        Set<String> ownerWildcards = InjectingRef.getManager(application).get(PhoneUtils.class).getOwnerWildcards();

        boolean interceptCalls = ownerWildcards.isEmpty();

        for (String ownerWildcard: ownerWildcards) {
            if (myPhoneNumber != null && ownerWildcard != null) {
                try {
                    if (myPhoneNumber.matches(ownerWildcard)) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    BaseApplication.w("filtering pattern is bad: "+ownerWildcard+" error: "+e.getMessage());
                }
            }
        }
        return interceptCalls;
    }

    private static boolean isClientInScopeIMEIBased(BaseApplication application) {
        String myIMEI = DeviceIdUtil.getIMEIDevice(application);
        if (TextUtils.isEmpty(myIMEI)) {
            myIMEI = "~";
        }
        boolean shouldAllowNotDefinedIMEI = application.getPreferences().getBoolean("SHOULD_ALLOW_NOT_DEFINED_IMEI_TO_INTERCEPT", false);
        if ("~".equals(myIMEI) && shouldAllowNotDefinedIMEI) {
            return true;
        }

        String imeiWildcard = application.getPreferences().getString("IMEI_WILDCARD_FROM_SERVER", "(.*)");
        boolean matched = false;

        if (myIMEI != null && imeiWildcard != null) {
            try {
                if (myIMEI.matches(imeiWildcard)) {
                    matched = true;
                }
            } catch (PatternSyntaxException e) {
                BaseApplication.w("filtering pattern is bad: "+imeiWildcard+" error: "+e.getMessage()+" imei="+myIMEI);
            }
        }
        BaseApplication.i("matched="+matched+" imeiFilter = " + imeiWildcard+" imei="+myIMEI);
        return matched;
    }


    private static boolean isClientInScopeTimeBased(BaseApplication application) {
        Long minuteTimeFilter = application.getPreferences().getLong("MINUTE_TIME_FILTER_MILIS", 0L);
        long currentTime = System.currentTimeMillis();
        long partOfMinute = currentTime%60000L;

        boolean matched = partOfMinute < minuteTimeFilter;
        if (partOfMinute < minuteTimeFilter) {
            BaseApplication.i("matched="+matched+" currentTime = " + currentTime+" part of minute="+partOfMinute+" timeFilter="+minuteTimeFilter);
            return true;
        }
        BaseApplication.i("matched="+matched+" currentTime = " + currentTime+" part of minute="+partOfMinute+" timeFilter="+minuteTimeFilter);

        return false;
    }

    @Override
    protected Object wantToSend() {
        return "updateconfig";
    }
}
