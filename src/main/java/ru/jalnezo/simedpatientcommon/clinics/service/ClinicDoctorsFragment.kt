/*
 * Shows the doctors of one clinic branch as a searchable list and opens the services screen for
 * the chosen doctor. The clinic and branch ids come from the fragment's arguments or, when there
 * are none, from saved settings. initData loads doctors for the branch through a fragment-scoped
 * view model and pushes each non-empty list, sorted by name, into the adapter. Typing in the
 * search field emits the text into that view model's filter flow, which is handed to the adapter
 * before it redraws. Picking a doctor stores it in an activity-scoped view model and asks the
 * listener to swap in the services fragment.
 */
package ru.jalnezo.simedpatientcommon.clinics.service

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.ToastMaster
import ru.jalnezo.simedpatientcommon.adapters.DoctorListAdapter
import ru.jalnezo.simedpatientcommon.clinics.AndromedaServicesFragment
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.BaseClinicDoctorsFragment
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.ClinicDoctorsViewModel
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel
import ru.jalnezo.simedpatientcommon.quicklyIntent.PhoneCallArgument

class ClinicDoctorsFragment : BaseClinicDoctorsFragment(), AdapterView.OnItemClickListener,
    PhoneCallArgument {
    /**
     * Scoped to the activity, so the selected doctor stays available after this fragment is
     * replaced, and to other fragments that obtain this view model from the same activity.
     */
    private val vm: ClinicDoctorsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ClinicDoctorsViewModel::class.java)
    }
    /**
     * Scoped to this fragment; it holds the doctor list flow and the search filter.
     */
    private val doctorViewModel:DoctorViewModel by lazy { ViewModelProvider(this).get(
        DoctorViewModel::class.java) }

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private lateinit var rv: RecyclerView
    private lateinit var mDoctors: List<DoctorModel>
    lateinit var mEtSearch: EditText
    private lateinit var mIvSearch: ImageView
    private lateinit var mNestedSV: NestedScrollView
    /**
     * Created in initUI and fed in initData, so initUI has to run before initData.
     */
    lateinit var adapter2: DoctorListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Без аргументов берём clinicId и branchId из сохранённых настроек
        if (arguments == null) {
            mClinicId = DataPathDefault.clinicIdLoadFromXml(requireContext())
            mBranchId = DataPathDefault.branchIdLoadFromXml(requireContext())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_clinic_doctors
    }

    override fun initUI(view: View) {
        rv = view.findViewById(R.id.andromeda_doctors_rv)
        mEtSearch = view.findViewById(R.id.andromeda_doctors_et_search)
        mIvSearch = view.findViewById(R.id.andromeda_doctors_iv_search)
        mNestedSV = view.findViewById(R.id.nestedscrollview)
        // Only the orientation of a fresh LinearLayoutManager is used, which is vertical by
        // default, so dividers are drawn between rows.
        val orientation =
            LinearLayoutManager(activity).orientation
        val dividerItemDecoration = DividerItemDecoration(rv.context, orientation)
        rv.addItemDecoration(dividerItemDecoration)
        adapter2 = DoctorListAdapter()
        rv.adapter = adapter2
        // Same steps as onItemClick: remember the doctor, then open the services screen for this
        // clinic, doctor and branch.
        adapter2.onDoctorItemClick = { item ->
            ToastMaster.Debug(context, "Выбрана специальность " + item.name)
            vm.SelectedDoctor = item
            mListener.ChangeFragment(AndromedaServicesFragment.newInstance(mClinicId, item.id, mBranchId), TAG, true)
        }

        vm.exception.observe(viewLifecycleOwner,{
            it?.let {
                // A null or empty message means no error, so the toast appears only for non-empty
                // text.
                if (!TextUtils.isEmpty(it)){
                    ToastMaster.Message(view.context, "Ошибка загрузки данных")
                }
            }

        })
        // Обрабатываем строку поиска
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               // emit suspends, so it runs in a coroutine; the text is read from the field when
               // the coroutine runs rather than taken from s.
               lifecycleScope.launch {
                   doctorViewModel.filter.emit(mEtSearch.text.toString())
                   adapter2.filterFlow = doctorViewModel.filter
                   // Redraws every row after each keystroke so the adapter can apply the updated
                   // filter.
                   adapter2.notifyDataSetChanged()
               }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun getClinic(): Int = mClinicId

    override fun getBranch(): Int = mBranchId

    override fun initData(view: View) {
        // The LPU parameter receives the branch id, not the clinic id.
        doctorViewModel.load(LPU = mBranchId)
        viewLifecycleOwner.lifecycleScope.launch (Dispatchers.Main){
            // Empty lists are skipped, so the adapter keeps its previous rows until a non-empty
            // list arrives.
            doctorViewModel.doctorsFlow
                .filter { it.isNotEmpty() }
                .collect {
                    // Sorts by name ignoring case, e.g. "ivanov", "Belov", "Antonov" become
                    // "Antonov", "Belov", "ivanov".
                    val sorted = it.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER){
                        it.name
                    })
                    adapter2.submitList(sorted)
                }
        }
    }

    /**
     * Handles clicks coming from an AdapterView, looking the doctor up by position in mDoctors.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val selectedDoc = mDoctors[position]
        ToastMaster.Debug(context, "Выбрана специальность " + selectedDoc.name)
        vm.SelectedDoctor = selectedDoc
        mListener.ChangeFragment(AndromedaServicesFragment.newInstance(mClinicId, selectedDoc.id, mBranchId), TAG, true)
    }

    companion object {
        private const val TAG = "ClinicDoctorsFragment"

        /**
         * Фабрика для создания нового экземпляра фрагмента
         * @param clinicId
         * @param branchId
         * @return A new instance of fragment ClinicDoctorsFragment.
         */
        @JvmStatic
        fun newInstance(clinicId: Int, branchId: Int): ClinicDoctorsFragment {
            val fragment = ClinicDoctorsFragment()
            // Передаём параметры фрагменту через аргументы
            val args = Bundle()
            // The ids go into the arguments Bundle, so they survive fragment recreation, and their
            // presence stops onCreate from falling back to saved settings.
            args.putInt("arg_clinicId", clinicId)
            args.putInt("arg_branchId", branchId)
            fragment.arguments = args
            return fragment
        }
    }
}
