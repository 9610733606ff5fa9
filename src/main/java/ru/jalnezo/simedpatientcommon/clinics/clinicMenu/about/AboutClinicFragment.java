/*
 * Shows web information about one branch of a clinic in a WebView. The clinic and branch ids
 * travel in the fragment arguments. onCreateView finds the views, looks up the clinic in the local
 * cache and, when the branch is found, starts an HttpClinicInformation request with this fragment
 * as its listener. The result arrives in onPostExecute, which loads either the returned URL or a
 * fallback page built from the server URL. The host activity must implement
 * IFragmentChangingObserver or attachment fails.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicWEBInformationModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class AboutClinicFragment extends Fragment implements OnAsynchronousProcessingChangesListener {
    /**
     * Keys under which newInstance stores the ids that onCreate reads back.
     */
    private static final String ARG_CLINIC_ID = "arg_clinicId";
    private static final String ARG_BRANCH_ID = "arg_branchId";
    IFragmentChangingObserver mListener;
    private View mView;
    private TextView mTvBack;
    private WebView mWebView;

    private int mClinicId, mBranchId;

    private ClinicDataModel mClinic;
    private BranchDataModel mCurrentBranch;

    public AboutClinicFragment() {
        // Required empty public constructor
    }

    public static AboutClinicFragment newInstance(int clinicId, int branchId) {
        AboutClinicFragment fragment = new AboutClinicFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        mClinicId = getArguments().getInt(ARG_CLINIC_ID);
        mBranchId = getArguments().getInt(ARG_BRANCH_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_about_clinic, container, false);

        // initUI must run first, because the request started by initData ends in onPostExecute,
        // which uses mWebView.
        initUI();
        initData();

        return mView;
    }

    private void initData() {
        ApplicationDataManager adm = ApplicationDataManager.getInstance(getContext());
        mClinic = adm.getClinicManager().getLocalClinic(mClinicId);
        // With no cached clinic or no branch list, no request is made and the WebView stays empty.
        if (mClinic == null || mClinic.Branches == null)
            return;

        for (BranchDataModel b : mClinic.Branches) {
            if (b.branchId == mBranchId) {
                mCurrentBranch = b;
                break;
            }
        }

        // A branch id that matches no cached branch also skips the request.
        if (mCurrentBranch == null)
            return;

        // The fragment itself receives the task's callbacks, so onPostExecute below gets the
        // result.
        HttpClinicInformation c = new HttpClinicInformation(mView.getContext(), this, mClinicId, mBranchId);
        c.execute();
    }

    private void initUI() {
        mTvBack = mView.findViewById(R.id.comm_clinicAbout_back);

        mWebView = mView.findViewById(R.id.comm_clinic_about_webview);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // With an empty back stack the tap does nothing.
                if (fm.getBackStackEntryCount() > 0)
                    fm.popBackStack();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void doInBackground() {

    }

    @Override
    public void onPostExecute(Object result) {
        // Fallback page made of the server base URL followed by a path from string resources, used
        // whenever no usable URL comes back.
        String url = DataPathDefault.getServerUrl(mView.getContext()) + mView.getContext().getResources().getString(R.string.no_clinic_web_information);
        // A null result, as when the request fails, is not a ClinicWEBInformationModel and also
        // leads to the fallback page.
        if (result instanceof ClinicWEBInformationModel) {
            ClinicWEBInformationModel m = (ClinicWEBInformationModel) result;
            if (!StringHelper.IsNullOrWhiteSpace(m.url)) {
                // JavaScript is switched off before loading the URL supplied by the server.
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.loadUrl(m.url);
            } else
                mWebView.loadUrl(url);
        } else
            mWebView.loadUrl(url);
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Exception ex) {

    }
}
