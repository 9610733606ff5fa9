/*
 * Holds one medical organization's record tree, branches to doctor groups to workers to records,
 * and flattens it into three list shapes. Each converter runs the same four nested loops, returns
 * an empty list when branches is null, skips any null list level, and emits one element per
 * ReceptionRecordModel, copying fields from the levels above it. getHistoryRecords and
 * getFutureRecords then split a flattened reception list by comparing each record's parsed date
 * and time with a DateTimeHelper built with no arguments.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class MedorganizationRecordModel
{
    public String medorg_name;
    public int medorg_id;
    public int allowed_records;

    public List<BranchRecordModel> branches;

    /**
     * Copied into each history element's PatientId; the other two converters do not use it.
     */
    public int _patient_id;

    /**
     * Example: branch one has null doctors and is skipped; branch two has one doctor whose workers
     * hold three records and null records, giving three elements. Rating, duration and comment are
     * not copied, and Date and Time stay in their raw form.
     */
    public List<MedorganizationRecordHistoryDataModel> convertToRecordHistoryList()
    {
        List<MedorganizationRecordHistoryDataModel> model = new ArrayList<>();

        if (branches == null)
            return model;

        for (BranchRecordModel branch : branches)
        {
             if (branch.doctors == null)
                 continue;

            for (DoctorRecordModel doctor : branch.doctors)
            {
                if (doctor.workers == null)
                    continue;

                for (WorkerRecordModel worker : doctor.workers)
                {
                    if (worker.records == null)
                        continue;

                    for (ReceptionRecordModel record : worker.records)
                    {
                        MedorganizationRecordHistoryDataModel element = new MedorganizationRecordHistoryDataModel();

                        element.MedorganizationName = medorg_name;
                        element.BranchAddress = branch.addres;
                        element.BranchName = branch.branch_name;
                        element.Doctor = doctor.doctor;
                        element.Worker = worker.NameInLine();
                        element.Date = record.record_date;
                        element.BranchId = branch.branch_id;
                        element.MedorgId = medorg_id;
                        element.PatientId = _patient_id;
                        element.Time = record.record_time;
                        element.OriginalRecordId = record.record_id;

                        model.add(element);
                    }
                }
            }
        }

        return model;
    }

    /**
     * Each element gets its own new ClinicDataModel and a WorkerDataModel built by the partial
     * constructor, which logs once per record; id is left at zero.
     */
    public List<VisitDataViewModel> convertToVisitDataViewModel()
    {
        List<VisitDataViewModel> model = new ArrayList<>();

        if (branches == null)
            return model;

        for (BranchRecordModel branch : branches)
        {
             if (branch.doctors == null)
                 continue;

            for (DoctorRecordModel doctor : branch.doctors)
            {
                if (doctor.workers == null)
                    continue;

                for (WorkerRecordModel worker : doctor.workers)
                {
                    if (worker.records == null)
                        continue;

                    for (ReceptionRecordModel record : worker.records)
                    {
                        VisitDataViewModel element = new VisitDataViewModel();

                        // Logged once per record, not once per call.
                        Log.v("MedorganizationRM", "! ! ! convertToVisitDataViewModel() - " + medorg_id + " - " + medorg_name);

                        element.clinic = new ClinicDataModel();
                        element.clinic.setName(medorg_name);
                        element.clinic.setAvailableInetReception(allowed_records);
                        element.clinic.setClinicId(medorg_id);
                        element.worker = new WorkerDataModel(worker);
                        element.date = record.record_date;
                        element.time = record.record_time;

                        model.add(element);
                    }
                }
            }
        }

        return model;
    }

    /**
     * Context is used once, to fetch the local clinic before the loops; if that lookup returns
     * null, elements are built without an image.
     */
    public List<ReceptionDataModel> convertToReceptionDataModel(Context context)
    {
        List<ReceptionDataModel> model = new ArrayList<>();

        if (branches == null)
            return model;

        // Runs only when branches is non-null, because of the early return above.
        ClinicDataModel clinic = ApplicationDataManager.getInstance(context).getClinicManager().getLocalClinic(medorg_id);

        for (BranchRecordModel branch : branches)
        {
            if (branch.doctors == null)
                continue;

            for (DoctorRecordModel doctor : branch.doctors)
            {
                if (doctor.workers == null)
                    continue;

                for (WorkerRecordModel worker : doctor.workers)
                {
                    if (worker.records == null)
                        continue;

                    for (ReceptionRecordModel record : worker.records)
                    {
                        ReceptionDataModel element = new ReceptionDataModel();

                        Log.v("MedorganizationRM", "! ! ! convertToReceptionDataModel() - " + medorg_id + " - " + medorg_name);

                        // Copies duration and the record id; branch name and address are not
                        // copied.
                        element.originalId = record.record_id;
                        element.worker = worker.NameInLine();
                        element.duration = record.record_duration;
                        element.clinic_name = medorg_name;
                        element.clinic_id = medorg_id;
                        element.doctor = doctor.doctor;
                        element.date = record.record_date;
                        element.time = record.record_time;

                        if (clinic != null)
                        {
                            // Every element of this call is given the same clinic.Logo value.
                            element.setImage(clinic.Logo);
                        }

                        model.add(element);
                    }
                }
            }
        }

        return model;
    }

    /**
     * Keeps records whose CompareDate result is zero or more, so a zero result lands here rather
     * than in getFutureRecords; records must not be null.
     */
    public static List<ReceptionDataModel> getHistoryRecords(List<ReceptionDataModel> records)
    {
        DateTimeHelper currentDatetime = new DateTimeHelper();
        List<ReceptionDataModel> model = new ArrayList<>();

        for (ReceptionDataModel record : records)
        {
            // A new helper per record parses that record's raw date and time strings.
            DateTimeHelper dt = new DateTimeHelper();
            dt.Parce(record.date, record.time);
            if (currentDatetime.CompareDate(dt) >= 0)
                model.add(record);
        }

        return model;
    }

    /**
     * Keeps only records with a negative CompareDate result, the complement of getHistoryRecords
     * when both use the same current value; input order is kept.
     */
    public static List<ReceptionDataModel> getFutureRecords(List<ReceptionDataModel> records)
    {
        DateTimeHelper currentDatetime = new DateTimeHelper();
        List<ReceptionDataModel> model = new ArrayList<>();

        for (ReceptionDataModel record : records)
        {
            DateTimeHelper dt = new DateTimeHelper();
            dt.Parce(record.date, record.time);
            if (currentDatetime.CompareDate(dt) < 0)
                model.add(record);
        }

        return model;
    }
}
