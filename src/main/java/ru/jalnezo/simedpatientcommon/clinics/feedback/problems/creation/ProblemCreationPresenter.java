/*
 * Connects a problem-creation view to ProblemsRepository. The view calls
 * updatePromlemCategoriesView and sendProblem, and the repository reports progress through the two
 * listener fields. The send listener posts every view update onto the main looper, while the
 * category listener calls the view directly on whichever thread the repository uses. Both
 * listeners hide the loading indicator on a result, a cancellation or an error. Only results reach
 * the view, so a failure shows nothing beyond the indicator disappearing.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.creation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.ProblemsRepository;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemResponseModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class ProblemCreationPresenter {
    private final Context mContext;

    /**
     * May be null; the private helpers skip their calls in that case.
     */
    IProblemCreationView mView;

    public ProblemCreationPresenter(Context context, IProblemCreationView view) {
        this.mView = view;
        this.mContext = context;
    }

    public void sendProblem(CreateProblemRequestModel model) {
        // Asynchronous; the outcome arrives in onProblemResponseListener.
        ProblemsRepository.sendProblem(mContext, model, onProblemResponseListener);
    }

    public void updatePromlemCategoriesView(int clinicId) {
        ProblemsRepository.getProblemCategories(mContext, clinicId, onProblemCategoriesResponseListener);
    }

    /**
     * Each callback wraps its work in a Runnable posted to a Handler on the main looper, so view
     * changes run on the UI thread whichever thread calls back.
     */
    OnAsynchronousProcessingChangesListener<CreateProblemResponseModel> onProblemResponseListener = new OnAsynchronousProcessingChangesListener<CreateProblemResponseModel>() {
        @Override
        public void onPreExecute() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            };

            mainHandler.post(myRunnable);
        }

        @Override
        public void doInBackground() { }

        @Override
        public void onPostExecute(CreateProblemResponseModel result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // The result is passed on even when null; each view decides how to treat that.
                    mView.onSuccessfulMessageSending(result);
                }
            };

            mainHandler.post(myRunnable);
        }

        @Override
        public void onCancelled() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            };

            mainHandler.post(myRunnable);
        }

        @Override
        public void onError(Exception ex) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            };

            mainHandler.post(myRunnable);
        }
    };

    /**
     * Unlike the send listener, these callbacks update the view directly, without posting to the
     * main looper.
     */
    OnAsynchronousProcessingChangesListener<ProblemCategory[]> onProblemCategoriesResponseListener = new OnAsynchronousProcessingChangesListener<ProblemCategory[]>() {
        @Override
        public void onPreExecute() {
            showLoading();
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(ProblemCategory[] result) {
            hideLoading();
            // A null result is forwarded as it is; the views turn it into an empty list.
            setProblemCategories(result);
        }

        @Override
        public void onCancelled() {
            hideLoading();
        }

        @Override
        public void onError(Exception ex) {
            hideLoading();
        }
    };

    /**
     * These helpers check mView for null before every call.
     */
    private void showLoading() {
        if (mView != null)
            mView.showLoading();
    }

    private void hideLoading() {
        if (mView != null)
            mView.hideLoading();
    }

    private void setProblemCategories(ProblemCategory[] categories) {
        if (mView != null)
            mView.setProblemCategoriesView(categories);
    }
}
