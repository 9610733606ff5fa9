/*
 * Builds and posts one system notification from a NotificationApp. newInstance copies the model's
 * id, clinic and content. build then makes the tap PendingIntent and sets up the shared channel on
 * Android O and later, or builder-level sound, vibration and lights before O. It then checks
 * POST_NOTIFICATIONS and posts under the model's notificationId. build needs a helper made from a
 * non-null model, because it reads notificationApp directly.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ru.jalnezo.simedpatientcommon.IApplicationViewProvider;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import ru.jalnezo.simedpatientcommon.start.SplashActivity;

public class NewPushNotificationHelper {
    public static final String TAG = "PushNotificationHelper";

    private final Context mContext;

    private int notificationId;
    private int clinicId;
    private NotificationApp notificationApp;
    /**
     * PushNotificationHelper uses the same channel id, so both classes post into one channel.
     */
    private static final String channel_id = "simed_patient_channel";

    public static NewPushNotificationHelper newInstance(Context context, NotificationApp notificationModel){
        if(notificationModel == null)
            return new NewPushNotificationHelper(context, 0);

        NewPushNotificationHelper model = new NewPushNotificationHelper(context, notificationModel.notificationId);
        model.notificationId = notificationModel.notificationId;
        model.clinicId = notificationModel.clinicId;
        model.notificationApp = notificationModel;

        return model;
    }

    public NewPushNotificationHelper(Context context, int notificationId){
        this.mContext = context;
    }

    private PendingIntent getPendingIntent(int objectType, String objectId) {
        Intent intent;
        // A tap opens SplashActivity, with string extras that include the clinic, only when there
        // is an object id and the application implements IApplicationViewProvider. Otherwise
        // MainIntentAndListener gets target_type as an int extra, so readers must handle either
        // type.
        if(!TextUtils.isEmpty(objectId) && (mContext.getApplicationContext() instanceof IApplicationViewProvider)){
            intent = new Intent(mContext, SplashActivity.class);
            intent.putExtra("target_type", objectType+ "");
            intent.putExtra("target_id", objectId);
            intent.putExtra("clinic_id", clinicId + "");
        }else {
            intent = new Intent(mContext, MainIntentAndListener.class);
            intent.putExtra("target_type", objectType);
            intent.putExtra("target_id", objectId);
        }
        // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity and closes
        // activities above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras do not make PendingIntents distinct, so the request code keeps notifications
        // apart. A repeated notificationId gets back the existing PendingIntent with its extras
        // replaced by the new ones.
        return PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Importance starts LOW and is raised to HIGH before registration. Android fixes a channel's
     * importance, sound and vibration when it is first created, so later changes here do not reach
     * devices where the channel already exists.
     */
    private NotificationChannel getChannel(){
        CharSequence name = mContext.getString(R.string.channel_name);
        String description = mContext.getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
        mChannel.setDescription(description);

        Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mChannel.setSound(ringURI, null);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableVibration(true);
        // Wait 1000 ms, vibrate 500 ms, then pause 1000 ms.
        mChannel.setVibrationPattern(new long[]{1000, 500, 1000});
        return mChannel;
    }

    public void build() {
        PendingIntent pIntent = getPendingIntent(notificationApp.objectType, notificationApp.objectId);

        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(mContext, channel_id)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(notificationApp.title)
                .setContentText(notificationApp.content)
                .setContentIntent(pIntent)
                .setAutoCancel(true);

        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            manager.createNotificationChannel(getChannel());
            compatBuilder.setChannelId(channel_id);
        }else{
            compatBuilder.setPriority(Notification.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{1000,500,1000})
                    .setLights(Color.RED, Color.TRANSPARENT, 1);
        }

        // Without the notification permission nothing is posted and no error is reported.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        // This id is also the PendingIntent request code, so a repeated id replaces both the shown
        // notification and its tap extras.
        manager.notify(notificationApp.notificationId, compatBuilder.build());
    }
}
