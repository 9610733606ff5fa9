/*
 * Shows the current user's initials on a button that opens a user picker. The text comes first
 * from the activity-scoped UserDataViewModel. After that it follows UserDataManager's live current
 * user. Each change also posts an update event through the activity-scoped SelectUserViewModel, so
 * other fragments of the same activity can react. Pressing the button opens SelectUserFragment,
 * whose close callback calls UserDataViewModel.UpdateFromDB.
 */
package ru.jalnezo.simedpatientcommon.custom.selectUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public class CustomButtonSelectUser extends Fragment {

    private UserDataViewModel userDataViewModel;

    private static final String ARG_ENABLE = "button_enable";
    private boolean customButtonEnable;

    private Button changeUser;
    private TextView mText;
    /**
     * The enable flag is stored in the arguments so it survives fragment recreation; onCreate
     * reads it back.
     */
    public static CustomButtonSelectUser newInstance(boolean enable) {
        CustomButtonSelectUser fragment = new CustomButtonSelectUser();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLE, enable);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Without arguments, for example when the system recreates the fragment through this
     * constructor with none set, the button starts enabled.
     */
    public CustomButtonSelectUser() {
        customButtonEnable = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customButtonEnable = getArguments().getBoolean(ARG_ENABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.button_select_user, container, false);

        // Both view models come from the activity's ViewModelProvider, so every fragment in that
        // activity shares the same instances.
        userDataViewModel = new ViewModelProvider(getActivity()).get(UserDataViewModel.class);

        changeUser = view.findViewById(R.id.change_user);
        mText = view.findViewById(R.id.tv_change_user);

        // Fills in the initials at once from the last known value; a null user leaves the text
        // unchanged.
        updateText(userDataViewModel.getCurrentUser().getValue());

       // Handed to the picker on each click and run when the picker closes; it calls UpdateFromDB
       // with this fragment's context.
       final SelectorUserFragmentListener selectorUserFragmentListener = new SelectorUserFragmentListener() {
            @Override
            public void close() {
                if(mText != null){
                    userDataViewModel.UpdateFromDB(getContext());
                }
            }
        };

        final SelectUserViewModel selectUserViewModel = new ViewModelProvider(getActivity()).get(SelectUserViewModel.class);

        UserDataManager userDataManager = UserDataManager.getInstance(getContext());

        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and does not pile up when onCreateView runs again.
        userDataManager.getLiveCurrentUser().observe(getViewLifecycleOwner(), new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                if(userDataModel!=null){
                    updateText(userDataModel);
                }

                // Posted even when the user is null, so SelectUserViewModel observers hear of
                // every change.
                selectUserViewModel.setUpdateUIFragment();
            }
        });

        changeUser.setEnabled(customButtonEnable);

        changeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showNow adds the picker synchronously through the activity's fragment manager.
                SelectUserFragment selectUserFragment = SelectUserFragment.newInstance(true);
                selectUserFragment.setCloseListener(selectorUserFragmentListener);
                selectUserFragment.showNow(getActivity().getSupportFragmentManager(), selectUserFragment.getTag());
            }
        });

        return view;
    }

    public void updateText(UserDataModel userDataModel){
        if (userDataModel != null) {
            mText.setText(getInitials(userDataModel));
        }
    }

    /**
     * First letter of Name plus first letter of Surname, e.g. Name "Anna" and Surname "Ivanova"
     * give "AI"; both must be non-null and non-empty or this throws.
     */
    private String getInitials(UserDataModel user){
        return user.Name.substring(0, 1) + user.Surname.charAt(0);
    }

}
