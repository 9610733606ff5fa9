/*
 * Wraps the feedback problem endpoints. Each method joins DataPathDefault's server address with a
 * path from string resources and sends one request. Categories are fetched by GET with the clinic
 * id placed in the path. Creating a problem, listing problems, reading one, adding a message and
 * marking a message are POSTs that carry a request model as the body. These go through
 * HttpAsyncHelper and report to the caller's listener, while getImageSynchronously uses HttpHelper
 * and returns its data directly to the caller.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.AddMessageToProblemRequestResponse;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.AddProblemMessageRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemResponseModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInfo;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInformationRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemListResponse;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemMessageInformationRequest;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.UserInformationRequestModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class ProblemsRepository {
    /**
     * Отправляет новое обращение
     * @param context Контекст
     * @param createProblemRequestModel Данные обращения
     * @param onProblemResponseListener Обработчик (передается в пользовательский класс aynchronousTask)
     */
    public static void sendProblem(final Context context, CreateProblemRequestModel createProblemRequestModel,
                                   OnAsynchronousProcessingChangesListener<CreateProblemResponseModel> onProblemResponseListener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.feedback_create_problem);
        HttpAsyncHelper<CreateProblemRequestModel, CreateProblemResponseModel> http = new HttpAsyncHelper<>(url, onProblemResponseListener);

        http.post(createProblemRequestModel, CreateProblemResponseModel.class);
    }

    /**
     * Fetches one clinic's problem categories by GET, parsing the body as a ProblemCategory array.
     */
    public static void getProblemCategories(Context context, int clinicId, OnAsynchronousProcessingChangesListener<ProblemCategory[]> onProblemCategoriesResponseListener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.feedback_problem_categories);
        // Same placeholder scheme as the FAQ URL: clinic 7 puts "7" wherever {MEDORG_ID} appears.
        url = url.replace("{MEDORG_ID}", "" + clinicId);
        HttpAsyncHelper<Void, ProblemCategory[]> http = new HttpAsyncHelper<>(url, onProblemCategoriesResponseListener);

        // An array class keeps its element type at runtime, which a List<ProblemCategory> class
        // literal could not express.
        http.get(ProblemCategory[].class);
    }

    /**
     * Lists problems for the user described by the request model, which travels in the POST body
     * rather than in the URL.
     */
    public static void getProblemsList(Context context, UserInformationRequestModel userInformationRequestModel, OnAsynchronousProcessingChangesListener<ProblemListResponse> listener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.problems_list);
        HttpAsyncHelper<UserInformationRequestModel, ProblemListResponse> http = new HttpAsyncHelper<>(url, listener);

        http.post(userInformationRequestModel, ProblemListResponse.class);
    }

    /**
     * Loads one problem's details; the request model is sent as the POST body and the reply is
     * parsed into ProblemInfo.
     */
    public static void getProblemInformation(Context context, ProblemInformationRequestModel problemInformationRequestModel, OnAsynchronousProcessingChangesListener<ProblemInfo> listener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.problem_information);
        HttpAsyncHelper<UserInformationRequestModel, ProblemInfo> http = new HttpAsyncHelper<>(url, listener);

        http.post(problemInformationRequestModel, ProblemInfo.class);
    }

    /**
     * Отправляет сообщение к обращению
     * @param context Контекст
     * @param model Модель данных
     * @param onMessageSendListener Обработчик (передается в пользовательский класс aynchronousTask)
     */
    public static void sendMessage(final Context context, AddProblemMessageRequestModel model,
                                   OnAsynchronousProcessingChangesListener<AddMessageToProblemRequestResponse> onMessageSendListener){
        // Built like sendProblem's URL: server address plus a resource path, with no placeholder
        // to fill.
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.add_message_to_problem);
        HttpAsyncHelper<AddProblemMessageRequestModel, AddMessageToProblemRequestResponse> http = new HttpAsyncHelper<>(url, onMessageSendListener);

        http.post(model, AddMessageToProblemRequestResponse.class);
    }

    /**
     * Sends the model to the mark_problem_message_as_readed path; the reply is parsed as a plain
     * String rather than as a model.
     */
    public static void markMessageAsReaded(Context context, ProblemMessageInformationRequest model,
                                           OnAsynchronousProcessingChangesListener<String> onMessageSendListener){
        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.mark_problem_message_as_readed);
        HttpAsyncHelper<ProblemMessageInformationRequest, String> http = new HttpAsyncHelper<>(url, onMessageSendListener);

        http.post(model, String.class);
    }

    /**
     * Posts the request and waits for SendPost to finish before returning, so it must be called
     * from a background thread; Android throws on network I/O from the main thread.
     */
    public static MessageDialog getImageSynchronously(Context context, ProblemMessageInformationRequest problemMessageInformationRequest){

        String url = DataPathDefault.getServerUrl(context) +
                context.getResources().getString(R.string.get_feedback_message);
        HttpHelper<ProblemMessageInformationRequest, MessageDialog> http = new HttpHelper<>();

        ResponseModel<MessageDialog> result = http.SendPost(url, problemMessageInformationRequest, MessageDialog.class);
        // Only the data field is returned; anything else the ResponseModel carries stays here.
        return result.data;

    }
}
