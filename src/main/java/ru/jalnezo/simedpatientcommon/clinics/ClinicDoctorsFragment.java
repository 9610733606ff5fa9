/*
 * Shows a clinic's doctors in a list that a search box filters by doctor name or by service name.
 * Doctor data comes from a ClinicDoctorsViewModel held at activity scope. Each time its list
 * changes, the fragment starts one services request per doctor, and each answer is attached to the
 * ViewModel's own doctor objects. The search text also lives in the ViewModel: typing writes it
 * there, and its observer copies it back into the EditText, stores it in filter and rebuilds the
 * list. Each rebuild sets a fresh DoctorsRVAdapter and then scrolls to the doctor chosen earlier.
 * Tapping a row records that doctor and opens AndromedaServicesFragment.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.DoctorsRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ReceptionServicesHTTPLoader;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.BaseClinicDoctorsFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicDoctorsViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;
import ru.jalnezo.simedpatientcommon.quicklyIntent.PhoneCallArgument;

public class ClinicDoctorsFragment extends BaseClinicDoctorsFragment implements AdapterView.OnItemClickListener,
        PhoneCallArgument {

    private static final String TAG = "ClinicDoctorsFragment";

    /**
     * The list the adapter currently shows. Right after the ViewModel's observer fires, it is the
     * ViewModel's list itself. After searchProcessing, it is a list of clones. It stays null until
     * initUI runs.
     */
    private List<DoctorModel> mDoctors;

    private RecyclerView rv;
    private DoctorsRVAdapter adapter;
    private NestedScrollView mNestedSV;
    private EditText mEtSearch;
    private ImageView mIvSearch;

    /**
     * Current search text. searchProcessing lowercases it in place, so after a filtered search it
     * holds the lowercase form.
     */
    private String filter = "";

    private ClinicDoctorsViewModel vm;

    public ClinicDoctorsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh creation are the ids read from the stored settings; on a restore they
        // are not reloaded here.
        if (savedInstanceState == null){
            mClinicId = DataPathDefault.clinicIdLoadFromXml(getContext());
            mBranchId = DataPathDefault.branchIdLoadFromXml(getContext());
        }
    }

    @NonNull
    public static ClinicDoctorsFragment newInstance(int clinicId, int branchId) {

        ClinicDoctorsFragment fragment = new ClinicDoctorsFragment();
        Bundle args = new Bundle();

        // The ids go into the fragment's arguments under these two keys.
        args.putInt("arg_clinicId", clinicId);
        args.putInt("arg_branchId", branchId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // rv is null until initUI has run, so a resume before the view exists skips the rebuild.
        // Otherwise the list is rebuilt from the ViewModel, which picks up services attached while
        // the fragment was not shown.
        if(rv != null){
            searchProcessing();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinic_doctors;
    }

    @Override
    protected void initUI(View view) {
        rv = view.findViewById(R.id.andromeda_doctors_rv);

        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(RecyclerView.VERTICAL);

        rv.setLayoutManager(llm);
        // The list sits inside the NestedScrollView, so the outer view does the scrolling.
        rv.setNestedScrollingEnabled(false);

        mNestedSV = view.findViewById(R.id.nestedscrollview);

        // This second layout manager is built only to read its orientation, vertical by default,
        // for the divider.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rv
                .getContext(), mLayoutManager.getOrientation());
        rv.addItemDecoration(dividerItemDecoration);

        // Shows whatever list the fragment still holds from before its view was rebuilt.
        updateRVData(mDoctors);

        mEtSearch = view.findViewById(R.id.andromeda_doctors_et_search);
        mIvSearch = view.findViewById(R.id.andromeda_doctors_iv_search);
        // The EditText may carry restored text, so the filter starts from it rather than from an
        // empty string.
        filter = mEtSearch.getText().toString();

        // Activity scope means this ViewModel, with its doctors, filter and selected doctor,
        // outlives this view and is shared within the activity.
        vm = new ViewModelProvider(getActivity()).get(ClinicDoctorsViewModel.class);

        vm.getDoctors().observe(getViewLifecycleOwner(), new Observer<List<DoctorModel>>() {
            @Override
            public void onChanged(List<DoctorModel> doctorModels) {
                mDoctors = doctorModels;

                //заберём услуги по докторам
                for (DoctorModel doctor : mDoctors) {
                    // One request starts per doctor each time the list changes, so 10 doctors give
                    // 10 requests. Results go to onServicesLoadingListener.
                    new ReceptionServicesHTTPLoader(getContext(),
                            onServicesLoadingListener,
                            mClinicId, doctor.id, 0, 0, mBranchId)
                            .execute();
                }

                // Drawn before the services requests finish. Services attached later land on the
                // ViewModel's own doctors, which searchProcessing reads.
                updateRVData(mDoctors);
            }
        });

        // A null list means nothing was held yet. The empty list stands in until the ViewModel
        // delivers data.
        if (mDoctors == null) {
            mDoctors = new ArrayList<>();

            // The empty list keeps later code off null while the ViewModel loads.
            vm.StartHttpLoadingIfNotLoaded(view.getContext(), mClinicId, mBranchId, 0);
        }

        // A non-empty restored filter is applied at once instead of waiting for the filter
        // observer.
        if (!filter.equals("")) {
            searchProcessing();
        }

        vm.getException().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Any non-empty error text shows the same fixed message; the text itself is
                    // not shown.
                    ToastMaster.Message(view.getContext(), "Ошибка загрузки данных");
                }
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text goes to the ViewModel rather than straight to the list; the filter
                // observer below does the rebuild.
                vm.setFilterText(mEtSearch.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reruns the search with the filter value the ViewModel observer last delivered.
                searchProcessing();

            }
        });

        vm.getFilterText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                //любое изменение в vm.getFilterText так или иначе иницируются здесь
                //в том числе от EditText.

                if (!mEtSearch.getText().toString().equals(s)){
                    // The equality check stops a loop: setText fires onTextChanged, which would
                    // write the same value back. The text is set only when another source changed
                    // the filter.
                    mEtSearch.setText(s);
                }

                //Теперь нужно обновить список
                filter = s;
                searchProcessing();
            }
        });
    }

    /**
     * Finds the selected doctor by id in the shown list and scrolls to that index, if the adapter
     * has that many rows. Example: selected id 42 at index 3 of the filtered list scrolls to row
     * 3; if that doctor was filtered out, nothing scrolls.
     */
    private void scrollToSelectedDoctor() {
        if (vm == null){
            return;
        }

        if (vm.SelectedDoctor == null) {
            return;
        }

        if (mDoctors == null) {
            return;
        }

        DoctorModel doctor = vm.SelectedDoctor;

        for (int i = 0; i < mDoctors.size(); i++) {
            if (mDoctors.get(i).id == doctor.id) {
                if (rv.getAdapter() != null) {
                    int itemCount = rv.getAdapter().getItemCount();
                    if (itemCount > i)
                        rv.getLayoutManager().scrollToPosition(i);
                }
                break;
            }
        }
    }

    /**
     * With an empty filter, stores clones with services stripped; otherwise stores the given list
     * itself.
     */
    void setDoctorsModel(List<DoctorModel> doctors) {
        if (filter.equals("")) {
            mDoctors = clone_doctors_no_service(doctors);
        } else {
            mDoctors = doctors;
        }
    }

    @Override
    protected void initData(View view) {

    }

    private void searchProcessing() {
        // mDoctors is reset first. If the ViewModel holds no list while a filter is set, the
        // return at 278 leaves it empty and the RecyclerView untouched.
        mDoctors = new ArrayList<>();
        List<DoctorModel> doctors = vm.getDoctors().getValue();

        if (filter.equals("")) {
            // With no filter the rows show doctors without services, built as clones.
            mDoctors = clone_doctors_no_service(doctors);
            updateRVData(mDoctors);
            return;
        }

        // The lowercased form is written back into the field, and matching below compares
        // lowercase against lowercase.
        filter = filter.toLowerCase();

        ArrayList<DoctorModel> bufList = new ArrayList<>();

         if (doctors == null){
             return;
         }
        for (DoctorModel doctor : doctors) {
            ArrayList<ServiceModel> bufService = new ArrayList<>();
            List<ServiceModel> services = doctor.service;
            if (services != null) {

                for (ServiceModel service : services) {
                    if (service.name.toLowerCase().contains(filter)) {
                        bufService.add(service.clone());
                    }
                }
            }
            // A doctor is kept if any service or the doctor's own name contains the filter.
            // Example: with filter "card", a doctor with a service "Cardiology consult" is kept
            // with only that service, and a doctor named "Cardova" with no matching service is
            // kept with an empty list.
            if ((bufService.size() > 0) || doctor.name.toLowerCase().contains(filter)) {
                DoctorModel t = doctor.clone();
                // Only the clone gets the reduced list, so the ViewModel's doctor keeps all its
                // services for the next search.
                t.service = bufService;
                bufList.add(t);
            }

        }
        mDoctors = bufList;

        updateRVData(mDoctors);
    }

    /**
     * Returns null for a null input; otherwise returns one cloneNoService result per doctor, in
     * the same order.
     */
    private List<DoctorModel> clone_doctors_no_service(List<DoctorModel> doctors) {
        if (doctors == null) {
            return null;
        }

        List<DoctorModel> ls = new ArrayList<>();

        for (DoctorModel doctor : doctors) {
            ls.add(doctor.cloneNoService());
        }

        return ls;
    }

    /**
     * Same as clone_doctors_no_service, but each doctor is cloned with its services.
     */
    private List<DoctorModel> clone_doctors(List<DoctorModel> doctors) {

        if (doctors == null) {
            return null;
        }

        List<DoctorModel> ls = new ArrayList<>();

        for (DoctorModel doctor : doctors) {
            ls.add(doctor.clone());
        }

        return ls;
    }

    private void updateRVData(List<DoctorModel> doctors) {
        // A new adapter is built on each update instead of diffing the old one; the scroll runs
        // after it is set so the row count is current.
        RecyclerView.Adapter adapter = getRVAdapter(doctors);
        rv.setAdapter(adapter);
        scrollToSelectedDoctor();

    }

    @NonNull
    public RecyclerView.Adapter getRVAdapter(List<DoctorModel> doctors) {
        // The adapter is kept in a field so onItemClick reads rows from the adapter that is on
        // screen.
        adapter = new DoctorsRVAdapter(getContext(),
                filter, doctors);
        adapter.setOnItemClickListener(this);

        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's own list, so the chosen doctor is the shown object,
        // possibly a clone, not the ViewModel's.
        DoctorModel tem = (DoctorModel) adapter.getDoctors().get(position);

        if (tem != null) {
            ToastMaster.Debug(getContext(), "Выбрана специальность " + tem.name);
            // Stored in the shared ViewModel so scrollToSelectedDoctor brings this row back into
            // view when the list is shown again.
            vm.SelectedDoctor = tem;
            mListener.ChangeFragment(AndromedaServicesFragment.newInstance(mClinicId,
                    tem.id, mBranchId),
                    TAG, true);
        }
    }

    @Override
    public int getBranch() {
        return mBranchId;
    }

    @Override
    public int getClinic() {
        return mClinicId;
    }

    /**
     * Only onPostExecute acts. It attaches a loaded ServiceModel array to the ViewModel doctor
     * whose id equals the first element's doct_id. It does not redraw, so the services appear on
     * the next searchProcessing: a resume, a search click or a filter change.
     */
    OnAsynchronousProcessingChangesListener onServicesLoadingListener =
            new OnAsynchronousProcessingChangesListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(Object object) {
                    if (object instanceof ServiceModel[]) {
                        ServiceModel[] item = (ServiceModel[]) object;
                        if(item.length == 0){
                            // An empty array carries no doct_id to match, so it is dropped.
                            return;
                        }

                        for (DoctorModel doctor : vm.getDoctors().getValue()) {
                            if (doctor.id == item[0].doct_id){
                                // Arrays.asList gives a fixed-size list backed by the array.
                                doctor.service = Arrays.asList(item);
                            }
                        }
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onError(Exception e) {

                }
            };
}
