/*
 * Shows the users currently held by the application's user manager in a vertical RecyclerView and
 * offers a button that hands navigation to the host. The list is read once when the view is
 * created. The button asks the context, which must implement IFragmentChangingObserver, to switch
 * to StartInnerFragment, passing this fragment's TAG.
 */
package ru.jalnezo.simedpatientcommon.profile.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.start.StartInnerFragment;

public class SelectUserFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    Button button;
    RecyclerView recyclerView;
    private IFragmentChangingObserver mListener;
    /**
     * Passed to ChangeFragment along with the next fragment.
     */
    public static String TAG = "SelectUserFragment";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SelectUserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_user_list, container, false);

        // Set the adapter
        Context context = view.getContext();
        button= (Button) view.findViewById(R.id.btn_add_user);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // A LinearLayoutManager lays the rows out in a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        UserDataManager userDataManager;
        userDataManager = ApplicationDataManager.getInstance(view.getContext()).getUserManager();
        // Takes the list as the manager currently holds it; unlike ProfileRepository, it does not
        // call LoadFromDB first.
        List<UserDataModel> userDataModels = userDataManager.getUsers();
        recyclerView.setAdapter(new SelectUserAdapter(userDataModels));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast runs at click time, so a context that does not implement
                // IFragmentChangingObserver fails with ClassCastException only when the button is
                // pressed.
                mListener = (IFragmentChangingObserver) context;
                // The fragment switch goes through the host rather than this fragment's own
                // manager.
                mListener.ChangeFragment(new StartInnerFragment(), SelectUserFragment.TAG,true);

            }
        });

        return view;
    }


}
