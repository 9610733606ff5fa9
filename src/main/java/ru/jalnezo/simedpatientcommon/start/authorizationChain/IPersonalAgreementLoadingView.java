package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.CreateOrderRequestResponse;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;

/**
 * Интерфейс для передачи управления после загрузки документа с согласием на обработку перс. данных
 * */
public interface IPersonalAgreementLoadingView extends ILoadingView {
    /**
     * The presenter drives these callbacks. loadedDocument may receive null when the request
     * returned nothing.
     */
    void onAgreeClick();

    void onDisagreeClick();

    void loadedDocument(CreateOrderRequestResponse result);

    void onError(Exception ex);
}
