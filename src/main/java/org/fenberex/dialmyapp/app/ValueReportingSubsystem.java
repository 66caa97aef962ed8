package org.fenberex.dialmyapp.app;

import android.content.Context;

import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.rest.RestClient;

/** A subsystem that sends or fetches its value with the SDK's server once per update period. */
public abstract class ValueReportingSubsystem extends AppAware {
    protected RestClient restClient;
    protected PhoneUtils phoneUtils;
    private final String valueName;

    public ValueReportingSubsystem(Context context, String name, String valueName) {
        super(context, name);
        this.valueName = valueName;
    }

    protected abstract Long getDefaultUpdatePeriod();

    protected abstract boolean doSend(Object o) throws Exception;

    protected abstract Object wantToSend();

    public void onPackageReplaced() {
        i("onPackageReplaced");
    }

    /** Schedules the next update of what one period after the given time. */
    protected void scheduleNextUpdate(String what, long from) {
        application.getPreferences().edit().putLong(scheduleKey(what), from + getDefaultUpdatePeriod()).apply();
    }

    private String scheduleKey(Object what) {
        return valueName + "_" + what;
    }

    /** Sends off the main thread when the period since the last scheduled update has passed. */
    public void updateIfDue() {
        final Object what = wantToSend();
        if (System.currentTimeMillis() < application.getPreferences().getLong(scheduleKey(what), 0L)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doSend(what);
                } catch (Throwable t) {
                    e("cannot update " + valueName + ": " + t);
                }
            }
        }).start();
    }
}
