package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/** Асинхронный запрос записи на прием к врачу в клинику */
public class ReceptionRecordHTTPRequest extends AsyncTask<Void, Void, String> {
    private static final String TAG = "ReceptionDatesHTTPLoader";

    private final String url;
    private final InternetRecordModel model;

    /**
     * May be null. Every callback checks it before use.
     */
    private OnAsynchronousProcessingChangesListener listener;

    /**
     * Конструктор записи данных о времени приема пациента и фактически записи на прием к врачу
     * @param externalContext Контекст текущего активити
     * @param listener Слушатель изменения состояния текущего запроса
     * @param InternetRecordModel Информация о записи на прием
     */
    public ReceptionRecordHTTPRequest(Context externalContext,
                                      OnAsynchronousProcessingChangesListener listener,
                                      InternetRecordModel InternetRecordModel){
        String host = DataPathDefault.getServerUrl(externalContext);

        String api = externalContext.getResources().getString(R.string.reception_record_mobile);
        // The base URL and the path are concatenated without any separator handling.
        url = host + api;

        model = InternetRecordModel;

        this.listener = listener;
    }

    /** Метод для отображения ожидания и редактирования диалогового окна в соответствии с состоянием обработки запроса */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) listener.onPreExecute();
    }

    /** Обработка запроса к серверу отправки данных
     *  @param params Не используется (необходим для соответствия базовому методу) */
    @Override
    protected String doInBackground(Void... params) {
        // This runs on the worker thread, so the listener's doInBackground must not touch views.
        if (listener != null) listener.doInBackground();

        HttpHelper<InternetRecordModel, String> sModel = new HttpHelper<>();
        // A blocking post. It is only made here, off the main thread.
        ResponseModel<String> response = sModel.SendPost(url, model, String.class);
        if (response.exception == null){
            // A reply of "-1" is treated as failure. That reply, a null body and any exception all
            // reach the listener as a null result.
            if (response.data != null && !response.data.equals("-1")){
                return response.data;
            }
            return null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null) listener.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) listener.onCancelled();
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

    /**
     * Информация для записи на прием к врачу
     * */
    public static class InternetRecordModel{
        public Boolean remote;

        /** Дата записи */
        public String Date;
        /** Код мед. организации */
        public int MEDORG_ID;
        /** Код отделения МО */
        public int BRA_ID;
        /** Код услуги */
        public int WORK_ID;
        public String Name;
        /** Медицинский специалист, к которому записан пациент */
        public int DOCT_ID;
        /** Телефон пациента */
        public String Phone;
        /** Время записи */
        public String timeInterval;

        public String clientCardNumber;
        public String parentCardNumber;
        public String orderNumber;
        /** Идентификатор оплаты заказа в банке */
        public String sberOrderNumber;
        public String orderDate;
        public double orderSum;
        public List<InternetRecordService> services;

        public String ReCaptcha;
    }

    /**
     * One ordered service line. count is fractional and cost is per item as sent by the caller.
     */
    public static class InternetRecordService {
        public int servId;
        public int number;
        public double count;
        public double cost;
    }
}
