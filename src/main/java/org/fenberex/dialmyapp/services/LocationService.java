package org.fenberex.dialmyapp.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.webview.R;

/** Takes the device's location in the foreground, posts it as a DMALocation and stops. */
public class LocationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(2, new Notification.Builder(this, InjectingRef.CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name_notification))
                .setSmallIcon(android.R.drawable.ic_menu_mylocation).build());
        Location location = null;
        try {
            LocationManager locationManager = getSystemService(LocationManager.class);
            for (String provider : locationManager.getProviders(true)) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no location
        }
        EventBus.getDefault().post(new DMALocation(location));
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
