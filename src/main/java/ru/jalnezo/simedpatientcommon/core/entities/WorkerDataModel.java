/*
 * Holds one medical worker's identity, photo, profile texts, pediatric age range, branch ids and a
 * private free-day string, and turns the stored photo text into a Bitmap. The three logo methods
 * share one path: drop any text before the first comma, Base64-decode, then decode with
 * BitmapFactory at full or quarter scale. They differ in fallback: both GetLogo variants return
 * the bundled profile drawable on every failure, while GetLogoNotDefault can return null.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.reception.WorkerRecordModel;

public class WorkerDataModel
{
    /**
     * Stays 0 unless set after construction; both constructors leave it, medorgId and workerId at
     * zero.
     */
    public int id = 0;
    public int medorgId;
    public int workerId;

    public String surname;
    public String name;
    public String patronimic;
    public String photo;

    public List<DoctorModel> doctors;
    public String description;
    public String specialization;
    public String qualification;
    public String services;

    public String workWith;
    public boolean workWithAdult;
    public boolean workWithPediatrician;
    public String workWithPediatricianFrom;
    public String workWithPediatricianTo;

    public boolean recordPrepaidOnly;

    public List<Integer> branchIDs;

    private String freeDay;

    public WorkerDataModel(){}

    /**
     * Copies only name parts, description and photo from a reception worker; ids stay zero,
     * doctors, branchIDs, flags and other texts stay null or false, and each call writes an info
     * log line.
     */
    public WorkerDataModel(WorkerRecordModel worker)
    {
        SLogger.i("WorkerDM","! ! ! Используется конструктор WorkerDataModel с неполным заполнением данных о враче");
        this.name = worker.name;
        this.surname = worker.surname;
        this.patronimic = worker.patronymic;
        this.description = worker.description;
        this.photo = worker.photo;
    }

    public String GetFIO()
    {
        // The patronymic and its space are dropped when null; a null surname or name prints as the
        // word null.
        return surname + " " + name + (patronimic != null ? " " + patronimic : "");
    }

    /**
     * Appends a space, the name and a semicolon per doctor, so doctors named A and B give ' A;
     * B;'; a null list gives an empty string.
     */
    public String GetDoctors()
    {
        String result = "";

        if (doctors == null)
        {
            return result;
        }
        else
        {
            for (DoctorModel doctor : doctors)
            {
                result += " " + doctor.name + ";";
            }
        }

        return result;
    }

    // Получение фото врача; если фото нет, возвращается null
    public Bitmap GetLogoNotDefault(Context context, boolean highQuality)
    {
        Bitmap decodedByte = null;
        // Null or empty photo skips decoding and returns null.
        if (photo != null && !photo.isEmpty())
        {
            String base64String = photo;

            // With a comma present, only the text between the first comma and any second one is
            // decoded, so a header before the comma is skipped.
            if (photo.contains(","))
                base64String = photo.split(",")[1];

            try
            {
                // Base64.decode throws on malformed text, which lands in the catch below.
                byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
                // Only a hint to the VM to collect garbage before the bitmap is allocated; it may
                // be ignored.
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes at a quarter of each side, so a 400 by 400 photo becomes
                // 100 by 100, one sixteenth of the pixels.
                if (highQuality)
                    options.inSampleSize = 1;
                else
                    options.inSampleSize = 4;

                InputStream inputStream = new ByteArrayInputStream(decodedBytes);
                // BitmapFactory returns null for bytes it cannot decode, and this method passes
                // that null on; the default drawable below is used only when something above
                // threw.
                decodedByte =  BitmapFactory.decodeStream(inputStream, null, options);
            }
            catch(Exception e)
            {
                e.printStackTrace();

                decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
        }

        return decodedByte;
    }

    // Получение фото врача с установкой дефолтного фото
    public Bitmap GetLogo(Context context, boolean highQuality)
    {
        // Every path assigns this variable, ending in either the decoded photo or the bundled
        // profile drawable.
        Bitmap decodedByte;

        if (photo != null && !photo.isEmpty())
        {
            String base64String = photo;

            if (photo.contains(","))
                base64String = photo.split(",")[1];

            try
            {
                byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (highQuality)
                    options.inSampleSize = 1;
                else
                    options.inSampleSize = 4;

                InputStream inputStream = new ByteArrayInputStream(decodedBytes);
                decodedByte =  BitmapFactory.decodeStream(inputStream, null, options);
                // Unlike GetLogoNotDefault, an undecodable image falls back to the profile
                // drawable instead of returning null.
                if (decodedByte == null)
                    decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
            catch(Exception e)
            {
                Log.e("WorkerDataModel", "Не удалось отобразить лого врача");
                decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
        }
        else
            decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);

        return decodedByte;
    }

    // Получение фото врача из переданной строки с установкой дефолтного фото
    public static Bitmap GetLogo(Context context, boolean highQuality, String photo)
    {
        // Same steps as the instance GetLogo but reads the photo argument, not the field, so it
        // needs no WorkerDataModel.
        Bitmap decodedByte;

        if (photo != null && !photo.isEmpty())
        {
            String base64String = photo;

            if (photo.contains(","))
                base64String = photo.split(",")[1];

            try
            {
                byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (highQuality)
                    options.inSampleSize = 1;
                else
                    options.inSampleSize = 4;

                InputStream inputStream = new ByteArrayInputStream(decodedBytes);
                decodedByte =  BitmapFactory.decodeStream(inputStream, null, options);
                if (decodedByte == null)
                    decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
            }
        }
        else
            decodedByte = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);

        return decodedByte;
    }

    public String getFreeDay()
    {
        return freeDay;
    }

    public void setFreeDay(String freeDay)
    {
        this.freeDay = freeDay;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WorkerDataModel that = (WorkerDataModel) o;
        // recordPrepaidOnly is left out here and in hashCode, so two models differing only in that
        // flag are equal; doctors and branchIDs compare element by element through List.equals.
        return id == that.id && medorgId == that.medorgId && workerId == that.workerId && workWithAdult == that.workWithAdult && workWithPediatrician == that.workWithPediatrician && Objects.equals(surname, that.surname) && Objects.equals(name, that.name) && Objects.equals(patronimic, that.patronimic) && Objects.equals(photo, that.photo) && Objects.equals(doctors, that.doctors) && Objects.equals(description, that.description) && Objects.equals(specialization, that.specialization) && Objects.equals(qualification, that.qualification) && Objects.equals(services, that.services) && Objects.equals(workWith, that.workWith) && Objects.equals(workWithPediatricianFrom, that.workWithPediatricianFrom) && Objects.equals(workWithPediatricianTo, that.workWithPediatricianTo) && Objects.equals(freeDay, that.freeDay) && Objects.equals(branchIDs, that.branchIDs);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, medorgId, workerId, surname, name, patronimic, photo, doctors, description, specialization, qualification, services, workWith, workWithAdult, workWithPediatrician, workWithPediatricianFrom, workWithPediatricianTo, freeDay, branchIDs);
    }

    /**
     * An inner, not static, class, so new instances need an enclosing WorkerDataModel; it only
     * wraps a list of workers.
     */
    public class WorkerListModel {
        public List<WorkerDataModel> workers;
    }
}
