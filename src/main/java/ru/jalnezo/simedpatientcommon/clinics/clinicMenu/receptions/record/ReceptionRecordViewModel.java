/*
 * Keeps the choices of the reception-record flow (organization, branch, doctor, worker, date, time
 * list, services and flags) as LiveData that the flow's fragments read and set. The constructor,
 * setPredefinedValues and startWithMedorgId all call init, which recreates every holder and loads
 * defaults: -1 for branch, doctor and worker, 0 for the organization, false for both flags and an
 * empty time list. setSelectedWorker, setSelectedBranch and postDoctor also set workerId, branchId
 * or doctorId, so an id stays in step with its selected object. Most writes use setValue and so
 * must run on the main thread; setRemoteFlag and the doctor object in postDoctor are posted
 * instead.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.BranchReceptionRecordModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;

public class ReceptionRecordViewModel extends ViewModel {

    private MutableLiveData<Integer> medorganizationId;
    private MutableLiveData<Integer> branchId;
    private MutableLiveData<List<BranchReceptionRecordModel>> branches;

    private MutableLiveData<Integer> doctorId;
    private MutableLiveData<Integer> workerId;

    private MutableLiveData<Boolean> noServicesFlag;
    private MutableLiveData<Boolean> remoteFlag;
    private MutableLiveData<String> internetReceptionRecordID;
    private MutableLiveData<Boolean> recordWithoutTime;

    private MutableLiveData<BranchReceptionRecordModel> selectedBranch;
    private MutableLiveData<String> selectedReceptionDate;
    private MutableLiveData<List<DateTimeRecordView.DateTimeReceptionRecordCell>> selectedReceptionTimeList;
    private MutableLiveData<List<ServiceModel>> selectedServices;
    private MutableLiveData<DoctorModel> selectedDoctor;
    private MutableLiveData<WorkersHTTPLoader.WORKER> selectedWorker;

    /**
     * Null until setPredefinedValues stores an instance; init clears it again.
     */
    private PredefinedValues predefinedValues = null;

    /**
     * Preset values stored through setPredefinedValues; both lists start empty rather than null.
     */
    public static class PredefinedValues {
        public int medorgId;
        public int branchId;
        public int doctorId;
        public List<Integer> workerDoctors = new ArrayList<>();
        public int workerId;
        public List<Integer> services = new ArrayList<>();   // идентификаторы выбранных услуг
        public int messageId;                                // сообщение, по которому пришли на страницу записи
        public int reception_kind;                           // 1 = Обычная запись в отделение, 2 - запись на телемедицину
        public int promotionId;                              // акция
    }

    public ReceptionRecordViewModel() {
        init();
    }

    /**
     * Replaces each holder with a new instance rather than resetting it, so observers registered
     * on the old holders stop getting updates and must fetch the holders again.
     */
    public void init() {
        branches = new MutableLiveData<>();
        doctorId = new MutableLiveData<>();
        branchId = new MutableLiveData<>();
        workerId = new MutableLiveData<>();
        recordWithoutTime = new MutableLiveData<>();

        noServicesFlag = new MutableLiveData<>();
        noServicesFlag.setValue(false);

        remoteFlag = new MutableLiveData<>();
        remoteFlag.setValue(false);

        internetReceptionRecordID = new MutableLiveData<>();
        selectedDoctor = new MutableLiveData<>();
        selectedBranch = new MutableLiveData<>();
        selectedWorker = new MutableLiveData<>();
        selectedServices = new MutableLiveData<>();
        selectedReceptionTimeList = new MutableLiveData<>();
        // Starts as an empty list so size() checks on it do not hit null; selectedServices, by
        // contrast, has no value until its getter fills one in.
        selectedReceptionTimeList.setValue(new ArrayList<>());
        selectedReceptionDate = new MutableLiveData<>();
        medorganizationId = new MutableLiveData<>();
        medorganizationId.setValue(0);

        // -1 marks a value as unset; ReceptionFragments treats any value of 0 or below as unset.
        branchId.setValue(-1);
        doctorId.setValue(-1);
        workerId.setValue(-1);

        predefinedValues = null;
    }

    /**
     * The getters create a missing holder on demand and return the same object until init replaces
     * it.
     */
    public LiveData<Integer> getMedorganizationId() {
        if (medorganizationId == null) {
            medorganizationId = new MutableLiveData<>();
        }
        return medorganizationId;
    }

    public LiveData<String> getSelectedReceptionRecordDate() {
        if (selectedReceptionDate == null) {
            selectedReceptionDate = new MutableLiveData<>();
        }
        return selectedReceptionDate;
    }

    public LiveData<String> getInternetReceptionRecordId() {
        if (internetReceptionRecordID == null) {
            internetReceptionRecordID = new MutableLiveData<>();
        }
        return internetReceptionRecordID;
    }

    /**
     * Turns a null time list into an empty one before returning it, which calls setValue and so
     * needs the main thread; a null set through setSelectedTimeList is undone this way on the next
     * read.
     */
    public LiveData<List<DateTimeRecordView.DateTimeReceptionRecordCell>> getSelectedReceptionRecordTime() {
        if (selectedReceptionTimeList == null) {
            selectedReceptionTimeList = new MutableLiveData<>();
        }
        if (selectedReceptionTimeList.getValue() == null) {
            selectedReceptionTimeList.setValue(new ArrayList<>());
        }
        return selectedReceptionTimeList;
    }

    /**
     * Same rule for services: a null list comes back empty, so callers never read null here once
     * the getter has run.
     */
    public LiveData<List<ServiceModel>> getSelectedServices() {
        if (selectedServices == null) {
            selectedServices = new MutableLiveData<>();
        }
        if (selectedServices.getValue() == null) {
            selectedServices.setValue(new ArrayList<>());
        }
        return selectedServices;
    }

    /**
     * Logs the current branch id on every call.
     */
    public LiveData<Integer> getBranchId() {
        if (branchId == null) {
            branchId = new MutableLiveData<>();
        }
        Log.i("ReceptionRecordViewMod", "branchId" + branchId.getValue());
        return branchId;
    }

    public LiveData<Integer> getDoctorId() {
        if (doctorId == null) {
            doctorId = new MutableLiveData<>();
        }
        return doctorId;
    }

    public LiveData<Integer> getWorkerId() {
        if (workerId == null) {
            workerId = new MutableLiveData<>();
        }
        return workerId;
    }

    public LiveData<WorkersHTTPLoader.WORKER> getSelectedWorker() {
        if (selectedWorker == null) {
            selectedWorker = new MutableLiveData<>();
        }
        return selectedWorker;
    }

    public LiveData<BranchReceptionRecordModel> getSelectedBranch() {
        if (selectedBranch == null) {
            selectedBranch = new MutableLiveData<>();
        }
        return selectedBranch;
    }

    public LiveData<DoctorModel> getSelectedDoctor() {
        if (selectedDoctor == null) {
            selectedDoctor = new MutableLiveData<>();
        }
        return selectedDoctor;
    }

    /**
     * Returns null before any values are set and again after init.
     */
    public PredefinedValues getPredefinedValues() {
        return predefinedValues;
    }

    public MutableLiveData<Boolean> getRecordWithoutTime() {
        if (recordWithoutTime == null) {
            recordWithoutTime = new MutableLiveData<>();
        }
        return recordWithoutTime;
    }

    public void setMedorganizationId(int medorgId) {
        if (medorganizationId == null) {
            medorganizationId = new MutableLiveData<>();
        }
        medorganizationId.setValue(medorgId);
    }

    /**
     * init must run first because it sets predefinedValues to null; in the other order the new
     * values would be cleared at once.
     */
    public void setPredefinedValues(PredefinedValues predefinedValues) {
        // сбрасываем value-значения
        init();
        this.predefinedValues = predefinedValues;
    }

    public void setBranchId(int branchId) {
        if (this.branchId == null) {
            this.branchId = new MutableLiveData<>();
        }
        this.branchId.setValue(branchId);
    }

    /**
     * Example: a branch with id 3 sets branchId to 3, and null sets it to -1; branchId is written
     * before selectedBranch, so observers of the branch see a matching id.
     */
    public void setSelectedBranch(BranchReceptionRecordModel branch) {
        if (selectedBranch != null) {
            if (branch == null)
                this.branchId.setValue(-1);
            else
                this.branchId.setValue(branch.id);
            selectedBranch.setValue(branch);
        }
    }

    /**
     * Writes straight to the holder without the on-demand creation the getters do.
     */
    public void setInternetReceptinRecordId(String id) {
        this.internetReceptionRecordID.setValue(id);
    }

    /**
     * Sets only the doctor object and leaves doctorId as it was, unlike postDoctor.
     */
    public void setSelectedDoctor(DoctorModel doctor) {
        if (selectedDoctor != null)
            selectedDoctor.setValue(doctor);
    }

    public void setDoctorId(int doctorId) {
        if (this.doctorId == null) {
            this.doctorId = new MutableLiveData<>();
        }
        this.doctorId.setValue(doctorId);
    }

    /**
     * Keeps workerId in step: a worker with id 12 sets it to 12, and null sets it to -1, which
     * ReceptionFragments reads as no worker chosen.
     */
    public void setSelectedWorker(WorkersHTTPLoader.WORKER worker) {
        if (worker != null) {
            selectedWorker.setValue(worker);
            if (workerId != null) {
                workerId.setValue(worker.id);
            }
        } else {
            selectedWorker.setValue(null);
            if (workerId != null) {
                workerId.setValue(-1);
            }
        }
    }

    public void setBranches(List<BranchReceptionRecordModel> br) {
        if (branches != null)
            branches.setValue(br);
    }

    public void setSelectedReceptionDate(String date) {
        if (selectedReceptionDate != null) {
            selectedReceptionDate.setValue(date);
        }
    }

    public void setSelectedTimeList(List<DateTimeRecordView.DateTimeReceptionRecordCell> timeList) {
        if (selectedReceptionTimeList != null) {
            selectedReceptionTimeList.setValue(timeList);
        }
    }

    /**
     * Stores the list as given; a null is replaced by an empty list on the next
     * getSelectedServices call.
     */
    public void setSelectedServices(List<ServiceModel> services) {
        if (selectedServices != null) {
            selectedServices.setValue(services);
        }
    }

    /**
     * When true, an empty service list lets ReceptionFragments skip service selection.
     */
    public void setNoServicesFlag(boolean noServicesFlag) {
        this.noServicesFlag.setValue(noServicesFlag);
    }

    public LiveData<Boolean> getNoServicesFlag() {
        if (noServicesFlag == null) {
            noServicesFlag = new MutableLiveData<>();
            noServicesFlag.setValue(false);
        }
        return noServicesFlag;
    }

    /**
     * postValue applies the value later on the main thread, so a read right after this call, such
     * as getReceptionKind, can still give the previous kind.
     */
    public void setRemoteFlag(boolean remoteFlag) {
        this.remoteFlag.postValue(remoteFlag);
    }

    public LiveData<Boolean> getRemoteFlag() {
        if (remoteFlag == null) {
            remoteFlag = new MutableLiveData<>();
            remoteFlag.setValue(false);
        }
        return remoteFlag;
    }

    /**
     * doctorId is set at once through setValue, so this must run on the main thread, while
     * selectedDoctor is posted and arrives later; a doctor with id 5 makes doctorId 5 before the
     * object itself is visible.
     */
    public void postDoctor(DoctorModel value) {
        if (value == null) {
            setDoctorId(-1);
        } else {
            setDoctorId(value.id);
        }
        selectedDoctor.postValue(value);
    }

    public void setRecordWithoutTime(boolean value) {
        if (recordWithoutTime == null) {
            recordWithoutTime = new MutableLiveData<>();
        }
        recordWithoutTime.setValue(value);
    }

    /**
     * init resets the organization to 0, so it has to run before the new id is set.
     */
    public void startWithMedorgId(int medorgId) {
        init();
        setMedorganizationId(medorgId);
    }

    /**
     * Returns 2 when the remote flag is true and 1 when it is false or null, the same codes as
     * reception_kind.
     */
    public int getReceptionKind() {
        return getRemoteFlag().getValue() != null
                ? getRemoteFlag().getValue() ? 2 : 1
                : 1;
    }
}
