/*
 * Upgrades the database from 69 to 70 in three steps on the caller's SQLiteDatabase. First it adds
 * a nullable document_path column to RECEPTION_DOCUMENT. Then it passes each stored document's
 * bytes to ReceptionDocumentStorageSaver, clears the bytes and rewrites the row. Last, it deletes
 * actions of type get_medical_data_request.
 */
package ru.jalnezo.simedpatientcommon.core.database.migrations;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;
import ru.jalnezo.simedpatientcommon.core.helpers.IFileSaver;
import ru.jalnezo.simedpatientcommon.core.helpers.ReceptionDocumentStorageSaver;

public class Migration69_70 {

    /**
     * Returns false if adding the column, transferring documents or removing actions throws, and
     * this method does not undo the steps already done. Per-document errors are caught inside
     * transferDocuments and never reach this catch.
     */
    public boolean migrate(final Context context, SQLiteDatabase _db) {
        try {
            createFieldDOCUMENT_PATH(_db);
            transferDocuments(context,_db);
            removeActions(context,_db);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private void removeActions(Context context, SQLiteDatabase db) {

        ActionsDBHelper actionsDBHelper = new ActionsDBHelper(context);
        // Deletes through the migration's database handle rather than a newly opened one.
        actionsDBHelper.deleteActionsAtActionType(db, PatientActionType.get_medical_data_request);

    }

    private void transferDocuments(final Context context, SQLiteDatabase sql) {

        final ReceptionRecordDocumentsDBHelper db = new ReceptionRecordDocumentsDBHelper(context);
        List<ReceptionDocumentEntity> documents = db.readAllDocuments(sql);
        for (final ReceptionDocumentEntity doc:documents){
            try {
                // Rows with null or empty data skip saving, but their data is still cleared and
                // the row rewritten below.
                if (doc.data != null && doc.data.length > 0){
                    IFileSaver saver = new ReceptionDocumentStorageSaver(doc,new OnSimpleProcessingChangesListener<Uri>(){
                        @Override
                        public void onPostExecute(Uri result){
                            // When the saver reports a non-null Uri, its path goes into
                            // documentPath and the row is updated again through the overload that
                            // takes no database handle.
                            super.onPostExecute(result);
                            if (result != null) {
                                doc.documentPath = result.getPath();
                                db.updateDocument(doc, doc.documentGUID);
                            }
                        }
                    });
                    saver.save(context, doc.data);
                }
                // data is cleared and the row rewritten right after save is called, without
                // checking the callback's result.
                doc.data = null;
                db.updateDocument(sql, doc, doc.documentGUID);
            }
            catch (Exception ex){
                // A failure on one document is logged and the loop moves on to the next one.
                SLogger.e("Migration", "Ошибка во время миграции 69-70. Невозможно перенести документ из БД. ");
                ex.printStackTrace();
            }
        }
    }


    private void createFieldDOCUMENT_PATH(SQLiteDatabase db) throws SQLException, SQLiteException {

        // SQLite rejects adding a column that already exists, so a repeated run throws here and
        // migrate returns false.
        db.execSQL("ALTER TABLE RECEPTION_DOCUMENT ADD COLUMN document_path TEXT NULL; ");
    }

}
