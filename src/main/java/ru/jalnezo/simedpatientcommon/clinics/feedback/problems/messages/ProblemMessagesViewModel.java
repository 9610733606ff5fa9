/*
 * Holds the screen state for one problem's message thread as LiveData: a loading flag, the
 * category list, the last exception, the problem details, the send-message response, a bitmap and
 * a map of image id to base64 text. The three request methods build request models and hand them
 * to ProblemsRepository with one of three listeners. Those listeners write their results back
 * through the post methods, so they can be called from any thread. Each listener sets loading to
 * true and clears the last exception before work, and sets loading back to false when the work
 * finishes, is cancelled or fails.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.ProblemsRepository;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.AddMessageToProblemRequestResponse;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.AddProblemMessageRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInfo;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInformationRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.UserInformationRequestModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class ProblemMessagesViewModel extends ViewModel {

    public ProblemMessagesViewModel() {
        // Observers get false rather than null from the start; setValue must run on the main
        // thread, so the view model has to be created there.
        mLoading.setValue(false);
    }

    private MutableLiveData<Boolean> mLoading = new MutableLiveData<>();

    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    /**
     * setValue runs only on the main thread and updates observers at once.
     */
    public void setLoading(Boolean isLoading) {
        mLoading.setValue(isLoading);
    }

    /**
     * postValue can be called from any thread but is delivered later on the main thread; several
     * posts before delivery collapse to the last one.
     */
    public void postLoading(Boolean isLoading) {
        mLoading.postValue(isLoading);
    }

    //---------------------------------------------------------------------------------------

    private MutableLiveData<ProblemCategory[]> mProblemCategories = new MutableLiveData<>();

    public LiveData<ProblemCategory[]> getProblemCategories() {
        return mProblemCategories;
    }

    public void setProblemCategories(ProblemCategory[] categories) {
        mProblemCategories.setValue(categories);
    }

    public void postProblemCategories(ProblemCategory[] categories) {
        mProblemCategories.postValue(categories);
    }

    //---------------------------------------------------------------------------------------

    private MutableLiveData<Exception> mLastException = new MutableLiveData<>();

    public LiveData<Exception> getLastException() {
        return mLastException;
    }

    public void setLastException(Exception ex) {
        mLastException.setValue(ex);
    }

    public void postLastException(Exception ex) {
        mLastException.postValue(ex);
    }

    //---------------------------------------------------------------------------------------

    private MutableLiveData<ProblemInfo> mProblemInfo = new MutableLiveData<>();

    public LiveData<ProblemInfo> getProblemInformation() {
        return mProblemInfo;
    }

    public void setProblemInformation(ProblemInfo problem) {
        mProblemInfo.setValue(problem);
    }

    public void postProblemInformation(ProblemInfo problem) {
        mProblemInfo.postValue(problem);
    }

    //---------------------------------------------------------------------------------------

    private MutableLiveData<AddMessageToProblemRequestResponse> mSendMessageResponse = new MutableLiveData<>();

    public LiveData<AddMessageToProblemRequestResponse> getSendMessageResponse() {
        return mSendMessageResponse;
    }

    public void setSendMessageResponse(AddMessageToProblemRequestResponse ex) {
        mSendMessageResponse.setValue(ex);
    }

    public void postSendMessageResponse(AddMessageToProblemRequestResponse ex) {
        mSendMessageResponse.postValue(ex);
    }

    //---------------------------------------------------------------------------------------

    private MutableLiveData<Bitmap> mSendImageBitmap = new MutableLiveData<>();
    public LiveData<Bitmap> getImageBitmap() {
        return mSendImageBitmap;
    }
    public void setImageBitmap(Bitmap bmp) {
        mSendImageBitmap.setValue(bmp);
    }
    public void postImageBitmap(Bitmap bmp) {
        mSendImageBitmap.postValue(bmp);
    }

    private MutableLiveData<java.util.HashMap<Long, String>> mProblemImages = new MutableLiveData<>();
    private final HashMap<Long, String> mPostedProblemImages = new HashMap<Long, String>();
    public LiveData<HashMap<Long, String>> getProblemImages() {
        if (mProblemImages == null) mProblemImages = new MutableLiveData<>();
        // Gives observers an empty map instead of null on first access; this uses setValue, so it
        // must be called on the main thread.
        if (mProblemImages.getValue() == null) mProblemImages.setValue(new HashMap<Long, String>());
        return mProblemImages;
    }
    public void postProblemImagesItem(long id, String base64)
    {
        // Locks the accumulating map, because images can be posted from several background threads
        // at once.
        synchronized (mPostedProblemImages)
        {
            // The first base64 value for an id is kept and later ones are ignored, with no new
            // notification: posting (5,"a") and then (5,"b") leaves 5 mapped to "a". Each copy
            // holds every entry so far, so when several posts collapse into one, nothing is lost.
            if (!mPostedProblemImages.containsKey(id))
            {
                // A full copy is posted, so observers are notified and the observed map is never
                // changed in place.
                mPostedProblemImages.put(id, base64);
                mProblemImages.postValue(new HashMap<Long, String>(mPostedProblemImages));
            }
        }
    }

    //Listeners
    abstract private class OnPreAndOnPostExecuteListener<T> implements OnAsynchronousProcessingChangesListener<T> {
        /**
         * Clears any earlier error so that a new request does not show a stale one.
         */
        public void onPreExecute() {
            postLastException(null);
            postLoading(true);
        }

        public void doInBackground() { }

        public void onCancelled() {
            postLoading(false);
        }

        /**
         * A null exception turns off loading but leaves the cleared error as it is.
         */
        public void onError(Exception ex) {
            postLoading(false);
            if (ex != null) postLastException(ex);
        }
    }
    /**
     * All three listeners set the same loading flag, so whichever request finishes first turns it
     * off, even if another is still running.
     */
    OnPreAndOnPostExecuteListener<ProblemInfo> onProblemsLoadingListener = new OnPreAndOnPostExecuteListener<ProblemInfo>() {
        public void onPostExecute(ProblemInfo result) {
            postProblemInformation(result);
            postLoading(false);
        }
    };
    OnPreAndOnPostExecuteListener<ProblemCategory[]> onCategoryLoadingListener = new OnPreAndOnPostExecuteListener<ProblemCategory[]>() {
        public void onPostExecute(ProblemCategory[] result) {
            postProblemCategories(result);
            postLoading(false);
        }
    };
    OnPreAndOnPostExecuteListener<AddMessageToProblemRequestResponse> onMessageSendListener = new OnPreAndOnPostExecuteListener<AddMessageToProblemRequestResponse>() {
        public void onPostExecute(AddMessageToProblemRequestResponse result) {
            postSendMessageResponse(result);
            postLoading(false);
        }
    };

    /**
     * The result arrives through onProblemsLoadingListener and shows up in getProblemInformation.
     */
    public void updateProblemInformation(Context context, UserInformationRequestModel userInformationRequestModel, long problemId)
    {
        ProblemInformationRequestModel model = new ProblemInformationRequestModel(userInformationRequestModel);
        model.problemId = problemId;
        ProblemsRepository.getProblemInformation(context, model, onProblemsLoadingListener);
    }

    /**
     * The categories for medorgId reach getProblemCategories through onCategoryLoadingListener.
     */
    public void updateProblemCategories(Context context, int medorgId)
    {
        ProblemsRepository.getProblemCategories(context, medorgId, onCategoryLoadingListener);
    }

    /**
     * The message and contentType are passed on unchanged, and the server response reaches
     * getSendMessageResponse.
     */
    public void sendMessage(Context context, UserInformationRequestModel userInformationRequestModel, long problemId, String message, int contentType)
    {
        AddProblemMessageRequestModel model = new AddProblemMessageRequestModel(userInformationRequestModel);
        model.problemId = problemId;
        model.message = message;
        model.contentType = contentType;

        ProblemsRepository.sendMessage(context, model, onMessageSendListener);
    }
}
