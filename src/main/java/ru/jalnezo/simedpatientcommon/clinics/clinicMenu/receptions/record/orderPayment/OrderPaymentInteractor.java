/*
 * Creates a paid order on the server, shows the returned service agreement for consent, then opens
 * the payment page. A payOrder overload stores the caller's view, context, fragment manager and
 * loading view, clears the previous order and posts the request. The response listener saves the
 * result, writes its document to doc.html and opens the consent dialog. Agreeing starts
 * OrderPaymentActivity with the order's payment URL, and declining only closes the dialog. The
 * state lives in fields, so the interactor tracks one order at a time, and each payOrder call
 * replaces the previous call's view and result.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.io.File;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.clinics.UserConsentDialog;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.CreateOrderRequestResponse;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.helpers.FileHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class OrderPaymentInteractor {
    /** Текущая активити */
    private Context context;
    /**
     * Assigned only in payOrder; the response and dialog callbacks call it without a null check.
     */
    private IPaymentView view;
    private FragmentManager fragmentManager;
    private ILoadingView loadingView;
    /**
     * Holds the dialog from the latest showDocumentDialog call; the Yes handler closes it without
     * a null check, and the No handler checks first.
     */
    private UserConsentDialog dialog;

    /** Информация от сервиса с которого получается информация об оплате */
    private CreateOrderRequestResponse orderinformation;

    /** Слушатель изменения состояния асинхронного запроса */
    OnAsynchronousProcessingChangesListener<CreateOrderRequestResponse> onPayOrderResponseListener = new OnAsynchronousProcessingChangesListener<CreateOrderRequestResponse>() {

        @Override
        public void onPreExecute() {
            if (loadingView != null) loadingView.showLoading();
        }

        @Override
        public void doInBackground() {
        }

        @Override
        public void onPostExecute(CreateOrderRequestResponse result) {
            // A null result is treated as a failed service: loading is hidden and the generic
            // unavailable message is shown.
            if (result != null) {
                CreateOrderRequestResponse resultModel = result;
                try {
                    // Saved before the document is read, so a response without a document still
                    // leaves its order here even though the catch below reports an error.
                    orderinformation = resultModel;
                    // Получаем документ по оказанию услуг
                    String content = resultModel.document.content;
                    // Written under the same name that showDocumentDialog later loads from
                    // getFilesDir(). A null document makes the line above throw a
                    // NullPointerException, which the catch handles.
                    FileHelper.writeFile(context, "doc.html", content);

                    if (loadingView != null) loadingView.hideLoading();

                    // Отображаем соглашение об оказании услуг
                    showDocumentDialog();
                }  catch (Exception ex) {
                    if (loadingView != null) loadingView.hideLoading();
                    view.onPaymentError("Сервис оплаты временно недоступен. Попробуйте позднее");
                }
            } else {
                if (loadingView != null) loadingView.hideLoading();
                // Отображаем сообщение о недоступности сервиса оплаты
                view.onPaymentError("Сервис оплаты временно недоступен. Попробуйте позднее");
            }
        }

        @Override
        public void onCancelled() {
            if (loadingView != null) loadingView.hideLoading();
            view.onPaymentError("Отменено");
        }

        @Override
        public void onError(Exception ex) {
            ToastMaster.Debug(context, ex.getMessage());

            // Unlike the other failure paths, this shows the exception's own text, and a debug
            // toast with the message is raised first.
            view.onPaymentError(ex.getLocalizedMessage());
            if (loadingView != null)
                loadingView.hideLoading();
        }
    };

    /** Слушатель нажатия на кнопки диалога пользовательского соглашения об оказании услуг
     * (согласен/не согласен) */
    UserConsentDialog.OnYesNoButtonClicListener onYesNoButtonClicListener = new UserConsentDialog.OnYesNoButtonClicListener() {
        @Override
        public void onYesButtonClick() {
            // The dialog is closed before the order check, so accepting an agreement from a
            // response without an order just closes it and shows the unavailable message.
            dialog.closeDialog();

            if (orderinformation == null || orderinformation.order == null) {
                view.onPaymentError("Сервис оплаты временно недоступен. Попробуйте позднее");
                return;
            }
            view.onPaymentStart();
            showOrderPayment();
        }

        @Override
        public void onNoButtonClick() {
          if (dialog != null)
              dialog.closeDialog();
        }
    };

    /**
     * Posts to the server URL joined with the create_order_at_guid path; the shared listener
     * handles the response asynchronously.
     */
    public void payOrder(IPaymentView view, CreateOrderRequest model){
        this.view = view;
        context = view.getViewContext();
        fragmentManager = view.getViewFragmentManager();
        loadingView = view.getloadingView();

        // Cleared so that a Yes click on an older dialog reports an error instead of launching
        // payment for the previous order while this request runs.
        orderinformation = null;

        String serverUrl = DataPathDefault.getServerUrl(context);
        String createOrderPath = context.getResources().getString(R.string.create_order_at_guid);
        HttpAsyncHelper<CreateOrderRequest, CreateOrderRequestResponse> sender
                = new HttpAsyncHelper<>(serverUrl + createOrderPath, onPayOrderResponseListener);
        sender.post(model, CreateOrderRequestResponse.class);
    }

    /**
     * Same flow as the other overload, but it posts the idr-based request to the
     * create_order_at_idr path.
     */
    public void payOrder(IPaymentView view, CreateOrderIdrRequest model){
        this.view = view;
        context = view.getViewContext();
        loadingView = view.getloadingView();

        orderinformation = null;

        fragmentManager = view.getViewFragmentManager();
        String serverUrl = DataPathDefault.getServerUrl(context);
        String createOrderPath = context.getResources().getString(R.string.create_order_at_idr);
        HttpAsyncHelper<CreateOrderIdrRequest, CreateOrderRequestResponse> sender
                = new HttpAsyncHelper<>(serverUrl + createOrderPath, onPayOrderResponseListener);

        sender.post(model, CreateOrderRequestResponse.class);
    }

    /**
     * Returns without a message when there is no order; otherwise it hands the payment URL to
     * OrderPaymentActivity through its ORDER_PAYMENT_URL extra.
     */
    private void showOrderPayment(){
        if (orderinformation == null ||
                orderinformation.order == null)
            return;

        // Отображаем страницу оплаты. Результат оплаты зависит от пользовательского взаимодействия
        Intent browseIntent = new Intent(context,
                OrderPaymentActivity.class);
        browseIntent.putExtra(OrderPaymentActivity.ORDER_PAYMENT_URL,
                orderinformation.order.paymentUrl);
        context.startActivity(browseIntent);
    }

    /** Отображаем соглашение об оказании услуг
     * */
    private void showDocumentDialog(){
        try {
            if (orderinformation == null ||
                    orderinformation.document == null)
                return;
            dialog = new UserConsentDialog();
            // Must match the file name written in onPostExecute, because the dialog reads the
            // agreement from that saved file.
            dialog.setUrl("file:///" + context.getFilesDir() + File.separator + "doc.html");
            dialog.setOnYesNoBtnClickListener(onYesNoButtonClicListener);
            // Отображаем дополнительное сообщение об оригинальном документе в клинике
            dialog.setOriginalDocumentInClinicTextVisibility(true);
            dialog.show(fragmentManager, "OrderPaymentDocument");
        } catch (Exception e) {
            ToastMaster.Message(context, "Не удалось открыть договор на оказание услуг. ");
        }
    }

    /**
     * Implemented by the caller of payOrder; it supplies the context, fragment manager and loading
     * view that the interactor keeps, and it receives start and error notices.
     */
    public interface IPaymentView{
        void onPaymentStart();
        void onPaymentError(String message);
        Context getViewContext();
        ILoadingView getloadingView();
        FragmentManager getViewFragmentManager();
    }

    /**
     * Request body for the create_order_at_idr path; it sends patient name, sex and birth date
     * along with idr.
     */
    public static class CreateOrderIdrRequest {
        public int medorgId;

        /** Номер исследования */
        public String idr;
        public String bornDate;
        public String name;
        public String surname;
        public String patronimic;
        public String sex;
    }

    /**
     * Request body for the create_order_at_guid path; it carries patient data with the referral
     * barcode and record GUID.
     */
    public static class CreateOrderRequest {
        public int medorgId;

        public String bornDate;
        public String name;
        public String surname;
        /** GUID направления */
        public String barcode;
        public String sex;

        /** GUID информации о направлении */
        public String recordGUID;
        /** Телефон пациента */
        public String phone;

        /** Используется для идентификации источника запроса */
        public int sourceType;

        public String patronimic;
    }
}
