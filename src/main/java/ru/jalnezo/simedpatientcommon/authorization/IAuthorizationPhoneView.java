/*
 * Screen contract for phone sign-in: a loading view plus error display, completion, start and
 * finish signals for two steps, and the sign-in button click.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;

public interface IAuthorizationPhoneView extends ILoadingView {
    void setError(String text);
    void setPhoneError(String text);

    void onAuthorizationComplete(AuthorizationCompleteResponseModel response);

    void clearCompletion();

    void step1Started();
    void step1Completed();

    void step2Started();
    void step2Completed();

    void onAuthorizationBtnClick();

}
