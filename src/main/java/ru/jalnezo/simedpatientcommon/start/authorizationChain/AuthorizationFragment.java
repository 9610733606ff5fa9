/*
 * Profile-creation screen that also acts as one element of an authorization chain run by its host
 * activity. initData fills and locks the phone field from the saved account name. It also wires
 * the consent text to PersonalAgreementPresenter, whose callbacks come back through
 * personalAgreementLoadingView and end in a UserConsentDialog over the downloaded document.
 * ProcessingButtonClicks reports success to the chain manager captured in onAttach once a current
 * user exists and the phone is confirmed. initData must run before that, because it creates
 * phoneViewModel.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AuthPreferences;
import ru.jalnezo.simedpatientcommon.clinics.UserConsentDialog;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.CreateOrderRequestResponse;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.profile.newProfile.BaseNewProfileFragment;

/**
 * Фрагмент заполнения профиля
 */

public class AuthorizationFragment extends BaseNewProfileFragment  implements IChainManager.IChainElement {

    public static final String ARG_IS_CLEAR = "isClear";
    boolean isClear = false;
    protected LinearLayout llCheckBoxLines;
    private TextView mTvUserAccept;
    private TextView mTvUserConsent;

    private IChainManager mChainManager;
    private UserConsentDialog consentDialog;
    private ConfirmationViewModel phoneViewModel;



    /**
     * Callbacks for PersonalAgreementPresenter; only loadedDocument and the loading pair do
     * anything, so a failed request just hides the progress bar.
     */
    IPersonalAgreementLoadingView personalAgreementLoadingView = new IPersonalAgreementLoadingView() {
        @Override
        public void onAgreeClick() {

        }

        @Override
        public void onDisagreeClick() {

        }

        @Override
        public void loadedDocument(CreateOrderRequestResponse result) {
            // The screen may have been left while the request ran.
            if (!isAdded())
                return;
            // A null result ends here with a toast, and no dialog opens.
            if( result == null ){
               ToastMaster.Message(getContext(),"Документ заказа не получен. Проверьте подключение к интернету");
               return;
            }

            consentDialog = new UserConsentDialog();
            // Uses the same file name the presenter writes the document content to before it calls
            // loadedDocument; the dialog loads it as a local file URL.
            String url = "file:///" + getContext().getFilesDir() + File.separator + "doc.html";
            consentDialog.setUrl(url);
            consentDialog.setOriginalDocumentInClinicTextVisibility(false);
            consentDialog.setOnYesNoBtnClickListener(new UserConsentDialog.OnYesNoButtonClicListener() {
                @Override
                public void onYesButtonClick() {
                    // Only Yes passes true; No just closes the dialog and leaves the earlier
                    // reaction as it was.
                    setUserAgreementReaction(true);
                    consentDialog.dismiss();
                }

                @Override
                public void onNoButtonClick() {
                    consentDialog.dismiss();
                }
            });
            consentDialog.show(getActivity().getSupportFragmentManager(), "ConsentDialogFragment");
        }

        @Override
        public void onError(Exception ex) {

        }

        @Override
        public void showLoading() {
            AuthorizationFragment.this.showProgressBar();
        }

        @Override
        public void hideLoading() {
            AuthorizationFragment.this.hideProgressBar();
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragment_profilecreation;
    }

    /**
     * The flag goes into the arguments bundle so it survives fragment re-creation; onCreate reads
     * it back and keeps false when there are no arguments.
     */
    public static AuthorizationFragment newInstance(boolean isClear) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_CLEAR, isClear);
        AuthorizationFragment fragment = new AuthorizationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isClear = getArguments().getBoolean(ARG_IS_CLEAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRegister, from the base fragment, runs on every resume and not only on the first
        // one.
        autoRegister();
    }


    @Override
    public void initData(View view) {
        // Scoped to this fragment, so it is a separate instance from any ConfirmationViewModel
        // held by the activity or by other fragments.
        phoneViewModel = new ViewModelProvider(this).get(ConfirmationViewModel.class);
        AuthPreferences authPreferens = new AuthPreferences(getContext());
        phoneViewModel.setPhoneValue(authPreferens.getAccountName());
        phoneViewModel.setIsPhoneConfirmed(true);

        // Because the phone was just marked confirmed, this reduces to: fill and lock the field
        // only when the view model is initialized and the saved account name is not blank;
        // otherwise the field stays editable.
        if(!phoneViewModel.IsInitialized || !phoneViewModel.getIsPhoneConfirmed().getValue() || StringHelper.IsNullOrWhiteSpace(phoneViewModel.getPhone().getValue())) {
        }
        else {
            mEtPhone.setEnabled(false);
            mEtPhone.setText(phoneViewModel.getPhone().getValue());
            Log.i("NewProfileFragment", " getModelPhone " + phoneViewModel.getPhone());
            Log.i("NewProfileFragment", "authoPreferens" + authPreferens.getAccountName());
        }

        mTvUserAccept = view.findViewById(R.id.andromeda_tv_user_accept);
        mTvUserConsent = view.findViewById(R.id.andromeda_tv_user_consent);
        llCheckBoxLines = view.findViewById(R.id.lineConfirm);

        mTvUserConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the tapped TextView, not the initData parameter; each tap creates a
                // new presenter, using the clinic id read from XML and getPatientData().
                PersonalAgreementPresenter personalAgreementPresenter = new PersonalAgreementPresenter(view.getContext(),personalAgreementLoadingView);
                int medorgId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
                personalAgreementPresenter.startPersonalAgreement(view.getContext(),medorgId, getPatientData());
            }
        });

        ViewTreeObserver viewTreeObserver = mTvUserAccept.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after layout passes; once the consent text wraps past one line, the row
                // stacks vertically. The second branch fires only when the row is already
                // horizontal, so the listener never switches it back.
                if (mTvUserConsent.getLineCount() > 1) {
                    llCheckBoxLines.setOrientation(LinearLayout.VERTICAL);
                } else if (llCheckBoxLines.getOrientation() == LinearLayout.HORIZONTAL){
                    llCheckBoxLines.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mChainManager stays null when the host does not implement IChainManager; both completion
        // methods below dereference it, so the host must implement that interface.
        if(context instanceof IChainManager)
        {
            mChainManager = (IChainManager) context;
        }
    }

    @Override
    public void ProcessingButtonClicks(){
        boolean isUserCreate = manager.getUserManager().getCurrentUser() != null;
        // getValue() is unboxed here, so this relies on initData having set the confirmed flag; a
        // null value would throw.
        boolean isPhoneConfirm = phoneViewModel.getIsPhoneConfirmed().getValue();
        if(isUserCreate && isPhoneConfirm){
            // The stage tag passed on is the fixed string NewProfileFragment, with no values
            // attached.
            successfulCompletion("NewProfileFragment",null);
            System.out.printf("");
        }
    }

    @Override
    public void successfulCompletion(String stageGetterTag, HashMap<String, String> stageGetValue) {
        mChainManager.onSuccessfulCompletion(stageGetterTag,stageGetValue);
    }

    @Override
    public void failedCompleteon(String stageGetterTag, String message) {
        mChainManager.onFailedCompleteon(stageGetterTag,message);
    }
}
