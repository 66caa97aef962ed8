package org.fenberex.dialmyapp.app;

import android.content.Context;

/** Base of the SDK's parts: knows the application, logs under its name, and gets its subsystems injected. */
public class AppAware {
    protected final BaseApplication application;
    private final String name;

    public AppAware(Context context, String name) {
        this.application = (BaseApplication) context.getApplicationContext();
        this.name = name;
        InjectingRef.inject(this, application);
    }

    protected void i(String message) {
        BaseApplication.i(name + ": " + message);
    }

    protected void w(String message) {
        BaseApplication.w(name + ": " + message);
    }

    protected void e(String message) {
        BaseApplication.e(name + ": " + message);
    }
}
