/*
 * Runs the app's main screen, which has a drawer and toolbar bound to a NavController and a second
 * route. On that route, ChangeFragment swaps screens into the same nav host container and keeps
 * them on the FragmentManager back stack. onCreate builds the UI, schedules the background message
 * alarm for the stored user, and opens the screen named by any launch extras. It then wires a
 * worker that reloads reception records. A back-stack listener keeps currentFragment naming the
 * top fragment, and onBackPressed reads it to reset ReceptionRecordViewModel selections before
 * popping. Drawer selections navigate and then drop every pushed screen.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.CustomPinActivity;
import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments.EMRListFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordDescriptionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordsFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordsViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.IRecordChainListener;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionFragments;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.CheckActionWorker;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.OnUpdateUI;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.ProblemsViewModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.list.ProblemsFragment;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages.ProblemMessagesFragment;
import ru.jalnezo.simedpatientcommon.core.ApplicationNotificationType;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.StartIntentAndFinishListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageDBRepository;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmManagerCreator;
import ru.jalnezo.simedpatientcommon.notifications.ui.NotificationDialogFragment;
import ru.jalnezo.simedpatientcommon.notifications.NotificationsFragment;
import ru.jalnezo.simedpatientcommon.notifications.UnreadMessagesViewModel;

import zaldetra.roman.simedpatient_security.PinCompatActivity;
import zaldetra.roman.simedpatient_security.managers.AppLock;
import zaldetra.roman.simedpatient_security.managers.LockManager;

/**
 * Child screens reach the activity through the implemented interfaces, which route fragment swaps,
 * activity starts, dialogs and the end of a record step back into this class.
 */
public class MainIntentAndListener extends PinCompatActivity
        implements IFragmentChangingObserver, IRecordChainListener,
        IMainActivity
        , NavigationView.OnNavigationItemSelectedListener,
        StartIntentAndFinishListener {
    /**
     * Used both as the log tag and as the back-stack entry name for every screen opened by
     * showTargetView.
     */
    private final String TAG = "MainActivity";
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Simple class name of the last fragment in the FragmentManager list, refreshed on every
     * back-stack change; null until the first change, so onBackPressed skips the reset switch
     * then.
     */
    private String currentFragment;
    private NavController navController;
    public static final String ARG_DOC_ID = "DOC_ID";
    public static final String ARG_CLIENT_CARD = "clinicCard";
    /**
     * Filled from the clinic_id extra, but showTargetView overwrites it with the value from
     * DataPathDefault.clinicIdLoadFromXml before any screen is built.
     */
    private int targetClinicId;

    private ReceptionRecordViewModel receptionViewModel;
    private NavigationView navigationView;
    private UnreadMessagesViewModel unreadMessagesViewModel;
    private ImageView mIvNotifications;
    /**
     * This field and the three below stay null when their extras are absent, so with no
     * target_type extra showTargetView matches no branch and leaves the start destination shown.
     */
    private ApplicationNotificationType targetViewType;
    private String targetViewId;
    private String doctorId;
    private String barcode;
    private FragmentManager fragmentManager;
    private CheckActionWorker checkActionWorker;
    private ApplicationDataManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle extras = getIntent().getExtras();
        initUI();

        UserDataManager userManager = UserDataManager.getInstance(this);
        // LoadFromDB returns the manager to use from here on; a null current user skips alarm
        // scheduling entirely.
        userManager = userManager.LoadFromDB();
        UserDataModel userData = userManager.getCurrentUser();

        if (userData != null) {
            GetMessagesRequest request = new GetMessagesRequest();

            // The alarm request asks only for new messages, while updateApplicationMessages loads
            // all of them.
            request.onlyNew = true;
            request.messageType = 0;
            request.phone = userData.Phone;

            ClinicDataManager clinicDataManager = ClinicDataManager.getInstance(this);
            request.medorgId = clinicDataManager.getApplicationClinicId();

            UserDataManager userDataManager = UserDataManager.getInstance(this);
            request.barcode = userDataManager.getBarcodeObserver(request.medorgId, userData.PatientId);

            // Either branch ends with an alarm newly created from this request; an alarm already
            // running for it is cancelled first.
            if (!BackgroundAlarmManagerCreator.isStarted(this, request)) {
                BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(getApplicationContext(), request);
            } else {
                ToastMaster.Debug(this, "MessagesAlarmMAnager уже запущен");
                BackgroundAlarmManagerCreator.cancel(this, request);
                BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(getApplicationContext(), request);
            }
        }
        if (savedInstanceState != null) {
            System.out.println();
        }

        // Runs after initUI, so the nav host and its start destination exist when showTargetView
        // replaces the container's content.
        if (extras != null) {
            readMainActivityExtras(extras);
            showTargetView();
        }
        // Asks for POST_NOTIFICATIONS with request code 0.
        requestPermission();
        // Must run here in onCreate: onStart calls checkActionWorker.onStartCommand and would
        // dereference a null field otherwise.
        updateService();
    }


    private void updateService() {
        // ViewModelProvider scoped to the activity hands back the same worker and records view
        // model to every caller using this activity, so the callback reloads the instance the
        // record screens observe.
        checkActionWorker = new ViewModelProvider(this).get(CheckActionWorker.class);
        ReceptionRecordsViewModel mViewModel = new ViewModelProvider(this).get(ReceptionRecordsViewModel.class);
        checkActionWorker.setUpdateUI(new OnUpdateUI() {
            @Override
            public void update() {
                // The application context is passed so the loads hold no reference to this
                // activity.
                mViewModel.asyncUserRecordsLoading(getApplicationContext());
                mViewModel.asyncUserRecordLoading(getApplicationContext());
            }
        });
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The worker runs only while the activity is visible, started here and stopped in onStop
        // before super.onStop.
        checkActionWorker.onStartCommand();
    }

    @Override
    protected void onStop() {
        checkActionWorker.onStop();
        super.onStop();
    }

    /**
     * Chooses the screen from the notification type and pushes it onto the back stack under TAG.
     * For example, SiMedMobileProblem with target_id "42" opens ProblemMessagesFragment for
     * problem 42, while "abc" or a missing id makes parseInt throw NumberFormatException and opens
     * the problems list instead.
     */
    private void showTargetView() {
        targetClinicId = DataPathDefault.clinicIdLoadFromXml(this);
        if (targetViewType == ApplicationNotificationType.SiMedMobileProblem) {
            try {
                int targetValue = Integer.parseInt(targetViewId);
                ChangeFragment(ProblemMessagesFragment.newInstance(targetClinicId,
                        targetValue), TAG, true);
            } catch (NumberFormatException ex) {
                ChangeFragment(ProblemsFragment.newInstance(targetClinicId,0),
                        TAG, true);
            }
        } else if (targetViewType == ApplicationNotificationType.reception_record) {
            ChangeFragment(ReceptionRecordsFragment.newInstance(0, 0), TAG, true);
        } else if (targetViewType == ApplicationNotificationType.emr_documents) {
            ChangeFragment(EMRListFragment.newInstance(), TAG, true);
        } else if (targetViewType == ApplicationNotificationType.notification ||
                targetViewType == ApplicationNotificationType.DocumentForReviewAdvanced) {
            // Catching Exception covers a bad id and also a failed lookup, including a null
            // message whose notificationId read throws; in each case the full notifications list
            // is opened.
            MessageDBRepository messageDBRepository = new MessageDBRepository();
            try {
                int targetValue = Integer.parseInt(targetViewId);

                NotificationApp targetMessage = messageDBRepository.GetNotificationRemoteMessage(
                        getApplicationContext(), targetValue);

                ChangeFragment(ApplicationDataManager.CommonApplicationFragments.GetNotificationFragment(targetMessage.notificationId),
                        TAG, true);
            } catch (Exception ex) {
                NotificationsFragment messagesFragment = NotificationsFragment.getInstance();
                ChangeFragment(messagesFragment, TAG, true);
            }

        } else if (targetViewType == ApplicationNotificationType.DocumentForReview) {
            // Tries the doctor id first and opens the description with a dialog. If that is
            // missing or non-numeric, it falls back to targetViewId with preLoadAndStart. If both
            // fail, the error is only logged and no screen changes.
            try {
                int targetValue = Integer.parseInt(doctorId);
                ReceptionRecordDescriptionFragment.preLoadWithDialog(this, targetValue, barcode);
            } catch (Exception e) {
                try {
                    int targetValue = Integer.parseInt(targetViewId);
                    ReceptionRecordDescriptionFragment.preLoadAndStart(this, targetValue, barcode);
                } catch (NumberFormatException ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        } else if (targetViewType == ApplicationNotificationType.ReceptionRecordReminder) {
            MessageDBRepository messageDBRepository = new MessageDBRepository();

            // A bad id shows the notifications list and returns early. Past that point the lookup
            // result is passed straight into the dialog's view model.
            int targetValue;
            try {
                targetValue = Integer.parseInt(targetViewId);
            } catch (NumberFormatException ex) {
                ChangeFragment(NotificationsFragment.getInstance(), TAG, true);
                return;
            }

            NotificationApp targetMessage = messageDBRepository.GetNotificationRemoteMessage(
                    getApplicationContext(), targetValue);

            NotificationAppViewModel notificationAppViewModel = new NotificationAppViewModel();
            notificationAppViewModel.notificationData = targetMessage;

            // Only ClinicId is set on this model, taken from the stored XML value.
            ClinicDataModel clinicDataModel = new ClinicDataModel();
            clinicDataModel.ClinicId = DataPathDefault.clinicIdLoadFromXml(this);

            notificationAppViewModel.clinicData = clinicDataModel;

            ChangeFragment(NotificationDialogFragment.newInstance(notificationAppViewModel),
                    TAG, true);
        }
    }

    /**
     * Each field changes only when its extra is present, so values left from a previous read
     * survive. A clinic_id that is not a number makes Integer.parseInt throw out of onCreate.
     */
    protected void readMainActivityExtras(Bundle extras) {
        String sTargetViewType = extras.getString("target_type");
        String sTargetViewId = extras.getString("target_id");
        String clinicId = extras.getString("clinic_id");
        String clientCard = extras.getString("clientCard");
        String doctorId = extras.getString(ARG_DOC_ID);
        Log.i(TAG, "readMainActivityExtras " + sTargetViewType + " " + sTargetViewId);
        if (sTargetViewType != null) {
            // Maps the target_type string onto the notification enum that showTargetView compares
            // against.
            this.targetViewType = ApplicationNotificationType.getValue(sTargetViewType);
        }
        if (sTargetViewId != null) {
            this.targetViewId = sTargetViewId;
        }
        if (clinicId != null) {
            targetClinicId = Integer.parseInt(clinicId);
        }
        if (clientCard != null) {
            barcode = clientCard;
        }
        if (doctorId != null) {
            this.doctorId = doctorId;
        }
    }

    /**
     * Opens CustomPinActivity in PIN-enable mode with request code 11, the same request that
     * checkPinCreationAndInitializeIfNotExist sends.
     */
    public void openPinCreation() {
        Intent intent = new Intent(this, CustomPinActivity.class);
        intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
        startActivityForResult(intent, 11);
    }

    private void initUI() {
        getApplicationContext();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The destinations listed here count as top level, so the toolbar shows the drawer toggle
        // on them instead of an up arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_workers, R.id.nav_clinic_doctors,
                R.id.nav_card, R.id.nav_records, R.id.nav_profile, R.id.nav_clinic_messages,
                R.id.nav_problem, R.id.nav_medical_data, R.id.nav_problem_menu)
                .setOpenableLayout(drawer)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Stores the FragmentManager back-stack depth at each destination change. onBackPressed
        // compares against it to tell whether the map destination is still the top screen.
        navController.addOnDestinationChangedListener((controller, destination, arguments) ->
                mapBackStackCount = getSupportFragmentManager().getBackStackEntryCount());

        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

        mIvNotifications = findViewById(R.id.iv_notification);

        // The bell pushes the notifications list onto the back stack, so Back returns to the
        // screen it was opened from.
        mIvNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                NotificationsFragment messagesFragment = NotificationsFragment.getInstance();
                ChangeFragment(messagesFragment, "NotificationsFragment", true);
            }
        });

        receptionViewModel = new ViewModelProvider(this).get(ReceptionRecordViewModel.class);
        fragmentManager = getSupportFragmentManager();
        // Fires after both pushes and pops, so currentFragment always names the fragment now on
        // top, which is the last one in getFragments.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragments = fragmentManager.getFragments();
                Fragment currentFragments = fragments.get(fragments.size() - 1);
                currentFragment = currentFragments.getClass().getSimpleName();
            }
        });
        unreadMessagesViewModel = new ViewModelProvider(this).get(UnreadMessagesViewModel.class);
        // Any count above zero switches the bell to the unread icon; zero restores the plain one.
        unreadMessagesViewModel.getUnreadMessagesCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer unreadMessagesCount) {
                if(unreadMessagesCount > 0) {
                    mIvNotifications.setImageDrawable(getResources().getDrawable(R.drawable.ic_unread_notify, null));
                } else {
                    mIvNotifications.setImageDrawable(getResources().getDrawable(R.drawable.ic_notify, null));
                }
            }
        });
        // Refreshes the badge at startup and again when the load finishes; loads all messages, not
        // only new ones, unlike the background alarm request.
        unreadMessagesViewModel.updateUnreadMessagesCount(this);
        updateApplicationMessages();
    }

    /**
     * Loads all messages for the current user, with onlyNew false, using the same phone, clinic
     * and barcode fields as the alarm request. It does nothing when no user is stored.
     */
    private void updateApplicationMessages() {
        UserDataManager dataManager = UserDataManager.getInstance(this);
        UserDataModel currentUser = dataManager.getCurrentUser();

        if (currentUser != null) {
            MessageRepositoryManager httpLoadingManager = new MessageRepositoryManager();
            GetMessagesRequest getMessagesRequest = new GetMessagesRequest();
            getMessagesRequest.onlyNew = false;
            getMessagesRequest.messageType = 0;
            getMessagesRequest.phone = currentUser.Phone;
            ClinicDataManager clinicDataManager = ClinicDataManager.getInstance(this);
            getMessagesRequest.medorgId = clinicDataManager.getApplicationClinicId();
            UserDataManager userDataManager = UserDataManager.getInstance(this);
            getMessagesRequest.barcode = userDataManager.getBarcodeObserver(
                    getMessagesRequest.medorgId,
                    currentUser.PatientId);
            // the badge follows the messages once they are stored
            httpLoadingManager.setListener(new MessageRepositoryManager.ProcessingCallback() {
                @Override
                public void started() {
                }

                @Override
                public void finished() {
                    // The count is recomputed only after loading finishes, so the badge reflects
                    // messages that are already stored.
                    unreadMessagesViewModel.updateUnreadMessagesCount(getApplicationContext());
                }
            });
            httpLoadingManager.startHttpLoading(this, getMessagesRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts PIN setup with request code 11 only when the lock reports no passcode set.
     */
    private void checkPinCreationAndInitializeIfNotExist() {
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        if (!lockManager.getAppLock().isPasscodeSet()) {
            Intent intent = new Intent(this, CustomPinActivity.class);
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Fetches the controller again instead of using the field; both come from the same nav
        // host.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * True for 2000 ms after the first back press that reaches clickClose; a second press inside
     * that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private int mapBackStackCount;

    @Override
    public void onBackPressed() {
        navController.getCurrentBackStackEntry();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The map destination, navigated to over the screen that opened it, is popped through the
        // NavController when no fragment added by ChangeFragment since it opened is shown over it. Fragments added
        // by ChangeFragment sit on the FragmentManager back stack and are popped otherwise.
        // Anything else goes to the exit confirmation.
        if (fragmentManager.getBackStackEntryCount() == mapBackStackCount
                && navController.getCurrentDestination().getId() == R.id.yandexMapFullFragment) {
            navController.popBackStack();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            if (!TextUtils.isEmpty(currentFragment)) {
                // Clears the selection made on the screen being left. For example, leaving
                // DoctorSelectionFragment clears the chosen doctor and sets doctorId to -1, so the
                // record chain shown beneath no longer carries it.
                switch (currentFragment) {
                    case "WorkerSelectionFragment":
                        receptionViewModel.setSelectedWorker(null);
                        break;
                    case "ServiceSelectionFragment":
                        receptionViewModel.setSelectedServices(new ArrayList<>());
                        receptionViewModel.setNoServicesFlag(false);
                        break;
                    case "DoctorSelectionFragment":
                        receptionViewModel.setSelectedDoctor(null);
                        receptionViewModel.setDoctorId(-1);
                        break;
                    case "DateTimeSelectionFragment":
                        receptionViewModel.setSelectedReceptionDate("");
                        receptionViewModel.setSelectedTimeList(new ArrayList<>());
                        break;
                    case "ProblemMessagesFragment":
                        // Leaving a problem's messages refreshes the problems list for the user
                        // already selected, so the list shown underneath is current.
                        ProblemsViewModel problemsViewModel = new ViewModelProvider(this).get(ProblemsViewModel.class);
                        problemsViewModel.updateProblemsWithAlreadySelectedUser(this);
                        break;
                }
            }
            // The reset must happen before the pop, while currentFragment still names the screen
            // being left. The top entry is popped by its id: super.onBackPressed would let the
            // NavController pop the destination under the pushed screen first.
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else clickClose();
    }

    /**
     * The first press arms the flag and shows a toast; the flag clears after 2000 ms. For example,
     * pressing at 0 ms and again at 1500 ms calls super.onBackPressed, while a second press at
     * 2500 ms only shows the toast again.
     */
    private void clickClose() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Pops by the id of the bottom entry with POP_BACK_STACK_INCLUSIVE, so that entry is removed
     * as well. An empty stack is left as is.
     */
    @Override
    public void goToMainFragment() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry bsEntry = fragmentManager.getBackStackEntryAt(0);
            String fragmentName = bsEntry.getName();
            // popBackStack is asynchronous, unlike the popBackStackImmediate used in
            // onBackPressed; the pop runs when the FragmentManager next executes its pending
            // operations.
            fragmentManager.popBackStack(bsEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void ChangeFragment(Fragment fragment, String tag, boolean addToBackStack) {
        replaceMainFragment(fragment, tag, addToBackStack);
    }


    @Override
    public void StartActivity(Class cls, Map<String, String> extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        startActivity(intent);
    }

    @Override
    public void ShowDialog(DialogFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        fragment.show(fm, tag);
    }

    @Override
    public void startActivityFinish(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces whatever occupies the nav host container. With addToBackStack the tag becomes the
     * entry's name, and onBackPressed, goToMainFragment and drawer selection later pop these
     * entries by id. Any exception from building or committing the transaction is logged under the
     * given tag and dropped, leaving the current screen in place.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackStack) {
        try {
            if (addToBackStack == false)
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, fragment)
                        .commit();
            else
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nav_host_fragment, fragment)
                        .addToBackStack(tag)
                        .commit();
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    @Override
    public void onRecordChainSuccess(String tag) {
        // Returns the same activity-scoped instance as receptionViewModel, so ReceptionFragments
        // picks the next step from the selections already made.
        ReceptionRecordViewModel viewModel = new ViewModelProvider(this).get(ReceptionRecordViewModel.class);
        Fragment receptionFragment = ReceptionFragments.getReceptionFragment(viewModel);

        ChangeFragment(receptionFragment, tag, true);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Single-top launching keeps a reselected drawer item from stacking a duplicate of the
        // current destination.
        NavOptions.Builder navBuilder =
                new NavOptions.Builder().setLaunchSingleTop(true)
                        .setEnterAnim(R.anim.nav_default_enter_anim)
                        .setExitAnim(R.anim.nav_default_exit_anim)
                        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
                        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
                ;

        NavOptions options = navBuilder.build();

        // Navigates by the menu item id, so each drawer item id must also be a destination id in
        // the navigation graph.
        navController.navigate(menuItem.getItemId(), null, options);
        menuItem.setChecked(true);

        // The pushed screens go all at once, popped by the bottom entry's id: a plain popBackStack()
        // pops the navigation host's screen first (the host is the primary navigation fragment),
        // which would take back the navigate() above. The drawer target shows with an empty
        // fragment back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
