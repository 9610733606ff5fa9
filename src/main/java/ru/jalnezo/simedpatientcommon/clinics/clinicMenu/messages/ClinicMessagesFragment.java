/*
 * Lists notifications in a RecyclerView, either for one clinic passed as an argument or, with no
 * arguments, for all clinics. It shares the activity-scoped NotificationViewModel: initObservers
 * passes the clinic id, asks for a refresh, and observes the loading flag, the full list and
 * single edited items. A full list replaces the adapter, while an edited item only redraws its own
 * row. onResume sets up the observers if they are missing and asks the view model to refresh the
 * selected notification.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.NotificationsDataRVAdapter;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.notifications.NotificationViewModel;

/**
 * Для отображения сообщений или уведомлений выбранной поликлиники,
 * а также для отображения уведомлений по всем поликлиникам
 */
public class ClinicMessagesFragment extends Fragment implements ILoadingView {

    private NotificationViewModel viewModel;

    /**
     * Bundle key that getInstance writes and onCreate reads.
     */
    private static final String ARG_CLINIC_ID = "arg_clinicId";

    private RecyclerView mRcyclerView;

    private View view;

    /**
     * True when the fragment was created without arguments, meaning notifications for all clinics.
     */
    private boolean isAllClinics;

    /**
     * Stays at its default of 0 in all-clinics mode, and is passed to the view model unchanged.
     */
    private int mClinicId;

    /**
     * This factory always stores a clinic id, so fragments built here always run in single-clinic
     * mode; all-clinics mode comes from a fragment created without arguments.
     */
    public static ClinicMessagesFragment getInstance(int clinicId){
        ClinicMessagesFragment fragment = new ClinicMessagesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAllClinics = true;
        // An empty Bundle counts the same as no arguments, keeping the all-clinics mode.
        if (getArguments() != null && !getArguments().isEmpty())
        {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            isAllClinics = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field because initUI and setNotifications look views up
        // through it.
        view = inflater.inflate(R.layout.fragment_clinic_messages, container, false);
        initUI();
        initObservers();
        return view;
    }


    private void initObservers() {
        if (getActivity() != null) {
            // Scoped to the activity, so the list and the selected index live as long as the
            // activity, not this fragment.
            viewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
            viewModel.setClinicId(mClinicId);
            // the list comes from the database, where the main screen stores the loaded messages
            viewModel.UpdateData(getActivity());
        }

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and added again on the next onCreateView.
        viewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if(isLoading){
                showLoading();
            }
            else {
                hideLoading();
            }
        });

        viewModel.getnotifications().observe(getViewLifecycleOwner(), new Observer<List<NotificationAppViewModel>>() {
            @Override
            public void onChanged(List<NotificationAppViewModel> notificationAppViewModels) {
                setNotifications(notificationAppViewModels);
            }
        });

        viewModel.getEditedNotification().observe(getViewLifecycleOwner(), keyValue -> {
            if(keyValue != null){
                // The pair holds the row index as its key and the changed item as its value.
                updateNotificationAtPosition((Integer) keyValue.key, (NotificationAppViewModel) keyValue.value);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Observers are set up here only if onCreateView did not create the view model.
        if(viewModel == null){
            initObservers();
        }
        viewModel.UpdateAtSelectedNotificationIndex(getContext());
    }

    private void initUI() {
        mRcyclerView = (RecyclerView) view.findViewById(R.id.comm_clinicMessages_reciclerView);
    }

    public void setNotifications(List<NotificationAppViewModel> notifications) {
        // A null list is shown as an empty one, so the adapter always gets a list.
        if (notifications == null) notifications = new ArrayList<>();
        //TODO: при добавлении обновлении позиции по  индексу
        NotificationsDataRVAdapter adapter = new NotificationsDataRVAdapter(view.getContext(), notifications);
        mRcyclerView.setAdapter(adapter);
        // the divider is added once, repeated updates must not stack it
        if (mRcyclerView.getItemDecorationCount() == 0) {
            RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(requireContext(),
                    DividerItemDecoration.VERTICAL);
            mRcyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    public void updateNotificationAtPosition(int selectedNotificationIndex, NotificationAppViewModel selectedNotification) {
        // The view model already replaced the item in the list the adapter shows; only the row is redrawn.
        if (mRcyclerView.getAdapter() != null) mRcyclerView.getAdapter().notifyItemChanged(selectedNotificationIndex);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
