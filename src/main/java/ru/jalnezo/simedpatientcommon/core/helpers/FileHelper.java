package ru.jalnezo.simedpatientcommon.core.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;

/**
 * Запись и чтение файлов. Всё выполняется сразу, в вызывающем потоке.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * Пишет текст в UTF-8 в файл fileName в каталоге файлов приложения (getFilesDir), заменяя
     * прежний. Ошибка только пишется в журнал.
     */
    public static void writeFile(Context context, String fileName, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SLogger.e(TAG, "Не удалось записать файл " + fileName + ". " + e.getMessage());
        }
    }

    /**
     * Пишет data в файл fileName в каталоге dir (append - дописать в конец). Слушатель получает
     * onPreExecute, затем onPostExecute с записанным файлом или onError при ошибке.
     */
    public static void writeFile(File dir, byte[] data, String fileName, OnSimpleProcessingChangesListener<File> listener, boolean append) {
        listener.onPreExecute();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        } catch (IOException e) {
            listener.onError(e);
            return;
        }
        listener.onPostExecute(file);
    }

    /**
     * Всё содержимое файла; null, если его не удалось прочитать.
     */
    public static byte[] readContentIntoByteArray(File file) {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            SLogger.e(TAG, "Не удалось прочитать файл " + file + ". " + e.getMessage());
            return null;
        }
    }

    /**
     * Uri файла для другого приложения: через FileProvider приложения (его authority объявлен в
     * манифесте), а не file://, который Android 7 и новее не пропускает.
     */
    public static Uri getShareableUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Сохраняет data в общую папку "Загрузки" через MediaStore (Android 10 и новее). Слушатель
     * получает Uri сохранённого файла.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void saveBytesInDownloadFolder(Context context, byte[] data, String mimeType, String fileName, OnSimpleProcessingChangesListener<Uri> listener) throws IOException {
        listener.onPreExecute();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (uri == null)
            throw new IOException("Не удалось создать файл " + fileName + " в папке загрузок");
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(data);
        }
        listener.onPostExecute(uri);
    }
}
