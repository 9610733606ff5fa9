/*
 * Downloads the whole resource at a URL into memory and passes the bytes to an IFileSaver.
 * setFileSaver must be called before load, because load calls the saver without a null check.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import ru.jalnezo.simedpatientcommon.SLogger;

public class FileLoader {

    public FileLoader(String urlString){
        this.urlString = urlString;
    }

    private final String urlString;
    private IFileSaver fileSaver;

    public FileLoader setFileSaver(IFileSaver saver){
        fileSaver = saver;
        return this;
    }

    /**
     * URL and I/O errors propagate to the caller after the finally block closes both streams, and
     * nothing is saved then.
     */
    public void load(Context context) throws MalformedURLException, IOException{
        SLogger.i("FileLoader", "Начало загрузки файла");
        BufferedInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            in = new BufferedInputStream(new URL(urlString).openStream());
            byte[] buff = new byte[1024];
            int count;
            // read returns how many bytes it filled, up to 1024, or -1 at end of stream; only that
            // count is copied.
            while ((count = in.read(buff,0,1024)) != -1){
                out.write(buff, 0, count);
            }

            SLogger.i("FileLoader", "Загружено " + out.size() + " байт. Начало сохранения");
            fileSaver.save(context, out.toByteArray());
            SLogger.i("FileLoader", "Сохранение завершено");
        }
        finally {
            if(in != null){
                in.close();
            }
            if(out != null){
                out.close();
            }
        }
    }
}
