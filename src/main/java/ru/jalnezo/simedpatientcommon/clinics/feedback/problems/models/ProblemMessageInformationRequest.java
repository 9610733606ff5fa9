/*
 * Builds problem-message requests that carry a problemMessageId, one for each stored user who has
 * a barcode at the given medorgId. It iterates UserDataManager's users and copies medorgId and
 * phone from the caller's model into each request. The caller's own barcode is not used.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProblemMessageInformationRequest extends UserInformationRequestModel {
    public ProblemMessageInformationRequest() { }
    public ProblemMessageInformationRequest(UserInformationRequestModel m) {
        barcode = m.barcode;
        medorgId = m.medorgId;
        phone = m.phone;
    }

    public long problemMessageId;

    /**
     * Returns an empty list when no user has a barcode. For example, three stored users of whom
     * two have barcodes give two requests that share the same id and phone.
     */
    public static List<ProblemMessageInformationRequest> ProblemMessageInformationRequestAllUser(UserInformationRequestModel userInformationRequestModel, long problemMessageId, Context context) {

        List<ProblemMessageInformationRequest> list = new ArrayList<>();
        UserDataManager userDataManager = UserDataManager.getInstance(context);

        for (UserDataModel dataUser : userDataManager.getUsers()) {

            // The barcode is looked up by the user's PatientId under the caller's medorgId.
            String barcode = UserDataManager.getInstance(context).getBarcodeObserver(userInformationRequestModel.medorgId, dataUser.PatientId);

            // Users with a null or empty barcode get no request.
            if (barcode != null && !barcode.equals("")) {

                UserInformationRequestModel modelUser = new UserInformationRequestModel();
                modelUser.barcode = barcode;
                modelUser.medorgId = userInformationRequestModel.medorgId;
                modelUser.phone = userInformationRequestModel.phone;

                ProblemMessageInformationRequest problemMessageInformationRequest = new ProblemMessageInformationRequest(modelUser);
                problemMessageInformationRequest.problemMessageId = problemMessageId;
                list.add(problemMessageInformationRequest);
            }
        }

        return list;
    }
}
