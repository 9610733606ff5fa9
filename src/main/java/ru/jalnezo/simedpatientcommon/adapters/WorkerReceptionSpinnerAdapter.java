/*
 * Shows WorkersHTTPLoader.WORKER entries in a spinner by their name field. The context comes from
 * the explicit context argument, and the rows are bound by the shared NamedSpinnerAdapter logic.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;

/**
 * Врачи в выпадающем списке шага записи на приём
 */
public class WorkerReceptionSpinnerAdapter extends NamedSpinnerAdapter<WorkersHTTPLoader.WORKER> {

    public WorkerReceptionSpinnerAdapter(Fragment fragment, Context context, int resource, WorkersHTTPLoader.WORKER[] workers) {
        super(context, resource, workers);
    }

    @Override
    protected String getName(WorkersHTTPLoader.WORKER worker) {
        return worker.name;
    }
}
