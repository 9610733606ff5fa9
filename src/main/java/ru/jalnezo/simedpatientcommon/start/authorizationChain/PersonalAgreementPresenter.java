/*
 * Fetches the personal-data consent document for a clinic and hands it to a view.
 * startPersonalAgreement copies the user's name, birth date and sex, plus the clinic id, into a
 * request and posts it to the server URL joined with a resource path. Progress is shown before the
 * request and hidden on success, cancel or error. On success, the document content is saved as
 * doc.html before the view's loadedDocument is called.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.CreateOrderRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.FileHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.model.PersonalAgreementRequest;

public class PersonalAgreementPresenter {

    private IPersonalAgreementLoadingView view;
    private final Context context;


    public PersonalAgreementPresenter(Context _context, IPersonalAgreementLoadingView _view) {
        view = _view;
        context = _context;
    }

    /**
     * The context argument builds the URL, while the constructor's context is the one used to save
     * the file; user must not be null.
     */
    public void startPersonalAgreement(Context context, int medorgId, UserDataModel user){

        final String url = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.personal_agreement);
        final PersonalAgreementRequest requestModel = new PersonalAgreementRequest();
        requestModel.medorgId = medorgId;
        requestModel.bornDate = user.Birthdate;
        requestModel.name = user.Name;
        requestModel.patronimic = user.Patronymic;
        requestModel.sex= user.Gender;
        requestModel.surname = user.Surname;

        HttpAsyncHelper<PersonalAgreementRequest, CreateOrderRequestResponse> helper = new HttpAsyncHelper<>(
                url, new OnAsynchronousProcessingChangesListener<CreateOrderRequestResponse>() {
            @Override
            public void onPreExecute() {
                showProgress();
            }

            @Override
            public void doInBackground() {}

            @Override
            public void onPostExecute(CreateOrderRequestResponse result) {
                // Saving comes before loadedDocument, so a view opening doc.html sees the new
                // content; loadedDocument is still called for a null result or for a result
                // without a document.
                if(result != null && result.document != null){
                    saveFile(result.document.content);
                }
                hideProgress();
                view.loadedDocument(result);
            }

            @Override
            public void onCancelled() {
                // On cancel the view only has its progress hidden; loadedDocument is not called.
                hideProgress();
            }

            @Override
            public void onError(Exception ex) {
                hideProgress();
                showError(ex);
            }
        });
        helper.post(requestModel, CreateOrderRequestResponse.class);
    }

    private void saveFile(String text) {
        if( context != null){
            FileHelper.writeFile(context,"doc.html", text);
        }
    }

    private void showError(Exception ex) {
        if( view != null){
            view.onError(ex);
        }
    }

    void showProgress(){
        if( view != null){
            view.showLoading();
        }
    }

    void hideProgress(){
        if( view != null){
            view.hideLoading();
        }
    }

}
