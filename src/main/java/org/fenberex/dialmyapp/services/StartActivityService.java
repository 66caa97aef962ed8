package org.fenberex.dialmyapp.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.webview.R;

public class StartActivityService extends Service {
    private static final int START_ACTIVITY_SECOND_TIME_DELAY = 1800;
    private static final int STOP_SELF_DELAY = 2500;
    private Handler mHandler;

    public StartActivityService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            BaseApplication.i("StartActivityService, intent="+intent.toUri(Intent.URI_INTENT_SCHEME));
            try {
                final String activityIntent = intent.getStringExtra("activityIntentString");
                if (activityIntent != null) {
                    final Intent startActivityIntent = Intent.parseUri(activityIntent, Intent.URI_INTENT_SCHEME);
                    startActivity(startActivityIntent);
                    initTimer();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseApplication.i("StartActivityService, repeat open Activity");
                            startActivity(startActivityIntent);
                        }
                    }, START_ACTIVITY_SECOND_TIME_DELAY);
                } else {
                    stopSelf();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                stopSelf();
            }
        } catch(Throwable t) {
            BaseApplication.e("cannot startactivityservice "+t.toString());
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mHandler = new Handler();

        EventBus.getDefault().register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification notification;
            int id = 1;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification = new Notification.Builder(getApplicationContext())
                        .setContentTitle(getString(R.string.app_name_notification))
                        .setContentText("")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis()).build();
            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(
                        getApplicationContext(), "org.fenberex.dialmyapp.app.ringer_channel");

                notification = notificationBuilder.setContentTitle(getString(R.string.app_name_notification))
                        .setContentText("")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis()).build();
            }
            startForeground(id, notification);
        }
    }
    @Subscribe
    public void onEvent(ActivityStarted activityStarted) {
        BaseApplication.i("StartActivityService  open activity event received, stopping");
        mHandler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        BaseApplication.i("Service on Destroy");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    private void initTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, STOP_SELF_DELAY);
    }
}
