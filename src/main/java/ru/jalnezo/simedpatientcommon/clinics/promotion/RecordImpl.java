/*
 * Starts an appointment booking from a promotion or a notification. It pre-fills
 * ReceptionRecordViewModel.PredefinedValues and then swaps in the next screen through the host
 * activity. record picks one of three paths by object type: a worker is loaded by id over HTTP, a
 * doctor is matched in the clinic's doctor list, or a service is matched in the clinic's service
 * list and then its doctor is matched. Each path copies the source id into promotionId or
 * messageId, depending on the OutRecord constant given, and uses branch 0. Activity-scoped view
 * models carry these choices to the fragments that follow.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionFragments;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection.DoctorSelectionFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ReceptionServicesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.OneWorkerHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicDoctorsViewModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public class RecordImpl implements RecordTo {
    /**
     * Marks where the booking came from, and objectId holds that source's id. Enum constants are
     * single shared instances, so there is one objectId per constant for the whole process, and it
     * is read at the moment each path builds its PredefinedValues.
     */
    public enum OutRecord{
        NOTIFICATION, PROMOTION;
        public int objectId;

    }

    private final static String TAG = "RECORD_IMPL";
    private OutRecord outRecord;
    private IFragmentChangingObserver mListener;
    private Fragment context;
    private ReceptionRecordViewModel mReceptionViewModel;

    /**
     * The fragment must already be attached, because the activity is needed at once for the shared
     * view model and as the fragment-changing listener. The cast throws ClassCastException if the
     * activity does not implement IFragmentChangingObserver.
     */
    public RecordImpl(Fragment context, OutRecord outRecord){
        this.context = context;
        this.outRecord = outRecord;
        mReceptionViewModel = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
        mListener = (IFragmentChangingObserver) context.getActivity();
    }

    /**
     * Books with a worker: it loads the worker with id objectId, stores it in the view model,
     * pre-fills worker and clinic, starts a second load of the same worker whose result goes to
     * the listener field, and opens doctor selection. A fragment-scoped WorkersViewModel is also
     * filled, and its observer posts the matching worker as selected whenever the worker list
     * changes.
     */
    private void recordWorker(int clinicId, int objectId) {
        WorkersViewModel wvms = new ViewModelProvider(context).get(WorkersViewModel.class);
        wvms.setClinicId(clinicId);
        wvms.startHTTPLoadingIfNotExist(0);
        wvms.getWorkers().observe(context.getViewLifecycleOwner(), new Observer<List<WorkerDataModel>>() {
            @Override
            public void onChanged(List<WorkerDataModel> workerDataModels) {
                for(WorkerDataModel worker: workerDataModels) {
                    if(worker.workerId == objectId) {
                        wvms.getSelectedWorker().postValue(worker);
                        break;
                    }
                }
            }
        });
        OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> workersHTTPLoaderOnAsynchronousProcessingChangesListener = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER>() {
            //Когда загрузка началась
            @Override
            public void onPreExecute() {

            }

            //Фоновая работа
            @Override
            public void doInBackground() {

            }

            //Когда загрузка завершилась успешно
            @Override
            public void onPostExecute(WorkersHTTPLoader.WORKER result) {
                // The load can finish after the fragment has left its activity; without this
                // check, requireContext and getActivity below would fail.
                if(!context.isAdded()) return;
                // A null result means the worker was not loaded, so the user sees a toast and
                // stays on the current screen.
                if(result==null) {
                    ToastMaster.Message(context.getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
                    return;
                }
                mReceptionViewModel.setSelectedWorker(result);
                IFragmentChangingObserver mListener = (IFragmentChangingObserver) context.getActivity();
                ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
                // At most one of the two ids is set, chosen by the constant this instance was
                // built with.
                if(outRecord==OutRecord.PROMOTION) pv.promotionId = outRecord.objectId;
                if(outRecord==OutRecord.NOTIFICATION) pv.messageId = outRecord.objectId;
                pv.medorgId = clinicId;
                pv.workerId = result.id;
                pv.branchId = 0;
                pv.workerDoctors.clear();
                // The worker's doctor ids become the allowed doctors; when the server sends none,
                // the list stays empty.
                if(result.DOCT_IDs != null) pv.workerDoctors.addAll(result.DOCT_IDs);

                // This second request reports to the listener field, which sets the selected
                // worker on the activity view model again when it completes.
                OneWorkerHTTPLoader loader = new OneWorkerHTTPLoader(context.requireContext(), onAsynchronousProcessingChangesListener, pv.medorgId, result.id);
                loader.execute();

                ReceptionRecordViewModel vm = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
                vm.setPredefinedValues(pv);
                // The predefined values are stored before the fragment change, so the next screen
                // finds them in the shared view model.
                mListener.ChangeFragment(DoctorSelectionFragment.newInstance(clinicId), TAG, true);
            }

            //Когда запрос был отменен
            @Override
            public void onCancelled() {
                // Cancellation and errors are passed on to the listener field, whose own handlers
                // for both do nothing.
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onCancelled();
            }

            /**
             * Замечание!
             * Не выбрасывать exception.
             * Когда загрузка завершилась не успешно
             * Выбрасывание исключений приведет к краху
             * @param ex - исключение
             */
            @Override
            public void onError(Exception ex) {
                if (onAsynchronousProcessingChangesListener != null) onAsynchronousProcessingChangesListener.onError(ex);
            }
        };
        OneWorkerHTTPLoader loader = new OneWorkerHTTPLoader(context.requireContext(), workersHTTPLoaderOnAsynchronousProcessingChangesListener, clinicId, objectId);
        loader.execute();
    }

    /**
     * Books with a doctor: it records the doctor id in the activity-scoped WorkersViewModel and in
     * PredefinedValues, then waits for the clinic's doctor list. Unlike recordWorker, it makes no
     * HTTP worker lookup, and navigation happens only from the list observer.
     */
    private void recordDoctor(int clinicId, int objectId) {
        WorkersViewModel wvm = new ViewModelProvider(context.getActivity()).get(WorkersViewModel.class);
        wvm.predefinedDoctorId = objectId;
        // The index is posted, so the change reaches observers on the main thread later, not
        // during this call.
        wvm.selectedDoctorIndex.postValue(0);
        ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
        pv.medorgId = clinicId;
        pv.branchId = 0;
        pv.doctorId=objectId;
        pv.workerDoctors.clear();
        pv.reception_kind = 0;
        if(outRecord==OutRecord.PROMOTION) pv.promotionId = outRecord.objectId;
        if(outRecord==OutRecord.NOTIFICATION) pv.messageId = outRecord.objectId;

        ReceptionRecordViewModel vm = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
        vm.setPredefinedValues(pv);

        ClinicDoctorsViewModel cdvm = new ViewModelProvider(context.getActivity()).get(ClinicDoctorsViewModel.class);
        cdvm.StartHttpLoadingIfNotLoaded(context.requireContext(), clinicId, 0, 0);
        // The observer runs on every list emission while the view lifecycle is active. Each entry
        // whose id equals objectId is selected and triggers a fragment change; if no entry
        // matches, the user stays where they are.
        cdvm.doctors.observe(context.getViewLifecycleOwner(), new Observer<List<DoctorModel>>() {
            @Override
            public void onChanged(List<DoctorModel> doctorModels) {
                for(DoctorModel doctorModel: doctorModels) {
                    if(doctorModel.id == objectId) {
                        cdvm.SelectedDoctor = doctorModel;
                        Fragment fragment = ReceptionFragments.getReceptionFragment(vm);
                        mListener.ChangeFragment(fragment, TAG, true);
                    }
                }
            }
        });
    }

    /**
     * Books with a service: it loads the clinic's services, finds the one with id objectId and
     * pre-fills it with its doctor, then waits for that doctor in the clinic's doctor list before
     * opening the reception screen. If the service is not there, the generic flow in
     * startRecordFragment is used instead.
     */
    private void recordService(int clinicId, int objectId) {
        OnAsynchronousProcessingChangesListener allServiceHTTPLoader = new OnAsynchronousProcessingChangesListener() {
            //Когда загрузка началась
            @Override
            public void onPreExecute() {

            }

            //Фоновая работа
            @Override
            public void doInBackground() {

            }

            //Когда загрузка завершилась успешно
            @Override
            public void onPostExecute(Object result) {
                // Anything but a ServiceModel[], including null, is reported as a failed load and
                // the user stays on the current screen.
                if(!context.isAdded()) return;
                if(result instanceof ServiceModel[]) {
                    ServiceModel[] mServices = (ServiceModel[]) result;
                    for(ServiceModel serviceModel:mServices) {
                        if(serviceModel.id == objectId) {
                            ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
                            pv.medorgId = clinicId;
                            pv.branchId = 0;
                            pv.doctorId=serviceModel.doct_id;
                            pv.workerDoctors.clear();
                            // The service list gets only this one id, and doctorId comes from the
                            // service, so the reception screen opens for that service's doctor.
                            pv.services.add(objectId);
                            pv.reception_kind = 0;
                            if(outRecord==OutRecord.PROMOTION) pv.promotionId = outRecord.objectId;
                            if(outRecord==OutRecord.NOTIFICATION) pv.messageId = outRecord.objectId;

                            ReceptionRecordViewModel vm = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
                            vm.setPredefinedValues(pv);
                            vm.setBranchId(0);

                            ClinicDoctorsViewModel cdvm = new ViewModelProvider(context.getActivity()).get(ClinicDoctorsViewModel.class);
                            cdvm.StartHttpLoadingIfNotLoaded(context.getActivity(), clinicId, 0, 0);
                            cdvm.doctors.observe(context.getViewLifecycleOwner(), new Observer<List<DoctorModel>>() {
                                @Override
                                public void onChanged(List<DoctorModel> doctorModels) {
                                    for(DoctorModel doctorModel: doctorModels) {
                                        // Matched against the service's doctor, not objectId: for
                                        // a service with doct_id 7, only doctor 7 in the list
                                        // leads on to the reception screen.
                                        if(doctorModel.id == serviceModel.doct_id) {
                                            cdvm.SelectedDoctor = doctorModel;
                                            Fragment fragment = ReceptionFragments.getReceptionFragment(vm);
                                            mListener.ChangeFragment(fragment, TAG, true);
                                        }
                                    }
                                }
                            });
                            // Returning after the first matching service ends the loop and keeps
                            // the fallback below from also opening.
                            return;
                        }
                    }
                    // Reached when the list loads but has no service with this id, which includes
                    // an empty array.
                    startRecordFragment(clinicId);
                } else {
                    ToastMaster.Message(context.getContext(), "Не загружен список услуг. Проверьте подключение к интернету");
                }
            }

            //Когда запрос был отменен
            @Override
            public void onCancelled() {

            }

            //Когда загрузка завершилась не успешно
            @Override
            public void onError(Exception ex) {

            }
        };
        // Results arrive in onPostExecute above. Cancellation and errors are ignored, so a failure
        // reported through onError shows nothing to the user.
        ReceptionServicesHTTPLoader receptionServicesHTTPLoader = new ReceptionServicesHTTPLoader(context.requireContext(), allServiceHTTPLoader, clinicId);
        receptionServicesHTTPLoader.execute();
    }



    /**
     * Type 1 books a worker, 2 a doctor and 3 a service; any other type does nothing.
     */
    @Override
    public void record(int clinicId, int objectType, int objectId){
        switch (objectType){
            case 1:
                recordWorker(clinicId, objectId);
                break;
            case 2:
                recordDoctor(clinicId, objectId);
                break;
            case 3:
                recordService(clinicId, objectId);
                break;
        }
    }

    /**
     * Generic flow: pre-fills only the clinic, branch 0, kind 0 and the source id, then shows
     * SelectUserFragment as a dialog. When that dialog moves on, doctor selection opens with
     * argument 0.
     */
    private void startRecordFragment(int clinicId) {
        ReceptionRecordViewModel.PredefinedValues pv = new ReceptionRecordViewModel.PredefinedValues();
        pv.medorgId = clinicId;
        pv.branchId = 0;
        pv.reception_kind = 0;

        if(outRecord==OutRecord.PROMOTION) pv.promotionId = outRecord.objectId;
        if(outRecord==OutRecord.NOTIFICATION) pv.messageId = outRecord.objectId;

        ReceptionRecordViewModel vm = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
        vm.setPredefinedValues(pv);
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        selectUserFragment.setNextFragment(new NextFragment() {
            @Override
            public void startNextFragment() {
                Fragment fragment = ReceptionFragments.getDoctorSelectionFragment(0);
                mListener.ChangeFragment(fragment, TAG, true);
            }
        });
        selectUserFragment.show(context.getActivity().getSupportFragmentManager(),TAG);
    }

    /**
     * Receives the second single-worker load, which recordWorker starts from its success handler.
     * On success it sets the worker on the activity-scoped ReceptionRecordViewModel; on a null
     * result it shows the same toast about the doctor list.
     */
    OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER> onAsynchronousProcessingChangesListener = new OnAsynchronousProcessingChangesListener<WorkersHTTPLoader.WORKER>() {
        //Когда загрузка началась
        @Override
        public void onPreExecute() {

        }

        //Фоновая работа
        @Override
        public void doInBackground() {

        }

        //Когда загрузка завершилась успешно
        @Override
        public void onPostExecute(WorkersHTTPLoader.WORKER result) {
            if(result==null) {
                ToastMaster.Message(context.getContext(), "Не загружен список врачей. Проверьте подключение к интернету");
            } else {
                ReceptionRecordViewModel vm = new ViewModelProvider(context.getActivity()).get(ReceptionRecordViewModel.class);
                vm.setSelectedWorker(result);
            }
        }

        //Когда запрос был отменен
        @Override
        public void onCancelled() {

        }

        /**
         * Замечание!
         * Не выбрасывать exception.
         * Когда загрузка завершилась не успешно
         * Выбрасывание исключений приведет к краху
         * @param ex - исключение
         */
        @Override
        public void onError(Exception ex) {

        }
    };
}
