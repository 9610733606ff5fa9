/*
 * Shows the user's notifications in a RecyclerView fed by an activity-scoped
 * NotificationViewModel. Each new list from the view model rebuilds the adapter through
 * setNotifications, and each removal event drops a single row. onCreateView wires the views,
 * observers and removal handler, then starts the HTTP load for the current user read from the
 * database. Swiping right toggles read state and recounts the shared unread counter. Swiping left
 * hides the row at once but deletes it on the server only after a delay, unless the Snackbar
 * action undoes it first. Tapping a row marks it shown, remembers its index and asks the host
 * activity to open that notification.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.NotificationsDataRVAdapter;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class NotificationsFragment extends Fragment implements ILoadingView {
    private NotificationViewModel viewModel;
    private UnreadMessagesViewModel mUnreadMessagesCountViewModel;
    private View view;
    private RecyclerView recyclerView;
    private IFragmentChangingObserver mListener;
    private NotificationsDataRVAdapter adapter;
    private boolean isAllClinics;
    private int mBranchId;
    /**
     * Clinic id from the arguments, handed to the view model; setNotifications later overwrites it
     * with the id stored through DataPathDefault.
     */
    private int mClinicId;
    /**
     * Reused by onChildDraw on every swipe frame and recoloured for each direction.
     */
    private Paint paint = new Paint();
    private MessagesRemovingHandler removeHandler;
    private ItemTouchHelper itemTouchHelper;
    private static final String ARG_CLINIC_ID = "arg_clinicId";
    private final static String TAG = "NotificationFragment";

    /**
     * Stores the clinic id in the arguments so onCreate treats the list as limited to that clinic.
     */
    public static NotificationsFragment getInstance(int clinicId) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_CLINIC_ID, clinicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments, onCreate keeps isAllClinics true and mClinicId stays 0.
     */
    public static NotificationsFragment getInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAllClinics = true;

        // A non-null but empty Bundle also counts as all clinics.
        if (getArguments() != null) {
            if (!getArguments().isEmpty()) {
                mClinicId = getArguments().getInt(ARG_CLINIC_ID);
                isAllClinics = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // initUI runs first because setNotifications, called from the list observer, needs
        // recyclerView already set.
        initUI(view);

        initObservers(view);
        UserDataModel currentUser = UserDataManager.getInstance(view.getContext()).LoadFromDB().getCurrentUser();

        // The handler keeps the view's context for the delayed server deletion started by a left
        // swipe.
        removeHandler = new MessagesRemovingHandler(view.getContext());
        viewModel.startHttpLoading(view.getContext(), currentUser);

        return view;
    }

    private void initObservers(View view) {
        // Both view models are scoped to the activity, so state such as the selected index and the
        // unread count outlives this fragment and is shared with other fragments of the same
        // activity.
        FragmentActivity activity = getActivity();
        if(activity != null) {
            mUnreadMessagesCountViewModel = new ViewModelProvider(activity).get(UnreadMessagesViewModel.class);
            viewModel = new ViewModelProvider(activity).get(NotificationViewModel.class);
            // The clinic id from the arguments is handed over before onCreateView starts the load.
            viewModel.setClinicId(mClinicId);
        }
        viewModel.getLoading().observe(getViewLifecycleOwner(), (isLoading) -> {
            if (isLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });

        viewModel.getnotifications().observe(getViewLifecycleOwner(), (items) -> {
            setNotifications(items);
        });

        viewModel.getEditedNotification().observe(getViewLifecycleOwner(), (kDItem) -> {
        });

        // Removal events carry a notification; its id is mapped to the current adapter position
        // before the row is removed, since positions shift as rows go.
        viewModel.getRemovedNotification().observe(getViewLifecycleOwner(), (item) -> {
            if ((item == null) || (adapter == null)) return;

            int id = adapter.getNotificationPositionAtId(item.notificationId);
            adapter.removeItem(id);

            Log.i(TAG, "removeItem with viewModel  " + id);
        });
    }

    private void initUI(View view) {
        recyclerView = view.findViewById(R.id.notifications_reciclerView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onResume calls initObservers again whenever viewModel is null.
        view = null;
        viewModel = null;
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // UpdateAtSelectedNotificationIndex works from the index stored by the last tap.
        if (viewModel == null) initObservers(getView());
        viewModel.UpdateAtSelectedNotificationIndex(getContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentChangingObserver, because mListener opens the
        // notification fragment on tap; any other host fails here with a RuntimeException.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    private void scrollToSelectedNotification() {
        if (viewModel != null) {
            // Index 0 is skipped because a fresh adapter already shows the top; with 5 items, a
            // stored index of 7 is also skipped by the count check below.
            if (viewModel.getSelectedNotificationIndex() != 0) {
                if (recyclerView != null) {
                    int scrollIndex = viewModel.getSelectedNotificationIndex();
                    // Прокручиваем, только если такая позиция есть в адаптере
                    if (recyclerView.getAdapter().getItemCount() > scrollIndex)
                        recyclerView.getLayoutManager().scrollToPosition(scrollIndex);
                }
            }
        }
    }

    public void setNotifications(List<NotificationAppViewModel> items) {
        // Null becomes an empty list, so the adapter is still replaced and old rows disappear.
        if (items == null) items = new ArrayList<>();

        // Sorts in place by the items' natural order. The click and swipe handlers index the view
        // model's list by adapter position, so that list and the adapter must share this order.
        Collections.sort(items);

        mClinicId = DataPathDefault.clinicIdLoadFromXml(getContext());

        // A new adapter is built on every update, which is why the swipe helper is reattached and
        // the scroll position restored afterwards.
        adapter = new NotificationsDataRVAdapter(view.getContext(), items);
        Log.i(TAG, "InitAdapter  " + items.size());

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NotificationAppViewModel item = viewModel.getnotifications().getValue().get(position);
                // Stored so onResume and scrollToSelectedNotification can return to this row.
                viewModel.setSelectedNotificationIndex(position);

                // The row is marked shown locally and redrawn; no read state is written to the
                // database here.
                item.notificationData.isShown = true;
                adapter.notifyItemChanged(position);
                Log.i(TAG, "notifyItemChanged  " + position);

                // Вызываем фрагмент по ID уведомления
                mListener.ChangeFragment(ApplicationDataManager.CommonApplicationFragments.
                        GetNotificationFragment(item.notificationData.notificationId), "NotificationF", true);
            }
        });

        recyclerView.setAdapter(adapter);
        enableSimpleSwipe();

        scrollToSelectedNotification();
    }

    /**
     * Keeps the first notification for each remoteMessageId in the original order; ids A, B, A
     * yield the first A and B. Null ids count as one key, since a HashSet accepts a single null.
     */
    private List<NotificationAppViewModel> removeDuplication(List<NotificationAppViewModel> items) {
        Set<Object> notificationIDsSet = new HashSet<>();
        List<NotificationAppViewModel> notificationViewModels = new ArrayList<>();

        for (NotificationAppViewModel notification : items) {
            // keep only the first item for each remoteMessageId
            if (notificationIDsSet.add(notification.notificationData.remoteMessageId)) {
                notificationViewModels.add(notification);
            }
        }
        return notificationViewModels;
    }

    /**
     * Keeps items addressed to the given barcode plus those with no barcode; with barcode X, items
     * tagged X, null and Y yield the first two.
     */
    private List<NotificationAppViewModel> filter(List<NotificationAppViewModel> items, String barcode) {
        List<NotificationAppViewModel> filtered = new ArrayList<>();

        for (NotificationAppViewModel item : items) {
            if (item.notificationData.userBarcode == null || item.notificationData.userBarcode.equals(barcode)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    private void enableSimpleSwipe() {

        // Drag flags are 0 and onMove returns false, so rows can only be swiped in either
        // horizontal direction.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read when the swipe completes; it indexes both the view model's
                // list and the adapter.
                final int pos = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.RIGHT) {
                    NotificationAppViewModel item = viewModel.getnotifications().getValue().get(pos);
                    // A right swipe toggles rather than sets, so swiping a read row makes it
                    // unread again. The new state goes to MarkAsRead, and the unread counter is
                    // recounted from the database.
                    item.notificationData.isShown = !item.notificationData.isShown;
                    // Синхронизация с viewModel
                    viewModel.getnotifications().getValue().get(pos).notificationData.isShown = item.notificationData.isShown;

                    viewModel.MarkAsRead(view.getContext(), item.notificationData.notificationId, item.notificationData.isShown);
                    mUnreadMessagesCountViewModel.updateUnreadMessagesCount(view.getContext());
                    adapter.editItem(pos, item);
                    Log.i(TAG, "read message " + pos);
                } else {

                    // A left swipe hides the row immediately but only schedules the server
                    // removal; the Snackbar action takes it off the pending list and reinserts it
                    // at the same position.
                    final NotificationAppViewModel deletedItem = viewModel.getnotifications().getValue().get(pos);
                    // Помечаем на удаление и убираем элемент из списка
                    removeHandler.remove(deletedItem);
                    adapter.removeItem(pos);
                    Log.i(TAG, "removeItem " + pos);
                    Snackbar snackbar = Snackbar
                            .make(view, "Сообщение будет удалено!", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Отменить", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Отменяем удаление и возвращаем элемент в список
                            removeHandler.undo(deletedItem);
                            adapter.restoreItem(deletedItem, pos);
                        }
                    });

                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.show();
                }

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon is a square one third of the row height, centred vertically and
                    // inset one third from the swiped edge. For a row 150 px tall, width is 50, so
                    // the right-swipe icon spans left+50 to left+100 and top+50 to bottom-50.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    if (dX > 0) {
                        paint.setColor(requireContext().getResources().getColor(R.color.notificationPaintRead));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        // The icon appears only once the row has moved more than 140 px, so short
                        // drags show just the coloured strip.
                        if(dX > 140) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.right_accessory);
                            RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                            c.drawBitmap(icon, null, icon_dest, paint);
                        }
                    } else {
                        paint.setColor(requireContext().getResources().getColor(R.color.notificationPaintRemoval));
                        // dX is negative here, so right+dX is where the strip starts, and the
                        // strip grows inward from the right edge.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        if(dX < -140) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cancel);
                            RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                            c.drawBitmap(icon, null, icon_dest, paint);
                        }
                    }
                }
                // The superclass call still moves the row itself; the drawing above only paints
                // what lies behind it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        // Detaching the previous helper leaves a single helper on the RecyclerView after
        // setNotifications replaces the adapter.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Delays server deletion so the Snackbar action can cancel it. remove records the notification
     * and starts a timer, undo takes it off the list, and the timer task deletes only what is
     * still listed when it fires.
     */
    private class MessagesRemovingHandler {
        /**
         * Промежуток времени , через который сообщение удаляется с сервера
         */
        private static final int DURATION = 3100;
        private final Context context;
        /**
         * Synchronized because Timer threads read it while the main thread adds and removes
         * entries.
         */
        private List<NotificationAppViewModel> toRemove;

        public MessagesRemovingHandler(Context context) {
            this.context = context;
            toRemove = Collections.synchronizedList(new ArrayList<>());
        }

        public void undo(NotificationAppViewModel notification) {
            removeFromToRemoveList(notification);
        }

        public void remove(final NotificationAppViewModel notification) {
            addInToRemoveList(notification);
            startTimer(notification);
        }

        private void startTimer(NotificationAppViewModel notification) {
            // Each removal gets its own Timer and thus its own background thread.
            Timer timer = new Timer();
            NotivicationRemoveTimerTask notivicationRemoveTimerTask = new MessagesRemovingHandler.NotivicationRemoveTimerTask(notification);

            // The view model is captured now, so the task keeps its own reference after the
            // fragment clears its field.
            notivicationRemoveTimerTask.setPresenter(viewModel);
            // Fires once after DURATION ms, 3.1 s; an undo must come before then to stop the
            // deletion.
            timer.schedule(notivicationRemoveTimerTask, DURATION);
        }

        private void addInToRemoveList(NotificationAppViewModel notification) {
            toRemove.add(notification);
        }

        private void removeFromToRemoveList(NotificationAppViewModel notification) {
            // List.remove matches by equals, so undo finds entries by whatever equality
            // NotificationAppViewModel defines.
            toRemove.remove(notification);
        }

        class NotivicationRemoveTimerTask extends TimerTask {
            private final NotificationAppViewModel notification;
            private NotificationViewModel presenter;

            public NotivicationRemoveTimerTask(final NotificationAppViewModel notification) {
                this.notification = notification;
            }

            @Override
            public void run() {
                // Runs on the Timer thread. Only items still pending and with a positive
                // notificationId are deleted from server and database, after which the presenter
                // reference is released.
                if (toRemove.contains(notification)) {
                    if (notification != null) {
                        if(notification.notificationData != null) {
                            if(notification.notificationData.notificationId > 0) {
                                presenter.removeNotificationFromServerAndDB(context, notification);
                                presenter = null;
                            }
                        }
                    }
                }
            }

            public void setPresenter(NotificationViewModel presenter) {
                this.presenter = presenter;
            }
        }
    }

    /**
     * Updates one row in place when the position is below the item count; the parameter shadows
     * the viewModel field.
     */
    public void updateNotificationAtPosition(int adapterPosition, NotificationAppViewModel viewModel) {
        if ((adapter != null) && (adapter.getItemCount() > adapterPosition)) {
            adapter.editItem(adapterPosition, viewModel);
            Log.i(TAG, "updateNotificationAtPosition " + adapterPosition + " " + viewModel.notificationData.title);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
