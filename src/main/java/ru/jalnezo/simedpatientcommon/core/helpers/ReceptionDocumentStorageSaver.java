/*
 * Writes a reception document's bytes to a file under the app's private documents folder, named
 * from the entity's id and file name, replacing any file already there. save first makes sure the
 * folder exists and is writable, then hands the writing to FileHelper.writeFile. The callbacks
 * given to writeFile log progress and pass the finished file to the optional caller listener as a
 * file Uri.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;

public class ReceptionDocumentStorageSaver implements IFileSaver {

    private static final String TAG = "RRDocStorageSaver";
    private final ReceptionDocumentEntity entity;
    private final OnSimpleProcessingChangesListener<Uri> listener;
    private String fileName;

    public ReceptionDocumentStorageSaver(ReceptionDocumentEntity entity, OnSimpleProcessingChangesListener<Uri> listener) {
        this.entity = entity;
        this.listener = listener;
        // For id 12 and name scan.pdf the file is 12_scan.pdf, so entities sharing a file name get
        // separate files.
        fileName = entity.id + "_" + entity.fileName;
    }

    @Override
    public void save(Context context, byte[] data) {
        File parentPath = new File(context.getFilesDir() + "/documents/");
        // If the folder cannot be created or is not writable, nothing is written and the listener
        // gets no call.
        boolean success = true;
        if (!parentPath.exists()) {
            success = parentPath.mkdirs();
        } else if(!parentPath.canWrite()) {
            SLogger.e(TAG, "Нет прав на запись файла.");
            success = false;
        }

        if(success) {
            File documentFile = new File(parentPath.getPath() + File.separator + fileName);

            //Если файл уже существует - удаляем
            if (documentFile.exists()) {
                documentFile.delete();
            }
            //Если все хорошо - записываем документ в указанное место.
            FileHelper.writeFile(parentPath, data, fileName, new OnSimpleProcessingChangesListener<File>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // A null listener is allowed; the callbacks then only log.
                    if (listener != null)
                        listener.onPreExecute();
                    SLogger.i(TAG, "File saving started");
                }

                @Override
                public void onPostExecute(File file) {
                    super.onPostExecute(file);
                    if (listener != null)
                        listener.onPostExecute(Uri.fromFile(file));
                    SLogger.i(TAG, "File saving completed. Success: " + file.exists() + "; Path: " + file.getAbsolutePath());
                }
            }, false);
        }
    }
}
