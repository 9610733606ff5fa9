/*
 * Shows one family member's profile (surname, name, patronymic, birthdate, role) and lets the user
 * remove that member. The patient id travels from newInstance through the arguments bundle to
 * onCreate. onCreateView then binds the views and fills them from the locally stored user. The
 * remove icon asks for confirmation first. On OK it moves the current-user selection if needed,
 * deletes the patient's data and swaps in ProfileFragment through the host observer captured in
 * onAttach. A ProfilePresenter exists only after onPreLoadingView, and list item clicks depend on
 * it.
 */
package ru.jalnezo.simedpatientcommon.profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.IPreviewLoader;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.ConfirmationDialog;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.CustomDialogListener;

public class FamilyProfileFragment extends Fragment implements IProfileView, AdapterView.OnItemClickListener, IPreviewLoader {

    /**
     * Nothing is removed when the icon is tapped. Deletion and navigation run only inside the
     * dialog's OK callback.
     */
    private View.OnClickListener onLogoutClickListener = new View.OnClickListener(){
        public void onClick(final View v) {
            String alertTitle = "Исключение из профиля";
            String alertMessage = "Вы действительно хотите исключить пациента из вашего профиля?";
            ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(alertTitle, alertMessage);
            confirmationDialog.setListenerOk(new CustomDialogListener() {
                @Override
                public void onClickOk() {

                    UserDataManager userDataManager = ApplicationDataManager.getInstance(v.getContext()).getUserManager();
                    UserDataModel currentUser = userDataManager.getCurrentUser();

                    List<UserDataModel> users;
                    // If no current user is set, or the member being removed is the current one,
                    // the selection moves to the first stored user before the data is deleted.
                    if (currentUser == null || currentUser.PatientId == userId)
                    {
                        users = userDataManager.getUsers();
                        userDataManager.setCurrentUser(users.get(0));
                    }

                    // Deletes by userId, the id this fragment was opened with, not by the current
                    // user's id.
                    DBHelper db = new DBHelper(v.getContext());
                    db.DeletePatientData(userId);
                    Fragment fragment = ProfileFragment.newInstance();
                    // Returns to the main profile screen through the host activity. mListener is
                    // set in onAttach, so the fragment must be attached when OK is pressed.
                    mListener.ChangeFragment(fragment,TAG, true);
                }
            });
            confirmationDialog.show(getActivity().getSupportFragmentManager(),"ConfirmationDialog");
        }
    };
    private RolePatientAdapter rolePatientAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FamilyProfileFragment.
     */
    private static final String ARG_USER_ID = "UserId";
    /**
     * The id is stored in the arguments bundle rather than a field, so it is restored when the
     * system re-creates the fragment.
     */
    public static FamilyProfileFragment newInstance(int userId) {
        FamilyProfileFragment fragment = new FamilyProfileFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }
    public FamilyProfileFragment() {
    }
    private static final String TAG = "ProfileFragment";

    private ImageView mLogout;
    private EditText mSurname;
    private EditText mName;
    private EditText mPatronimyc;
    private EditText mBirthdate;
    private EditText mPhone;
    private TextView mNoUserData;
    private TextView tvProfile;
    private LinearLayout mProfileTable;
    private ProfilePresenter presenter;

    private IFragmentChangingObserver mListener;

    /**
     * Patient id read in onCreate. It stays 0 when the fragment was built without arguments.
     */
    private int userId;
    private SimpleDateFormat df;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt(ARG_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_family_profile, container, false);
        // initUI must run first: initData writes into the views it binds and uses the
        // rolePatientAdapter it creates.
        initUI(view);
        initData(view);
        return view;
    }

    @Override
    public void initUI(View view)
    {
        mSurname = (EditText)view.findViewById(R.id.comm_profile_tv_surname);
        mName = (EditText)view.findViewById(R.id.comm_profile_tv_name);
        mPatronimyc = (EditText)view.findViewById(R.id.comm_profile_tv_patronimyc);
        mBirthdate = (EditText)view.findViewById(R.id.comm_profile_tv_birthdate);
        mPhone = (EditText)view.findViewById(R.id.comm_profile_tv_comm_phone);
        mLogout = (ImageView) view.findViewById(R.id.comm_profile_iv_logout);
        mLogout.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        mLogout.setOnClickListener(onLogoutClickListener);
        mProfileTable = (LinearLayout) view.findViewById(R.id.comm_profile_cl_profile);
        mNoUserData = (TextView)view.findViewById(R.id.comm_profile_tv_no_user_data);
        tvProfile = (TextView) view.findViewById(R.id.tv_role);
        // The adapter is used here only to turn a role number into display text.
        rolePatientAdapter = new RolePatientAdapter(requireContext());
    }

    public void initData(View view)
    {
        UserDataManager userDataManager = ApplicationDataManager.getInstance(getContext()).getUserManager();
        // Falls back to the main user when no local user matches the id, for example when the id
        // is 0.
        UserDataModel user = userDataManager.getLocalUser(userId);
        if (user == null) {
            user = userDataManager.getMainUser();
        }
        // Display format, e.g. "15.03.2001".
        df = new SimpleDateFormat("dd.MM.yyyy");

        mSurname.setText(user.Surname);
        mName.setText(user.Name);
        mPatronimyc.setText(user.Patronymic);
        // Stored birthdates are expected as ISO dates: "2001-03-15" parses and is shown as
        // "15.03.2001".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date birthDate = formatter.parse(user.Birthdate);
            mBirthdate.setText(df.format(birthDate));
        } catch (ParseException e) {
            mBirthdate.setText(user.Birthdate);
            e.printStackTrace();
        }
        // A null, zero or negative role leaves the role label as the layout defines it.
        if(user.Role != null && user.Role > 0) {
            tvProfile.setText(rolePatientAdapter.getRole(user.Role));
        }

    }

    @Override
    public void updateRV(List<UserDataModel> patients) {

    }

    @Override
    public void setNO_CURRENT_USER_DATA() {

    }

    @Override
    public void setCurrentUserData(UserDataModel user) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so the remove flow never runs without a navigation target.
        if(!(context instanceof IFragmentChangingObserver)) {
            throw new RuntimeException(context.toString() +
                    " must implement IFragmentChangingObserver");
        }
        mListener = (IFragmentChangingObserver) context;
    }

    @Override
    public void onPreLoadingView(View view) {
        // The presenter is created only here. onItemClick calls it, so this must have run before
        // any item is clicked.
        presenter = new ProfilePresenter(this, view.getContext(), userId);
        presenter.FillProfileData(view.getContext());

    }

    @Override
    public void onPostLoadingView(View view) {

    }

    @Override
    public void doLoadingUI(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips negative positions before passing the index to the presenter.
        if(position >= 0) {
            presenter.selectPatientAtPosition(position, getContext());
        }
    }
}
