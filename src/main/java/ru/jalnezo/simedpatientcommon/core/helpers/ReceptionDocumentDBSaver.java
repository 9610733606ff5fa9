/*
 * Stores a reception document's bytes in the database: save puts the data on the entity and passes
 * the entity to ReceptionRecordDocumentsDBHelper.updateDocument, keyed by its current document
 * GUID, logging before and after.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;

public class ReceptionDocumentDBSaver implements IFileSaver {

    private final ReceptionDocumentEntity entity;

    public ReceptionDocumentDBSaver(ReceptionDocumentEntity entity) {
        this.entity = entity;
    }

    @Override
    public void save(Context context, byte[] data) {
        SLogger.i("DocumentDBSaver", "Начато сохранение документа в БД");
        entity.data = data;
        ReceptionRecordDocumentsDBHelper db = new ReceptionRecordDocumentsDBHelper(context);
        // The entity's own GUID is read first and passed beside it as the old key.
        String oldDocumentGUID = entity.documentGUID;
        db.updateDocument(entity, oldDocumentGUID);
        SLogger.i("DocumentDBSaver", "Сохранение документа в БД завершено");
    }
}
