/*
 * Contract a problem-creation screen implements, so the presenter can report a finished send,
 * deliver loaded categories and toggle loading through ILoadingView.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.creation;

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemResponseModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;

public interface IProblemCreationView extends ILoadingView {
    void onSuccessfulMessageSending(CreateProblemResponseModel problem);

    void setProblemCategoriesView(ProblemCategory[] categories);
}
