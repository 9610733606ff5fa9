/*
 * Shows app notifications as rows of title, content and start time, with unread titles in bold.
 * The backing list is held by reference and changed in place by editItem, removeItem and
 * restoreItem. Each of these is followed by the matching RecyclerView notify call so the list
 * animates. Clicks on a row go through the holder to an optional AdapterView.OnItemClickListener,
 * and getNotificationPositionAtId maps a notification id back to its row.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class NotificationsDataRVAdapter extends RecyclerView.Adapter<NotificationsDataRVAdapter.ViewHolder> {

    protected final String TAG = "NotificationsDataRVAdapter";
    private LayoutInflater inflater;
    /**
     * Holds the three text views and forwards row clicks to the owning adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView contentView;
        final TextView dateView;
        NotificationsDataRVAdapter mAdapter;


        ViewHolder(View view, NotificationsDataRVAdapter adapter){
            super(view);
            view.setOnClickListener(this);
            this.contentView = view.findViewById(R.id.comm_notifications_tv_content);
            this.dateView = view.findViewById(R.id.comm_notifications_tv_datetime);
            this.titleView = view.findViewById(R.id.comm_notifications_tv_title);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Must not be null and must not hold null entries; it is read directly by bind, count and the
     * edit methods.
     */
    private List<NotificationAppViewModel> notifications;

    public NotificationsDataRVAdapter(Context context, List<NotificationAppViewModel> notifications) {
        this.notifications = notifications;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view, this);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Получаем элемент по позиции
        final NotificationAppViewModel notification = notifications.get(position);
        // Both the notification and the clinic data must be present; otherwise the row's
        // views are cleared.
        if (notification.notificationData == null || notification.clinicData == null) {
            holder.titleView.setText("");
            holder.contentView.setText("");
            holder.dateView.setText("");
            return;
        }

        String titleText = notification.notificationData.title;
        // TextUtils.isEmpty covers both null and "", so either shows the generic title.
        if (TextUtils.isEmpty(titleText)) titleText = "Уведомление";
        // An unshown notification gets a bold span over the whole title; a shown one gets plain
        // text, which also clears bold left from a recycled row.
        if (!notification.notificationData.isShown) {
            SpannableString spanString = new SpannableString(titleText);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
            holder.titleView.setText(spanString);
        } else {
            holder.titleView.setText(titleText);
        }

        holder.contentView.setText(notification.notificationData.content);


        DateTimeHelper dth = new DateTimeHelper();

        // dateStart is parsed with ParceUTC and SetDefaultTimeZone is applied before formatting;
        // the row shows the date, then a space, then the time.
        dth.ParceUTC(notification.notificationData.dateStart);
        dth.SetDefaultTimeZone();
        String localDateTime = dth.getShortDottedDate() + " " + dth.getTime();
        holder.dateView.setText(localDateTime);

    }

    /**
     * No bounds check: an out-of-range position throws from List.set.
     */
    public void editItem(int position, NotificationAppViewModel value) {
        notifications.set(position, value);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored without notifying.
        if(notifications.size()>position && position>=0) {
            notifications.remove(position);
            // notify the item removed by position
            // to perform recycler view delete animation
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward, since each has moved up by one.
            notifyItemRangeChanged(position, notifications.size());
        }
    }

    /**
     * position may be from 0 to size inclusive, per List.add; passing the index that removeItem
     * used puts a removed row back in its place.
     */
    public void restoreItem(NotificationAppViewModel model, int position) {
        notifications.add(position, model);
        // notify item added by position
        notifyItemInserted(position);
    }

    // слушатель
    private AdapterView.OnItemClickListener mOnItemClickListener;
    // установка слушателя
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    // Вызов метода абстрактного слушателя
    // при нажатии на itemView внутри Holder - a
    private void onItemHolderClick(ViewHolder itemHolder) {
        // The parent is always null and the position can be RecyclerView.NO_POSITION during
        // removal.
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    /**
     * Linear search that returns the first row whose notificationId matches, or -1. Example: ids
     * [7, 3, 9] with id 3 gives 1, and id 5 gives -1.
     */
    public int getNotificationPositionAtId(int id) {
        int position = -1;
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).notificationData.notificationId == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
