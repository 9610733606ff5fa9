/*
 * Hosts the detail screen for one notification. It reads the integer id passed under
 * ARG_NOTIFICATION_ID, logs it, and places a NotificationInformationFragment for that id in
 * fl_fragment without a back stack entry.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageDBRepository;

public class NotificationDetailsActivity extends AppCompatActivity {

    public static final String ARG_NOTIFICATION_ID = "notification_id";
    public static final String ARG_NOTIFICATION_TYPE = "notification_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        int notification_id = 0;
        // A missing extra leaves the id at 0, and 0 is still passed to the fragment.
        if(intent.hasExtra(ARG_NOTIFICATION_ID))
            notification_id = intent.getIntExtra(ARG_NOTIFICATION_ID, 0);

        SLogger.w("NotifDetailsAct", "NotificationId: " + notification_id);

        setContentView(R.layout.activity_notification_details);
        NotificationType type = NotificationType.Notification;

        // This runs on every onCreate, including recreation, so it replaces any fragment the
        // system restored.
        replaceMainFragment(NotificationInformationFragment.newInstance(notification_id), "NotifDetailsAct", false);

    }

    private NotificationApp getNotification(int notification_id){

        MessageDBRepository dbRepository  = new MessageDBRepository();
        dbRepository.EditShown(this, notification_id, true);
        NotificationApp notificationApp = dbRepository.GetNotificationAtId(this, notification_id);

        return notificationApp;
    }

    /**
     * With addToBackStack false the replaced fragment is dropped; with true, Back restores it. Any
     * exception from the transaction is logged under tag and otherwise ignored.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackStack) {
        try {
            if (!addToBackStack) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).addToBackStack(tag).commit();
            }
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }
}
