package org.fenberex.dialmyapp.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.fenberex.dialmyapp.webview.R;

/** Holds one instance of each subsystem for the application and fills the fields that want them. */
public class InjectingRef {
    public static final String CHANNEL_ID = "org.fenberex.dialmyapp.app.ringer_channel";
    private static InjectingRef manager;

    private final BaseApplication application;
    private final Map<Class<?>, Object> subsystems = new HashMap<>();

    private InjectingRef(BaseApplication application) {
        this.application = application;
    }

    public static synchronized InjectingRef getManager(Context context) {
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        if (manager == null || manager.application != application) {
            manager = new InjectingRef(application);
        }
        return manager;
    }

    public synchronized <T> T get(Class<T> type) {
        Object subsystem = subsystems.get(type);
        if (subsystem == null) {
            try {
                subsystem = type.getConstructor(Context.class).newInstance(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            subsystems.put(type, subsystem);
        }
        return type.cast(subsystem);
    }

    /** Fills each empty field of the target whose type is a subsystem or an Android system service. */
    public static void inject(Object target, Context context) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(target) != null) {
                        continue;
                    }
                    if (AppAware.class.isAssignableFrom(type)) {
                        field.set(target, getManager(context).get(type));
                    } else if (type.getName().startsWith("android.")) {
                        field.set(target, context.getSystemService(type));
                    }
                } catch (IllegalAccessException e) {
                    BaseApplication.e("cannot inject " + field);
                }
            }
        }
    }

    public static void createNotificationChannel(Context context) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, context.getString(R.string.app_name_notification), NotificationManager.IMPORTANCE_LOW));
    }

    public static void removeNotificationChannel(Context context) {
        context.getSystemService(NotificationManager.class).deleteNotificationChannel(CHANNEL_ID);
    }
}
