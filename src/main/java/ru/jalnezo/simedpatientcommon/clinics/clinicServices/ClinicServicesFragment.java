/*
 * Screen built on BaseServicesFragment: initUI sets up the views and listeners, and initData
 * starts the data flow. It takes the chosen doctor's name from the activity-scoped
 * ClinicDoctorsViewModel. It feeds the search text into the filter of its own
 * ClinicServicesViewModel and submits that model's service list to ServiceRVAdapter. Tapping a
 * service passes a new ClinicServiceFragment for that service to the host's ChangeFragment.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.ServiceRVAdapter;

/**
 * Услуги выбранной специальности с поиском по названию. Нажатие на услугу открывает её карточку
 * (ClinicServiceFragment), откуда можно записаться на приём.
 */
public class ClinicServicesFragment extends BaseServicesFragment {
    private static final String TAG = "ClinicServicesF";

    private ServiceRVAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clinic_services;
    }

    @Override
    protected void initUI(View view) {
        // Scoped to this fragment, so the filter and the loaded list live as long as the fragment.
        // initData dereferences vm and so depends on this line having run.
        vm = new ViewModelProvider(this).get(ClinicServicesViewModel.class);

        // Название специальности берём из общей для активити модели, как и ClinicServiceFragment
        ClinicDoctorsViewModel cvm = new ViewModelProvider(requireActivity()).get(ClinicDoctorsViewModel.class);
        TextView tvDoctorName = view.findViewById(R.id.comm_services_tv_doctor_name);
        // With no selected doctor, the title keeps whatever text the layout gives it.
        if (cvm.SelectedDoctor != null) {
            tvDoctorName.setText(cvm.SelectedDoctor.name);
        }

        RecyclerView rv = view.findViewById(R.id.comm_doctors_rv);
        mAdapter = new ServiceRVAdapter();
        mAdapter.setOnItemClick(service -> {
            // mClinicId, mDoctorId and mBranchId come from the base fragment. The Kotlin click
            // callback returns Unit, hence Unit.INSTANCE below.
            mListener.ChangeFragment(ClinicServiceFragment.newInstance(mClinicId, mDoctorId, service, mBranchId, 0), TAG, true);
            return Unit.INSTANCE;
        });
        rv.setAdapter(mAdapter);

        view.findViewById(R.id.comm_btn_home).setOnClickListener(v -> {
            // The home button acts only when the host activity implements IMainActivity; otherwise
            // a tap does nothing.
            if (getActivity() instanceof IMainActivity) {
                ((IMainActivity) getActivity()).goToMainFragment();
            }
        });
        // Назад к списку специальностей
        view.findViewById(R.id.comm_doctors_btn_all_doctors).setOnClickListener(v -> getParentFragmentManager().popBackStack());

        EditText etSearch = view.findViewById(R.id.comm_service_et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sets the filter LiveData. setValue is allowed here because
                // TextWatcher callbacks run on the main thread.
                vm.getFilterText().setValue(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData(View view) {
        // Observing with the view lifecycle owner drops the observer together with the view, so a
        // recreated view does not get a second observer.
        vm.getServices().observe(getViewLifecycleOwner(), services -> mAdapter.submitList(services));
        // The doctor id is set before observe() and the load are started.
        vm.getDoctorId().setValue(mDoctorId);
        vm.observe();
        vm.startHttpLoadingIfNotLoaded();
    }
}
