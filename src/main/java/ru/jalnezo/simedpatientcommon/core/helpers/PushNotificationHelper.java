/*
 * Assembles a notification in a NotificationCompat.Builder kept across calls. The constructor sets
 * auto-cancel and the default icon; newInstance copies id and clinic, then sets the texts and the
 * tap intent; build registers the channel and posts. clinicId and notificationId must be assigned
 * before setIntent, because it reads both. build creates the NotificationManagerCompat that
 * setChannel and clearNotifications use, so clearNotifications does nothing on an instance that
 * has not been built.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ru.jalnezo.simedpatientcommon.IApplicationViewProvider;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager;
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener;
import ru.jalnezo.simedpatientcommon.start.SplashActivity;

public class PushNotificationHelper {
    public static final String TAG = "PushNotificationHelper";

    private final Context mContext;
    private NotificationCompat.Builder compatBuilder;

    private int notificationId;
    /**
     * Stays null until build runs.
     */
    private NotificationManagerCompat manager;
    private int clinicId;
    private static final String channel_id = "simed_patient_channel";

    public static PushNotificationHelper newInstance(Context context, NotificationApp notificationModel){
        if(notificationModel == null)
            return new PushNotificationHelper(context, 0);

        PushNotificationHelper model = new PushNotificationHelper(context, notificationModel.notificationId);
        model.notificationId = notificationModel.notificationId;
        model.clinicId = notificationModel.clinicId;
        // The title is passed as both the ticker and the content title.
        model.setMessages(notificationModel.title, notificationModel.title, notificationModel.content);
        model.setIntent(notificationModel.objectType, notificationModel.objectId);
        return model;
    }

    private PushNotificationHelper setIntent(int objectType, String objectId){
        Intent intent;
        // Routes the same way as NewPushNotificationHelper, except that target_type is a string
        // extra in both branches.
        if(!TextUtils.isEmpty(objectId) && (mContext.getApplicationContext() instanceof IApplicationViewProvider)){
            Log.i(TAG,"objectType" +objectType+"objectId = "+objectId);
            intent = new Intent(mContext, SplashActivity.class);
            intent.putExtra("target_type", objectType+ "");
            intent.putExtra("target_id", objectId);
            intent.putExtra("clinic_id", clinicId + "");
        }else {
            intent = new Intent(mContext, MainIntentAndListener.class);
            intent.putExtra("target_type", objectType + "");
            intent.putExtra("target_id", objectId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A repeated notificationId updates the existing PendingIntent with the new extras.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
         // The builder keeps this intent, so another setIntent call would replace it.
         this.compatBuilder.setContentIntent(pIntent);
        return this;
    }

    private void loadNotificationInBD() {
        Log.i(TAG,"Загрузка всех сообщений");
        UserDataModel user = ApplicationDataManager.getInstance(mContext).getUserManager().LoadFromDB().getCurrentUser();
        if(user != null){
            Log.i(TAG,"USER not null");
            MessageRepositoryManager m = new MessageRepositoryManager();
            GetMessagesRequest request = new GetMessagesRequest();
            request.onlyNew = true;
            request.messageType = 0;
            request.phone = user.Phone;
            request.medorgId = ClinicDataManager.getInstance(mContext).getApplicationClinicId();
            request.barcode = UserDataManager.getInstance(mContext).getBarcodeObserver(request.medorgId, user.PatientId);
            m.startHttpLoading(mContext, request);
            Log.i(TAG,"Загрузка всех сообщений для "+user.Phone + " bar = "+request.barcode + " med = "+request.medorgId);
        }
    }


    /**
     * The builder is tied to the shared channel id from the start, and build registers that
     * channel on Android O and later.
     */
    public PushNotificationHelper(Context context, int notificationId){
        this.mContext = context;
        compatBuilder = new NotificationCompat.Builder(context, channel_id);
        compatBuilder.setAutoCancel(true);
        compatBuilder.setSmallIcon(R.drawable.notif_icon);
    }



    /**
     * The title is set only when it differs from the text, so matching title and content show the
     * text once. contentText must be non-null, because equals is called on it.
     */
    public PushNotificationHelper setMessages(String tickerText, String contentTitle, String contentText){
        compatBuilder.setTicker(tickerText);
        if(!contentText.equals(contentTitle))
            compatBuilder.setContentTitle(contentTitle);
        compatBuilder.setContentText(contentText);
        return this;
    }
    /**
     * Replaces the icon set in the constructor, so it must be called before build.
     */
    public PushNotificationHelper setSmallIcon(int drawableId){
        compatBuilder.setSmallIcon(drawableId);
        return this;
    }


    /**
     * Each call posts under the same notificationId, so repeated calls replace the earlier
     * notification instead of adding another.
     */
    public void build() {
        Log.d(TAG,"Build");
        manager = NotificationManagerCompat.from(mContext);
        setChannel();

        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS);
        manager.notify(notificationId, compatBuilder.build());
    }

    /**
     * On Android O and later this registers the shared channel with HIGH importance, the default
     * notification sound, a red light and a 1000/500/1000 ms vibration pattern. Older versions get
     * the same settings on the builder itself. Registering a channel that already exists does not
     * change its importance, sound or vibration.
     */
    private void setChannel(){
        CharSequence name = mContext.getString(R.string.channel_name);
        String description = mContext.getString(R.string.channel_description);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
            mChannel.setDescription(description);

            Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            mChannel.setSound(ringURI, null);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{1000, 500, 1000});
            manager.createNotificationChannel(mChannel);
            compatBuilder.setChannelId(channel_id);
        }else{
            compatBuilder.setPriority(Notification.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{1000,500,1000})
                    .setLights(Color.RED, Color.TRANSPARENT, 1);
        }

    }

    /**
     * cancelAll removes every notification this app has posted, not only the one built here.
     */
    public void clearNotifications(){
        if(manager != null)
            manager.cancelAll();

    }
}
