/*
 * Holds the unread notification count as LiveData for views to observe, and recounts it from the
 * database's unread notifications on request.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;

public class UnreadMessagesViewModel extends ViewModel {
    private MutableLiveData<Integer> mUnreadMessagesCount;

    public UnreadMessagesViewModel() {
        mUnreadMessagesCount = new MutableLiveData<>();
        // postValue delivers 0 on the main thread later, so getValue may still return null right
        // after construction.
        mUnreadMessagesCount.postValue(0);
    }

    public MutableLiveData<Integer> getUnreadMessagesCount() {
        if(mUnreadMessagesCount == null) {
            mUnreadMessagesCount = new MutableLiveData<>();
            mUnreadMessagesCount.setValue(0);
        }
        return mUnreadMessagesCount;
    }

    /**
     * setValue must run on the main thread; postUnreadMessagesCount may be called from any thread.
     */
    public void setUnreadMessagesCount(Integer count) {
        mUnreadMessagesCount.setValue(count);
    }

    public void postUnreadMessagesCount(Integer count) {
        mUnreadMessagesCount.postValue(count);
    }

    /**
     * Reads unread notifications through DBHelper on the calling thread and posts their count, or
     * 0 when the query returns null.
     */
    public void updateUnreadMessagesCount(Context context) {
        List<NotificationApp> notifications = new DBHelper(context).ReadUnreadNotifications();
        if (notifications == null) {
            postUnreadMessagesCount(0);
            return;
        }
        postUnreadMessagesCount(notifications.size());
    }
}
