/*
 * Keeps the problems screen's state in LiveData: categories, the problem list, one loading flag,
 * the last error and two loaded flags. updateProblemCategories and updateProblems start repository
 * requests whose listeners post the results back. Observers see loading go true when a request
 * starts and false on result, cancel or error. The selected user is remembered so the list can be
 * refreshed later without passing the user again.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemListResponse;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.UserInformationRequestModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class ProblemsViewModel extends ViewModel {
    /**
     * Each value has a set variant and a post variant. set must run on the main thread and updates
     * at once. post may run on any thread and delivers on the main thread, keeping only the last
     * value if several arrive first.
     */
    private MutableLiveData<ProblemCategory[]> mProblemCategories = new MutableLiveData<>();
    private MutableLiveData<ProblemListResponse> mProblems = new MutableLiveData<>();
    private MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    private MutableLiveData<Exception> mLastException = new MutableLiveData<>();
    private MutableLiveData<Boolean> mCategoryIsLoaded = new MutableLiveData<>();
    private MutableLiveData<Boolean> mPrpblemsIsLoaded = new MutableLiveData<>();

    /**
     * Set by updateProblems and null until then; while it is null, a refresh does nothing.
     */
    private UserInformationRequestModel lastSelectedUser;

    public ProblemsViewModel(){
        init();
    }

    /**
     * Очистка содержимого при первой загрузке
     */
    public void init(){
        // These use setValue, so construction and any init call must happen on the main thread.
        setLoading(false);
        setCategoryIsLoaded(false);
        setProblemsIsLoaded(false);
    }

    //#region Категории
    public LiveData<ProblemCategory[]> getProblemCategories() {
        return mProblemCategories;
    }
    public void setProblemCategories(ProblemCategory[] problemCategories) {
        this.mProblemCategories.setValue(problemCategories);
    }
    public void postProblemCategories(ProblemCategory[] problemCategories) {
        this.mProblemCategories.postValue(problemCategories);
    }
    //#endregion

    //#region Обращения

    public LiveData<ProblemListResponse> getProblems() {
        return mProblems;
    }
    public void setProblems(ProblemListResponse problems) {
        this.mProblems.setValue(problems);
    }
    public void postProblems(ProblemListResponse problems) {
        this.mProblems.postValue(problems);
    }

    //#endregion

    //#region Общая переменная загрузки страницы
    public LiveData<Boolean> getLoading() {
        return mLoading;
    }
    public void setLoading(Boolean loading) {
        this.mLoading.setValue(loading);
    }
    public void postLoading(Boolean loading) {
        this.mLoading.postValue(loading);
    }
    //#endregion

    //#region  Флаги успешной загрузки
    public LiveData<Boolean> getCategoryIsLoaded() {
        return mCategoryIsLoaded;
    }
    public void setCategoryIsLoaded(Boolean categoryIsLoaded) {
        this.mCategoryIsLoaded.setValue(categoryIsLoaded);
    }
    public void postCategoryIsLoaded(Boolean categoryIsLoaded) {
        this.mCategoryIsLoaded.postValue(categoryIsLoaded);
    }

    public LiveData<Boolean> getProblemsIsLoaded() {
        return mPrpblemsIsLoaded;
    }
    public void setProblemsIsLoaded(Boolean problemsIsLoaded) {
        this.mPrpblemsIsLoaded.setValue(problemsIsLoaded);
    }
    public void postProblemsIsLoaded(Boolean problemsIsLoaded) {
        this.mPrpblemsIsLoaded.postValue(problemsIsLoaded);
    }
    //#endregion

    //#region последняя ошибка
    public LiveData<Exception> getLastException() { return mLastException; }
    public void setLastException(Exception lastException) { this.mLastException.setValue(lastException); }
    public void postLastException(Exception lastException) { this.mLastException.postValue(lastException); }
    //#endregion

    //#region Обработчики поведения загрузки
    OnPreAndOnPostExecuteListener<ProblemCategory[]> onCategoryLoadingListener = new OnPreAndOnPostExecuteListener<ProblemCategory[]>() {
        @Override
        public void onPostExecute(ProblemCategory[] result) {
            postProblemCategories(result);
            postLoading(false);
        }
    };

    OnPreAndOnPostExecuteListener<ProblemListResponse> onProblemsLoadingListener = new OnPreAndOnPostExecuteListener<ProblemListResponse>() {
        @Override
        public void onPostExecute(ProblemListResponse result) {
            postProblems(result);
            postLoading(false);
        }
    };

    /**
     * Holds the callbacks both loads share; subclasses supply only onPostExecute, which must post
     * the result and clear loading itself.
     */
    private abstract class OnPreAndOnPostExecuteListener<T> implements OnAsynchronousProcessingChangesListener<T> {

        @Override
        public void onPreExecute() {
            // The previous error is cleared first, so observers stop showing it while the new
            // request runs.
            postLastException(null);
            postLoading(true);
        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onCancelled() {
            // Cancelling only clears loading; the data LiveData keep their last values.
            postLoading(false);
        }

        @Override
        public void onError(Exception ex) {
            postLoading(false);
            // A null exception leaves the error as onPreExecute set it, which is null.
            if(ex != null){
                postLastException(ex);
            }
        }

    }
    //#endregion



    //#region Методы, позволяющие раюотать с представлением

    /**
     * Позволяет обновить категории обращений
     * @param context Контекст
     * @param clinicIid Ид клиники
     */
    public void updateProblemCategories(Context context, int clinicIid){
        // The result reaches getProblemCategories observers through onCategoryLoadingListener.
        ProblemsRepository.getProblemCategories(context, clinicIid, onCategoryLoadingListener);
    }

    /**
     * Позволяет обновить информацию об обращениях пользователя
     * @param context Контекст
     * @param userInformationRequestModel данные пользователя
     */
    public void updateProblems(Context context, UserInformationRequestModel userInformationRequestModel){

        // Stored before the request so updateProblemsWithAlreadySelectedUser can repeat it later
        // for the same user.
        lastSelectedUser = userInformationRequestModel;

        updateProblemsWithAlreadySelectedUser(context);
    }

    /**
     * Позволяет обновить информацию об обращениях пользователя, который уже указан как последний
     * выбранный пользователей в фрагменте
     * @param context Контекст
     */
    public void updateProblemsWithAlreadySelectedUser(Context context){
        // With no user chosen yet, no request is made and neither loading nor data changes.
        if(lastSelectedUser == null)return;

        ProblemsRepository.getProblemsList(context, lastSelectedUser, onProblemsLoadingListener);
    }

    //#endregion
}
