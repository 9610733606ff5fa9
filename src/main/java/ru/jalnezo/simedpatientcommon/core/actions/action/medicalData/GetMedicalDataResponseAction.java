package ru.jalnezo.simedpatientcommon.core.actions.action.medicalData;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;
import ru.jalnezo.simedpatientcommon.core.helpers.FileLoader;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.ReceptionDocumentStorageSaver;

/**
 * Runnable, обрабатывающий ответ на запрос медицинских документов приёма. Каждый документ ответа
 * скачивается по его url в файлы приложения (documents/) и записывается в RECEPTION_DOCUMENT.
 * Затем запрос удаляется из ACTION, и экраны документов получают сообщение об обновлении.
 */
public class GetMedicalDataResponseAction implements Runnable {
    private static final String TAG = "GetMedicalDataResponse";
    private final Context context;
    private final String actionGUID;
    private final MedicalDataResponseData model;

    public GetMedicalDataResponseAction(Context context, String data, String actionGUID, BaseActionRequestModel dataOfTheExecutedRequest) {
        this.context = context;
        this.actionGUID = actionGUID;
        JsonHelper<MedicalDataResponseData> jh = new JsonHelper<>();
        this.model = jh.ImportFromJSON(data, MedicalDataResponseData.class);
    }

    @Override
    public void run() {
        if (model.success && model.documents != null) {
            ReceptionRecordDocumentsDBHelper db = new ReceptionRecordDocumentsDBHelper(context);
            // Ошибка одного документа не прерывает загрузку остальных
            for (MedicalDocumentData document : model.documents) {
                try {
                    saveDocument(db, document);
                } catch (Exception ex) {
                    SLogger.e(TAG, "Не удалось загрузить документ " + document.fileName + ". " + ex.getMessage());
                }
            }
        } else {
            SLogger.e(TAG, "Не удалось получить документы приёма. " + model.error);
        }
        // Запрос завершён: он больше не считается незавершённым, кнопки загрузки снова доступны
        new ActionsDBHelper(context).deleteActionsAtGUID(actionGUID);
        context.sendBroadcast(new Intent(NecessityUpdateReceptionDocuments.ACTION_UPDATE));
    }

    /**
     * Строка документа ищется по его GUID, новая создаётся до загрузки: её id входит в имя файла.
     */
    private void saveDocument(final ReceptionRecordDocumentsDBHelper db, MedicalDocumentData document) throws IOException {
        List<ReceptionDocumentEntity> saved = db.readDocumentsAtDocumentGUID(document.documentGUID);
        final ReceptionDocumentEntity entity = saved.size() > 0
                ? saved.get(0)
                : db.writeDocument(new ReceptionDocumentEntity(model.guid, document.documentGUID,
                        document.title, document.fileName, document.hash, (String) null));
        entity.hash = document.hash;
        new FileLoader(document.url)
                .setFileSaver(new ReceptionDocumentStorageSaver(entity, new OnSimpleProcessingChangesListener<Uri>() {
                    @Override
                    public void onPostExecute(Uri result) {
                        super.onPostExecute(result);
                        entity.documentPath = result.getPath();
                        db.updateDocument(entity, entity.documentGUID);
                    }
                }))
                .load(context);
    }

    /**
     * Данные ответа: успех, текст ошибки, guid записи на приём (internetEntryGUID) и её документы.
     */
    public static class MedicalDataResponseData {
        public boolean success;
        public String error;
        public String guid;
        public List<MedicalDocumentData> documents;
    }

    /**
     * Документ приёма; url - адрес, с которого файл скачивается.
     */
    public static class MedicalDocumentData {
        public String documentGUID;
        public String title;
        public String fileName;
        public String hash;
        public String url;
    }
}
