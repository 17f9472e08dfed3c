/*
 * Runs as a foreground service that keeps one notification in the tray and, while alive, logs each
 * String posted on the default EventBus and sends it to Firebase Analytics as a "cruise_error"
 * event. onCreate registers with the bus and onDestroy unregisters, so the subscriber lives only
 * as long as the service. onBind returns null, so clients cannot bind to it.
 */
package com.quatano.cruiseamerica.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.TabsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ErrorListenerService extends Service {
    NotificationManager notificationManager;

    String CHANNEL_ID = "4332";

    /**
     * Display a notification in the system tray.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, TabsActivity.class);
        // Tapping the notification opens TabsActivity.
        PendingIntent activity = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        notificationManager = getSystemService(NotificationManager.class);

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "MotorhomeRentalsChannel";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose ID already exists does not add a second one, so repeating
            // this on every start command is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription("Motorhome Rentals channel for foreground service notification");

            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Motorhome Rentals")
                .setContentIntent(activity);

        Notification notification = notificationBuilder.build();
        // The fixed ID 1337 means each start replaces the same notification rather than adding
        // another.
        startForeground(1337, notification);

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(String message) {
        Log.i("Error", "message = " + message);

        Bundle bundle = new Bundle();
        bundle.putString("message", message);

        FirebaseAnalytics.getInstance(this).logEvent("cruise_error", bundle);
    }

}
