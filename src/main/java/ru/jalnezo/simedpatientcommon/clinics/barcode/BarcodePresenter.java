/*
 * Drives a barcode screen for one clinic. It finds the last-selected patient in local storage and
 * shows that patient's barcode for the clinic, the clinic name and the patient's name. For the
 * card area it shows a cached card image or the clinic logo, or it starts a background card
 * download. The download answers through onCardResponseStateChangedListener, which decodes the
 * image and stores it on the clinic model. setCardInformation starts a separate request whose
 * listener only toggles cardInformationLoading, and hideProgressBar checks both loading flags
 * before hiding the indicator.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;
import android.graphics.Bitmap;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequest;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.CardModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class BarcodePresenter {
    private final IBarcodeView view;

    private final int clinicId;
    private final BarcodeRepository repository;
    private ClinicDataModel clinic;
    private int patientId;
    private boolean cardLoading = false;
    private boolean cardInformationLoading = false;
    private UserDataModel patient;
    /**
     * Receives the card download lifecycle from BarcodeRepository; the callbacks run on the main
     * thread, so the view may be touched here.
     */
    BarcodeRepository.OnCardResponseStateChangedListener onCardResponseStateChangedListener = new BarcodeRepository.OnCardResponseStateChangedListener() {
        @Override
        public void onResponseStart(){
            cardLoading = true;
            showProgressBar();
        }

        @Override
        public void onResponseExecute(CardModel response){
            // Set even when no card arrives, so that setBarcodeView, seeing this flag on the
            // clinic, shows the logo instead of starting another download.
            clinic.CardIsLoaded = true;
            cardLoading = false;
            if (view != null) {
                hideProgressBar();
                // A card is accepted only for this presenter's clinic: a null response or one
                // whose medorg_id differs, for example 3 when clinicId is 5, falls back to the
                // logo.
                if((response != null)
                        && (response.medorg_id == clinicId)) {
                    if(!StringHelper.IsNullOrWhiteSpace(response.base64_card)){
                        // The card is cached on the clinic model, and setBarcodeView shows it
                        // directly on a later call instead of downloading again.
                        Bitmap card = ImageHelper.Base64ToBitmap(response.base64_card);

                        clinic.Card = card;
                        clinic.CardIsLoaded = true;
                        view.setCard(card);
                    }
                    else {
                        if(clinic != null)
                            view.setLogo(clinic.Logo);
                    }
                }
                else {
                    if(clinic != null)
                        view.setLogo(clinic.Logo);
                }
            }
        }

        @Override
        public void onResponseError(String error){
            cardLoading = false;
            // The indicator stays visible if a card-information request is still running.
            hideProgressBar();
            if((clinic != null) && (clinic.Logo != null))
                view.setLogo(clinic.Logo);
        }

        @Override
        public void onDestroy() {

        }
    };
    /**
     * Only tracks whether the card-information request is running; the response itself is not used
     * here.
     */
    OnAsynchronousProcessingChangesListener<ClientCardInfoRequestResponse> onCardInformationRequestStateChangingListener = new OnAsynchronousProcessingChangesListener<ClientCardInfoRequestResponse>() {
        @Override
        public void onPreExecute() {
            cardInformationLoading = true;
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(ClientCardInfoRequestResponse result) {
            cardInformationLoading = false;
        }

        @Override
        public void onCancelled() {
            cardInformationLoading = false;
        }

        @Override
        public void onError(Exception ex) {
            cardInformationLoading = false;
        }
    };

    /**
     * patientId stays 0 when no patient is marked last selected, and setBarcodeView treats that as
     * missing data.
     */
    public BarcodePresenter(IBarcodeView view, int clinicId) {
        this.view = view;
        this.repository = new BarcodeRepository();

        this.clinicId = clinicId;

        if(patient == null){
            patient = repository.getCurrentUserId(view.getContext());
        }

        if(patient != null) {
            this.patientId = patient.PatientId;
        }
    }

    /**
     * Retries the patient lookup when either id is not positive; for example, with clinicId 5 and
     * patientId 0 it queries again, and if the id stays 0 it shows the error. The context argument
     * is used only to build the card URL, while storage reads use the view's context.
     */
    public void setBarcodeView(Context context){
        if((clinicId <= 0) || (patientId <= 0)){
            if(patient == null){
                patient = repository.getCurrentUserId(view.getContext());
            }

            if(patient != null) {
                this.patientId = patient.PatientId;
            }
        }

        if((clinicId > 0) && (patientId > 0)){

            // Empty when the patient has no barcode stored for this clinic.
            String barcode = repository.getBarcode(view.getContext(), clinicId, patientId);

            view.setBarcode(barcode);
            clinic = repository.getClinicAtId(view.getContext(), clinicId);

            // Without a local clinic the barcode stays shown, but the title, card and patient name
            // are not set.
            if (clinic == null) {
                return;
            }

            view.setTitleText(clinic.Name);

            // Three cases: a cached card is shown, a card not yet requested is downloaded, and
            // after a finished attempt the logo is shown if there is one.
            if (clinic.Card != null) {
                view.setCard(clinic.Card);
            } else {
                if (!clinic.CardIsLoaded) {
                    String url = DataPathDefault.getServerUrl(context)
                            + context.getResources().getString(R.string.clinic_card_api);

                    repository.startCardLoader(onCardResponseStateChangedListener, url, clinicId, barcode);
                } else if (clinic.Logo != null) {
                    view.setLogo(clinic.Logo);
                }
            }

            if(patient != null) {
                view.setFIO(patient.FIO());
            }
        }
        else {
            // Reached when either id is still not positive after the retry.
            view.setError("Невозможно связать пользователя с выбранной клиникой. Возможно отсутствует необходимая информация.");
        }
    }

    /**
     * Posts the clinic id, the patient's phone and the stored barcode as a card-information
     * request; it returns silently when no patient is selected.
     */
    public void setCardInformation(){
        if(patient == null) {
            patient = repository.getCurrentUserId(view.getContext());
        }

        if(patient == null) {
            return;
        }

        ClientCardInfoRequest model = new ClientCardInfoRequest();
        model.medorgId = clinicId;
        model.phone = patient.Phone;

        String barcode = UserDataManager.getInstance(view.getContext()).getBarcodeObserver(clinicId, patient.PatientId);
        model.barcode = barcode;

        repository.startCardInformationLoader(view.getContext(), onCardInformationRequestStateChangingListener, model);
    }

    private void showProgressBar() {
        view.cardLoading(true);
    }

    /**
     * Hides only when neither request is in flight, so the second request to finish hides the
     * indicator.
     */
    private void hideProgressBar() {
        if(cardLoading || cardInformationLoading)
            return;

        view.cardLoading(false);
    }
}
