package ru.jalnezo.simedpatientcommon.registration;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * интерфейс для регистрационного окна клиента
 */
public interface IRegistrationPatientView extends ILoadingView
{
    /**
     * The presenter reads the server address, API paths and polling delay through this context,
     * and starts the checker service with it, so it must be non-null whenever the presenter calls
     * it. setRegistrationError can be called from the repository's background thread.
     */
    Context getContext();

    /**
     * отображает данные пациента на форме
     * @param data данные пациента
     */
    void setData(UserDataModel data);

    /**
     * прорисовывает ошибку в поле "телефон"
     * @param error сообщение об ошибке
     */
    void setPhoneError(String error);

    /**
     * прорисовывает ошибку в поле "фамилия"
     * @param error сообщение об ошибке
     */
    void setSurnameError(String error);

    /**
     * прорисовывает ошибку в поле "отчество"
     * @param error сообщение об ошибке
     */
    void setPatronymicError(String error);

    /**
     * прорисовывает ошибку в поле "день рождения"
     * @param error сообщение об ошибке
     */
    void setBirthdateError(String error);

    /**
     * прорисовывает ошибку при общении с сервером, мы не смогли
     * отправить запрос на регистрацию
     * @param error сообщение об ошибке
     */
    void setRegistrationError(String error);

    /**
     * при нажатии на кнопку "регистрация"
     */
    void onRegistrationButtonClick();

    /**
     * при завершении запроса о регистрации на сервер
     * @param registrationResponse ответ сервера
     */
    void onRegistrationRequestComplete(RegistrationResponseModel registrationResponse);
}
