/*
 * Requests confirmation details for an appointment basket and passes them to a view.
 * startPreparingBasketInformation posts the model to the server URL joined with the
 * prepare_internet_entry_basket path. The shared listener drives the view: loading is shown before
 * the request and hidden on every outcome, and updateBasketinformation is called only for a
 * non-null result. Errors and cancellations reach the view only as a hidden loading indicator.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.PrepareInternetEntryBasketRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.PrepareInternetEntryBasketRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

/** Презентер отображения информации о подтверждении записи на прием пользователя
 * */
public class BasketInformationPresenter {
    /** Интерфейс отображения информации на Activity */
    private final IBasketInformationView view;

    /**
     * The view may be null; every callback checks it, so with a null view the request runs without
     * any visible effect.
     */
    public BasketInformationPresenter(IBasketInformationView view) {
        this.view = view;
    }

    /** Слушатель изменения состояния запроса данных о подтверждении записи */
    private OnAsynchronousProcessingChangesListener<PrepareInternetEntryBasketRequestResponse> onPreparingBasketRequestStateChanging
            = new OnAsynchronousProcessingChangesListener<PrepareInternetEntryBasketRequestResponse>()
    {
        @Override
        public void onPreExecute() {
            if (view != null) view.showLoading();
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(PrepareInternetEntryBasketRequestResponse result) {
            if (view != null) {
                // A null result skips the update, so the view receives only hideLoading.
                if (result != null) view.updateBasketinformation(result);
                view.hideLoading();
            }
        }

        @Override
        public void onCancelled() {
            // Убираем процесс ожидания ответа от сервера об информации
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onError(Exception ex) {
            // Убираем процесс ожидания ответа от сервера об информации
            if (view != null) {
                view.hideLoading();
            }
        }
    };

    /**
     * Each call builds a new helper but reuses the same listener, so overlapping calls each hide
     * loading when they finish.
     */
    public void startPreparingBasketInformation(Context context, PrepareInternetEntryBasketRequest model){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.prepare_internet_entry_basket);
        HttpAsyncHelper<PrepareInternetEntryBasketRequest, PrepareInternetEntryBasketRequestResponse> http
                = new HttpAsyncHelper<>(url, onPreparingBasketRequestStateChanging);
        http.post(model, PrepareInternetEntryBasketRequestResponse.class);
    }

}
