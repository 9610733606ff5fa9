/*
 * Holds the fields for marking one message as read. It also has a factory that builds one such
 * request for each stored user who has a barcode for the given medorgId.
 */
package ru.jalnezo.simedpatientcommon.notifications.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class MarkAsReadedRequest {
    public int medorgId;
    public String barcode;
    public String phone;
    public int messageId;

    public MarkAsReadedRequest(int medorgId, String barcode, String phone, int remoteMessageId) {
        this.medorgId = medorgId;
        this.barcode = barcode;
        this.phone = phone;
        this.messageId = remoteMessageId;
    }

    /**
     * Leaves the ints at 0 and the strings null until they are assigned.
     */
    public MarkAsReadedRequest(){}

    /**
     * Reads the users from UserDataManager.getUsers and looks up each user's barcode with
     * getBarcodeObserver, keyed by medorgID and PatientId. A user whose barcode is null or empty
     * is skipped, so the list can be shorter than the user count or empty. Example: with three
     * users, one without a barcode, the result is two requests that share medorgID and
     * remoteMessageId, each with its own barcode and phone.
     */
    public static List<MarkAsReadedRequest> getRequestForAllUser(Context context, int medorgID, int remoteMessageId){
        List<MarkAsReadedRequest> result = new ArrayList<>();

        //получение списка должно происходить через UserDataManager
        final UserDataManager dataManager  = UserDataManager.getInstance(context);
        List<UserDataModel> models = dataManager.getUsers();

        for (UserDataModel model : models){
            String barcode = UserDataManager.getInstance(context).getBarcodeObserver(medorgID, model.PatientId);
            if (barcode == null || barcode.equals("")) {
                continue;
            }
            MarkAsReadedRequest request = new MarkAsReadedRequest(medorgID, barcode, model.Phone, remoteMessageId);
            result.add(request);
        }

        return result;
    }
}
