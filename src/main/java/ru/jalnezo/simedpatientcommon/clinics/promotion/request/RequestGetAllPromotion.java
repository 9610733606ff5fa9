/*
 * Starts a fetch of all promotions as a side effect of construction. The constructor posts the
 * given GetPromotionsRequest through HttpAsyncHelper to the server address plus the
 * promotions_get_all path, and the response reaches _listener.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.request;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequest;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.GetPromotionsRequestResponse;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;

public class RequestGetAllPromotion {
    // Загрузка всех промо
    public RequestGetAllPromotion(GetPromotionsRequest model, Context context, OnAsynchronousProcessingChangesListener<GetPromotionsRequestResponse> _listener){
        // Nothing is stored in fields, so the instance holds no state once the constructor
        // returns.
        String serverUrl = DataPathDefault.getServerUrl(context);
        String apiPath = context.getResources().getString(R.string.promotions_get_all);
        HttpAsyncHelper<GetPromotionsRequest, GetPromotionsRequestResponse> reviewSender = new HttpAsyncHelper(serverUrl + apiPath, _listener);
        reviewSender.post(model, GetPromotionsRequestResponse.class);
    }
}
