/*
 * Activity-scoped view model shared by the document list and the PDF viewer. It carries the
 * reception record the user picked and the download state of that record's file, on top of the
 * record-loading LiveData it inherits.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.ReceptionRecordsViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.core.entities.SavingFileState;

public class EMRViewModel extends ReceptionRecordsViewModel {

    public MutableLiveData<ReceptionRecord> selectedReceptionRecord = new MutableLiveData<>();
    /**
     * PdfRendererBasicFragment reads parentPath, fileName and fileBytes from this value, so it
     * must be set before rendering or saving.
     */
    public MutableLiveData<SavingFileState> savingFileState = new MutableLiveData<>();

    public EMRViewModel() {
        super();
        init();
    }

    /**
     * Runs after the superclass constructor and puts new empty LiveData objects in the inherited
     * fields, so any value the superclass put there is dropped.
     */
    private void init() {
        userRecords = new MutableLiveData<>();
        viewModelState = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        error = new MutableLiveData<>();
    }

    public void setSelectedRecord(ReceptionRecord item) {
        selectedReceptionRecord.setValue(item);
    }

    public LiveData<ReceptionRecord> getSelectedReceptionRecord() {
        return selectedReceptionRecord;
    }
}
