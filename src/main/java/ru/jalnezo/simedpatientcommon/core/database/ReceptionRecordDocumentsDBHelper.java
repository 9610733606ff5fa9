/*
 * Stores and reads reception document rows in RECEPTION_DOCUMENT as ReceptionDocumentEntity
 * objects. Every read maps rows through readAllDocuments(Cursor), which finds columns by name and
 * fills defaults for any column the query left out, then closes the cursor. Full listing first
 * reads rows without the blob column, then loads each row's data with a separate query by _id.
 * Overloads that take an SQLiteDatabase use the caller's connection and leave it open. The others
 * open one from the DBHelper and close it. Several reads log exceptions and return what they
 * collected instead of throwing.
 */
package ru.jalnezo.simedpatientcommon.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;

public class ReceptionRecordDocumentsDBHelper {
    /**
     * Connection source for the methods that open their own database.
     */
    private final DBHelper _db;

    public ReceptionRecordDocumentsDBHelper(DBHelper db){
        _db = db;
    }

    public ReceptionRecordDocumentsDBHelper(Context context) {
        this._db =  new DBHelper(context);
    }


    /**
     * Runs on the caller's open database and does not close it. Any exception is logged, and the
     * documents added before it are still returned.
     */
    public List<ReceptionDocumentEntity> readAllDocuments(SQLiteDatabase sql) {
        List<ReceptionDocumentEntity> resultDocuments = new ArrayList<>();
        String[] columns = DBContract.RECEPTION_DOCUMENT.columns_without_documents;
        try {
            Cursor cursor = sql.query("RECEPTION_DOCUMENT", columns, null, null, null, null, null);
            List<ReceptionDocumentEntity> documents = readAllDocuments(cursor);
            if (documents == null)
                return new ArrayList<>();
            for (ReceptionDocumentEntity doc : documents) {
                // One extra query per document. A failed read gives null data for that document
                // instead of aborting the whole list.
                doc.data = safeReadingDocumentDataAtTableId(sql, doc.id);
                // Turns a zero-length blob into null, so callers see a single "no data" value.
                if (doc.data != null && doc.data.length == 0)
                    doc.data = null;
                resultDocuments.add(doc);
            }

        }
        catch (Exception ex)
        {
            SLogger.e("DB", "Ошибка во время чтения сохраненных документов. " + ex.getLocalizedMessage() );
        }
        return resultDocuments;
    }

    /**
     * Opens its own database and always closes it in finally. The overload already catches its own
     * errors, so the result is at worst an empty or partial list.
     */
    public List<ReceptionDocumentEntity> readAllDocuments() {
        SQLiteDatabase db = _db.getReadableDatabase();
        List<ReceptionDocumentEntity> resultDocuments = new ArrayList<>();
        try {
            resultDocuments = readAllDocuments(db);
        }
        catch (Exception ex)
        {
            SLogger.e("DB", "Ошибка во время чтения сохраненных документов. " + ex.getLocalizedMessage() );
        } finally {
            try {
                db.close();
            }catch (Exception exc){}
        }
        return resultDocuments;
    }

    public List<ReceptionDocumentEntity> readAllDocumentsAtReceptionRecordGUID(String guid) {
        String[] columns = DBContract.RECEPTION_DOCUMENT.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        try {
            // Uses allColumns, so blobs are loaded too. A query exception is not caught: it
            // reaches the caller after finally closes the database.
            Cursor cursor = db.query("RECEPTION_DOCUMENT", columns,"reception_guid=?", new String[] {guid + "" }, null, null, null );
            List<ReceptionDocumentEntity> documents = readAllDocuments(cursor);
            return documents;
        } finally {
            db.close();
        }
    }

    /**
     * Queries only document_data. In readAllDocuments(Cursor) every other column index is then -1
     * and takes its default, and only data is used. Returns null when no row has the id or the
     * read throws; the error is logged at info level.
     */
    public byte[] safeReadingDocumentDataAtTableId(SQLiteDatabase db, int id)
    {
        try {
            String []  columns = {"document_data"};
            Cursor cursor = db.query("RECEPTION_DOCUMENT", columns, "_id=?", new String[]{id + ""}, null, null, null);
            List<ReceptionDocumentEntity> documents  =  readAllDocuments( cursor);
            if (documents.size()>0)
                return documents.get(0).data;
        }catch (Exception ex){
            SLogger.i("db", "Не удалось прочитать документ из БД. ID документа в БД: "+ id);
        }
        return null;
    }


    public List<ReceptionDocumentEntity> readSavedDocumentsAtReceptionRecordGUID(String guid) {
        List<ReceptionDocumentEntity> resultDocuments =  new ArrayList<>();

        // Metadata only: without the blob column the mapper leaves data null.
        String[] columns = DBContract.RECEPTION_DOCUMENT.columns_without_documents;
        SQLiteDatabase db = _db.getReadableDatabase();
        try {

            Cursor cursor = db.query("RECEPTION_DOCUMENT", columns, "reception_guid=?", new String[]{guid + ""}, null, null, null);
            List<ReceptionDocumentEntity> documents = readAllDocuments(cursor);
            if (documents == null)
                return new ArrayList<>();
            for (ReceptionDocumentEntity doc : documents) {
                // TextUtils.isEmpty rejects both null and "", so rows whose path is missing or
                // empty are skipped.
                if (!TextUtils.isEmpty(doc.documentPath))
                    resultDocuments.add(doc);
            }
        }
        catch (Exception ex)
        {
            SLogger.e("DB", "Ошибка во время чтения сохраненных документов. " + ex.getLocalizedMessage() );
        }
        finally {
            try {
                db.close();
            }catch (Exception  ignored){}
        }
        return resultDocuments;


    }


    /**
     * Same shape as the reception-GUID reader but keyed on document_guid; exceptions propagate
     * after the database is closed.
     */
    public List<ReceptionDocumentEntity> readDocumentsAtDocumentGUID(String guid) {
        String[] columns = DBContract.RECEPTION_DOCUMENT.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        try {
            Cursor cursor = db.query("RECEPTION_DOCUMENT", columns,"document_guid=?", new String[] {guid + "" }, null, null, null );
            List<ReceptionDocumentEntity> documents = readAllDocuments(cursor);
            return documents;
        } finally {
            db.close();
        }
    }


    /**
     * Inserts a new row, blob included. On success the rowid is cast to int and put into model.id.
     * A failed insert returns -1 and leaves the id unchanged. The same instance is returned.
     */
    public ReceptionDocumentEntity writeDocument(ReceptionDocumentEntity model ){
        SLogger.i(getClass().getSimpleName(), "Сохранение документа: " + model.title);
        SQLiteDatabase db = _db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("document_guid"  , model.documentGUID);
        values.put("reception_guid", model.receptionRecordGUID);
        values.put("document_title", model.title);
        values.put("document_file_name", model.fileName );
        values.put("document_hash", model.hash );
        values.put("document_data", model.data);
        values.put("document_path", model.documentPath);

        long newRowId = db.insert("RECEPTION_DOCUMENT", null, values);
        if (newRowId!=-1)
            model.id =(int) newRowId;
        db.close();
        return model;
    }

    /**
     * If the inner update throws, the assignment never happens. The exception is logged, and the
     * model passed in is returned with its id untouched.
     */
    public ReceptionDocumentEntity updateDocument (ReceptionDocumentEntity model, String oldDocumentGUID ){
        SQLiteDatabase db = null;
        try {
            db = _db.getWritableDatabase();
            model = updateDocument(db, model, oldDocumentGUID);
        }
        catch (Exception ex)
        {
            SLogger.e("DB", "Ошибка при обновлении документа" + ex.getMessage());
            ex.printStackTrace();
        }
        finally {
            try {
                if (db != null)
                    db.close();
            }catch (Exception ignored){}
        }
        return model;
    }

    /**
     * Finds the row by the old document guid plus the reception guid, then writes data, path, hash
     * and possibly a new document guid. Title and file name are not written. It throws on failure
     * so the caller can react.
     */
    public ReceptionDocumentEntity updateDocument (SQLiteDatabase sql, ReceptionDocumentEntity model, String oldDocumentGUID ) throws Exception {
        try {

            SLogger.i(getClass().getSimpleName(), "Изменение  документа: " + model.title + " | " + model.fileName + " | " + model.documentPath);
            ContentValues values = new ContentValues();
            values.put("document_data", model.data);
            values.put("document_path", model.documentPath);
            values.put("document_guid", model.documentGUID);
            values.put("document_hash", model.hash);

            String whereClause =
                    "document_guid" + "= ? and " +
                    "reception_guid" + "= ?";
            // update returns the number of rows changed, not a row id; any value above 0 means the
            // old guid matched.
            long updatedRowId = sql.update(
                    "RECEPTION_DOCUMENT",
                    values,
                    whereClause,
                    new String [] {String.valueOf(oldDocumentGUID), model.receptionRecordGUID});
            if (updatedRowId > 0) {
                // Re-reads _id with the new guid, because the updated row now carries it. For
                // example, old "A" and new "B": the update matches A, this query matches B. If
                // several rows match, the first _id is used.
                Cursor idCursor = sql.query("RECEPTION_DOCUMENT", new String[]{"_id"}, whereClause,
                        new String[]{String.valueOf(model.documentGUID), model.receptionRecordGUID}, null, null, null);
                try {
                    if (idCursor.moveToFirst())
                        model.id = idCursor.getInt(0);
                } finally {
                    idCursor.close();
                }
            }
            return model;
        }
        catch (Exception ex)
        {
            SLogger.e("DB", "Ошибка при обновлении документа" + ex.getMessage());
            // Rethrown after logging so the wrapper or another caller decides what to do.
            throw  ex;
        }
    }

    /**
     * Missing columns take defaults: id 0, strings "", data and path null. The finally block
     * closes the cursor even if mapping throws, so callers must not reuse it.
     */
    public List<ReceptionDocumentEntity> readAllDocuments(Cursor cursor) {
        List<ReceptionDocumentEntity> documents = new ArrayList<>();
        try {
        while(cursor.moveToNext()) {
            // getColumnIndex gives -1 for a column the query did not select; the ternaries below
            // test for that.
            int index_COLUMN_ID = cursor.getColumnIndex("_id");
            int index_COLUMN_FILE_NAME =  cursor.getColumnIndex("document_file_name");
            int index_COLUMN_DATA = cursor.getColumnIndex("document_data");
            int index_COLUMN_HASH = cursor.getColumnIndex("document_hash");
            int index_COLUMN_RECEPTION_DOCUMENT_GUID = cursor.getColumnIndex("document_guid");
            int index_COLUMN_RECEPTION_RECORD_GUID = cursor.getColumnIndex("reception_guid");
            int index_COLUMN_TITLE = cursor.getColumnIndex("document_title");
            int index_COLUMN_PATH = cursor.getColumnIndex("document_path");


            int id = index_COLUMN_ID>=0?cursor.getInt(index_COLUMN_ID): 0;
            String hash = "";
            String documentGUID = index_COLUMN_RECEPTION_DOCUMENT_GUID>=0?cursor.getString(index_COLUMN_RECEPTION_DOCUMENT_GUID): "";
            String receptionRecordGUID = index_COLUMN_RECEPTION_RECORD_GUID>=0?cursor.getString(index_COLUMN_RECEPTION_RECORD_GUID): "";
            String title = index_COLUMN_TITLE>=0?cursor.getString(index_COLUMN_TITLE): "";

            String filename_input = index_COLUMN_FILE_NAME>=0?cursor.getString(index_COLUMN_FILE_NAME): "";
            // the blob is read and passed to the entity
            byte[] data = null;
            if (index_COLUMN_DATA>=0 ){
                data = cursor.getBlob(index_COLUMN_DATA);
            }
            hash = index_COLUMN_HASH>=0?cursor.getString(index_COLUMN_HASH): "";
            String documentPath;
            // Defaults to null rather than "", unlike the other strings.
            documentPath = index_COLUMN_PATH>=0?cursor.getString(index_COLUMN_PATH): null;

            ReceptionDocumentEntity document = new ReceptionDocumentEntity(id, receptionRecordGUID, documentGUID, title, filename_input, hash, documentPath);
            // Data is set after construction because the constructor takes no blob.
            document.data = data;
            documents.add(document);
        }
        } finally {
            cursor.close();
        }
        return documents;
    }

}
