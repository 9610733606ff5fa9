/*
 * Shows one stored notification, found by the id in the fragment's arguments. When its view is
 * created, it marks the row as shown, reloads it and fills the title, text, image and record
 * button. It then refreshes the activity-wide unread count and tells the server the message was
 * read. A missing image is fetched at most once per fragment, and finishing that fetch reloads the
 * row and redraws the view. Deleting removes the row locally, asks the server to delete it when it
 * has a remote id, and leaves the screen.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.StaticMethods;
import ru.jalnezo.simedpatientcommon.clinics.promotion.RecordImpl;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.MarkAsReadedRequest;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageDBRepository;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageHttpRepository;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager;

/**
 * Фрагмент для отображения содержимого уведомления
 *
 * <p>Использование: NotificationInformationFragment.newInstance(int notificationId)</p>
 *
 */
public class NotificationInformationFragment extends Fragment {

    /**
     * This is set by updateLocalNotificationInformation. It is null when no row matches the id;
     * the view then stays empty and the record button stays invisible.
     */
    private NotificationApp mNotification;

    /**
     * This stays 0 when the fragment was created without arguments.
     */
    private int mNotificationId;
    /**
     * Guards startImageLoading, since every reload after a fetch re-enters the view update and
     * would otherwise start another request.
     */
    private boolean mImageLoadingStarted;
    private static final String ARG_NOTIFICATION_ID = "notification_id";

    private TextView header;
    private TextView content;
    private ImageView imageView;
    private ImageView ivRemove;
    private Button record;

    private UnreadMessagesViewModel unreadMessagesViewModel;
    private NotificationViewModel notificationViewModel;

    public NotificationInformationFragment() {
        super();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The id travels in the arguments Bundle, so it survives the system recreating the fragment.
     */
    public static NotificationInformationFragment newInstance(int notificationId) {
        NotificationInformationFragment fragment = new NotificationInformationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NOTIFICATION_ID, notificationId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNotificationId = getArguments().getInt(ARG_NOTIFICATION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_notification_full, container, false);

        header = fragmentView.findViewById(R.id.comm_message_header);
        content = fragmentView.findViewById(R.id.comm_message_text);
        imageView = fragmentView.findViewById(R.id.comm_iv);
        ivRemove = fragmentView.findViewById(R.id.iv_delete);
        record = fragmentView.findViewById(R.id.comm_btn_record);
        // The button stays hidden until a loaded notification allows recording. INVISIBLE still
        // keeps its space in the layout.
        record.setVisibility(View.INVISIBLE);
        // Kept in a variable because inside the anonymous listener "this" means the listener, not
        // the fragment.
        NotificationInformationFragment thisFragment = this;
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics are sent before the record flow starts. Both read mNotification,
                // which is loaded by the time the button can be visible.
                sendStatistic();

                RecordImpl.OutRecord out = RecordImpl.OutRecord.NOTIFICATION;
                out.objectId = mNotification.remoteMessageId;

                RecordImpl recordImpl = new RecordImpl(thisFragment, out);
                recordImpl.record(
                        mNotification.clinicId,
                        mNotification.recordObjectType,
                        mNotification.recordObjectID);
            }
        });

        // The load must come before markMessageAsReaded, which needs mNotification. A thrown
        // exception is logged and leaves mNotification unset.
        try {
            this.getNotificationInformationAndMarcAsShown(fragmentView.getContext(), mNotificationId);
        } catch (Exception ex) {
            SLogger.e(this.getTag(), ex.toString());
        }

        // A successful load has already redrawn the view, so on that path this is a second pass.
        updateNotificationInformationView(fragmentView.getContext());

        // Both view models are scoped to the activity, so other fragments in it share these
        // instances. The delete handler reads notificationViewModel only when clicked, which
        // happens after this assignment.
        unreadMessagesViewModel = new ViewModelProvider(getActivity()).get(UnreadMessagesViewModel.class);
        notificationViewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);

        // The row was just marked as shown, so recounting now lets observers of the shared count
        // drop this message.
        unreadMessagesViewModel.updateUnreadMessagesCount(fragmentView.getContext());

        this.markMessageAsReaded(fragmentView.getContext());

        return fragmentView;
    }
    private void sendStatistic(){
        new StatisticNotification(getContext()).goBtnStatisticHttpRecord(
                getContext(), mNotification.clinicId, mNotification.remoteMessageId);
    }


    private void updateNotificationInformationView(final Context context) {
        if (mNotification != null) {

            // When title and text are both present and equal, the header is cleared so the same
            // text does not appear twice. Otherwise the title is shown as it is, even when empty.
            if(!TextUtils.isEmpty(mNotification.title) && !TextUtils.isEmpty(mNotification.content))
                if(mNotification.content.equals(mNotification.title))
                { header.setText(""); }
                else
                    header.setText(mNotification.title);
            else
                header.setText(mNotification.title);

            content.setText(mNotification.content);

            // Visibility is only ever switched on here, never back off, across repeated redraws.
            if(mNotification.allowRecord)
                record.setVisibility(View.VISIBLE);

            // Настройка адаптации текста
            StaticMethods.setUiLinkText(this.content, getContext());

            // отображение изображения
            if (mNotification.isImageExist) {

                // A stored image that fails to decode hides the view and falls back to a fetch. An
                // empty image string goes straight to the fetch.
                if (!TextUtils.isEmpty(this.mNotification.image)) {
                    Bitmap bitmap = this.mNotification.getImage();
                    if(bitmap == null){
                        this.imageView.setVisibility(View.GONE);
                        // After the fetch, finished() reloads the record and re-enters this
                        // method. Only one fetch is started per fragment, so a still missing or
                        // undecodable image does not start another.
                        startImageLoading(context);
                    }else {
                        this.imageView.setVisibility(View.VISIBLE);
                        this.imageView.setImageBitmap(bitmap);
                    }
                } else {
                    this.startImageLoading(context);
                }
            }

            // Each redraw installs a new listener, which replaces the previous one.
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDBRepository dbRepository = new MessageDBRepository();
                    dbRepository.RemoveNotificationFromDB(context, mNotification);

                    // Only messages with a positive remote id are deleted on the server. The
                    // screen is left right away without waiting, and the callback later posts to
                    // the activity-scoped view models.
                    if(mNotification.remoteMessageId > 0) {
                        MessageRepositoryManager messageManager = new MessageRepositoryManager();
                        messageManager.startHttpNotificationRemoving(
                                context,
                                dbRepository.getRequestModelToDeleteNotificationAllUsers(context, mNotification),
                                new MessageRepositoryManager.ProcessingCallback() {
                                    @Override
                                    public void started() {

                                    }

                                    @Override
                                    public void finished() {
                                        notificationViewModel.postRemovedNotification(mNotification);
                                        unreadMessagesViewModel.updateUnreadMessagesCount(context);
                                    }
                                }
                        );
                    }
                    // Возврат на предыдущую форму
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * When the notification's clinic id is 0 or below, the application's clinic id is used
     * instead. Phone and barcode are filled only when a current user exists, and the row is
     * reloaded once the request finishes.
     */
    private void startImageLoading(final Context context) {
        if (mImageLoadingStarted)
            return;
        mImageLoadingStarted = true;

        GetMessageRequest getMessageRequest = new GetMessageRequest();
        getMessageRequest.medorgId = mNotification.clinicId;
        if(getMessageRequest.medorgId <= 0)
            getMessageRequest.medorgId = ClinicDataManager.getInstance(context).getApplicationClinicId();

        UserDataModel user = UserDataManager.getInstance(context).getCurrentUser();

        if (user != null) {
            getMessageRequest.phone = user.Phone;
            getMessageRequest.barcode = UserDataManager.getInstance(context).getBarcodeObserver(
                    getMessageRequest.medorgId,
                    user.PatientId);
        }

        getMessageRequest.messageId = mNotification.remoteMessageId;

        MessageRepositoryManager messageRepositoryManager = new MessageRepositoryManager();
        messageRepositoryManager.setListener(new MessageRepositoryManager.ProcessingCallback() {
            @Override
            public void started() {

            }

            @Override
            public void finished() {
                MessageDBRepository repository = new MessageDBRepository();
                updateLocalNotificationInformation(context, repository);
            }
        });
        messageRepositoryManager.startHttpNotificationImageLoading(context, getMessageRequest);
    }

    /**
     * Marks the row as shown before reading it, so the loaded copy already carries that flag.
     */
    private void getNotificationInformationAndMarcAsShown(Context context, int notificationId) {
        MessageDBRepository repository = new MessageDBRepository();
        repository.EditShown(context, notificationId, true);
        this.updateLocalNotificationInformation(context, repository);
    }


    /**
     * Each call replaces mNotification with a fresh read and redraws. A missing row yields null,
     * and the view is then left unchanged.
     */
    private void updateLocalNotificationInformation(Context context, MessageDBRepository repository) {
        this.mNotification = repository.GetNotificationAtId(context, this.mNotificationId);
        this.updateNotificationInformationView(context);
    }

    /**
     * Отправка сообщения об успешном прочтении уведомления на сервер
     *
     * @param context
     */
    private void markMessageAsReaded(Context context) {
        UserDataManager userManager = UserDataManager.getInstance(context);
        // User data is reloaded from the database before the current user is read. Without a user,
        // nothing is sent.
        UserDataModel user = userManager.LoadFromDB().getCurrentUser();

        if (user != null && this.mNotification != null) {
            if (this.mNotification.remoteMessageId > 0) {
                // The read mark uses the application's clinic id, not the notification's clinicId.
                int clinicId = ClinicDataManager.getInstance(context).getApplicationClinicId();

                List<MarkAsReadedRequest> request = MarkAsReadedRequest.getRequestForAllUser(this.getContext(), clinicId, this.mNotification.remoteMessageId);
                // These callbacks only log; the outcome changes neither local state nor the view.
                MessageHttpRepository.markAsReaded(context, request, new OnAsynchronousProcessingChangesListener<String>() {
                    @Override
                    public void onPreExecute() {
                        SLogger.i("NotifyInform", "onPreExecute");
                    }

                    @Override
                    public void doInBackground() {
                        SLogger.i("NotifyInform", "doInBackground");
                    }

                    @Override
                    public void onPostExecute(String result) {
                        SLogger.i("NotifyInform", "onPostExecute " + result);
                    }

                    @Override
                    public void onCancelled() {
                        SLogger.i("NotifyInform", "onCancelled");
                    }

                    @Override
                    public void onError(Exception ex) {
                        SLogger.i("NotifyInform", "onError");
                    }
                });
            }
        }
    }


}
