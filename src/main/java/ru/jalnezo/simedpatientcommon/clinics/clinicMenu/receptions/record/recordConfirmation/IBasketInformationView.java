/*
 * View contract for BasketInformationPresenter: a loading indicator plus a callback that receives
 * the server's basket confirmation response.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.models.PrepareInternetEntryBasketRequestResponse;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;

public interface IBasketInformationView extends ILoadingView {
    void updateBasketinformation(PrepareInternetEntryBasketRequestResponse information);
}
