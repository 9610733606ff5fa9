/*
 * Flat model of one reception visit for display. It holds clinic and branch ids, doctor and worker
 * names, date and time strings, rating, comment and send state, plus an in-memory logo bitmap. The
 * static converter builds these models from history records.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;

public class ReceptionDataModel {

    public int id;

    public int clinic_id;

    public int branch_id;

    public String clinic_name;

    public String doctor;

    public String date;

    public String time;

    public String comment;

    public float evaluation;

    public int originalId;

    public int is_sent;

    public int duration;

    public int patient_id;

    public String worker;

    private Bitmap _logo;

    public void setImage(Bitmap bitmap){
        _logo = bitmap;
    }

    public Bitmap getImage(){
        return _logo;
    }

    /**
     * Maps each history record field by field into a new model and keeps the input order. The list
     * must be non-null, and an empty list gives an empty result. The record's _id becomes id and
     * OriginalRecordId becomes originalId.
     */
    public static List<ReceptionDataModel> ConvertFromMedorganizationRecordHistoryDataModel(List<MedorganizationRecordHistoryDataModel> records) {
        List<ReceptionDataModel> result = new ArrayList<>();
        if (records.size() > 0) {
            for(int i=0; i<records.size(); i++){
                ReceptionDataModel el = new ReceptionDataModel();
                el.date = records.get(i).Date;
                el.evaluation = records.get(i).evaluation;
                el.patient_id = records.get(i).PatientId;
                el.doctor = records.get(i).Doctor;
                el.branch_id = records.get(i).BranchId;
                el.clinic_id = records.get(i).MedorgId;
                el.patient_id = records.get(i).PatientId;
                el.setImage(records.get(i).getImage());
                el.clinic_name = records.get(i).MedorganizationName;
                el.duration = records.get(i).Duration;
                // Stored as an int: 1 when the record's evaluation was sent, otherwise 0.
                el.is_sent = 0;
                if(records.get(i).IsSentEvaluation){
                    el.is_sent = 1;
                }
                el.worker = records.get(i).Worker;
                el.originalId = records.get(i).OriginalRecordId;
                el.comment = records.get(i).comment;
                el.id = records.get(i)._id;
                el.time = records.get(i).Time;
                result.add(el);
            }
        }

        return result;
    }
}
