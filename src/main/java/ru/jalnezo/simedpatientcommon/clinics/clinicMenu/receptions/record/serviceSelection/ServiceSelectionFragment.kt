/*
 * Runs the service-selection step of a reception record. initData reads the ids chosen in earlier
 * steps from the activity-scoped ReceptionRecordViewModel, decides whether to show the "later"
 * button, and starts ReceptionServicesHTTPLoader. The loader's callbacks show a progress bar, then
 * build one checkbox per service and re-check services that were already chosen or predefined.
 * Checkbox toggles keep mSelectedServices in step and show or hide Next. Next or Later writes the
 * result to the view model and reports TAG to the chain listener.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.BaseRecordFragment
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.IRecordChainListener
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkersHTTPLoader
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel

class ServiceSelectionFragment : BaseRecordFragment()
{
	private lateinit var mReceptionRecordVM: ReceptionRecordViewModel
	private lateinit var mTvBack: TextView
	private lateinit var mBtnNext: Button
	private lateinit var mBtnSelectLater: Button
	private lateinit var mPbServices: ProgressBar
	private lateinit var mLlChbGroup: LinearLayout

	private var mServices: Array<ServiceModel?>? = null
	/**
	 * Keyed by service id, so a service appears once however often its box is toggled; Next reads
	 * its values in map order.
	 */
	private var mSelectedServices: MutableMap<Int, ServiceModel> = HashMap()

	/**
	 * Taken from the view model; here only its onlyPrepaid flag is read.
	 */
	private var worker: WorkersHTTPLoader.WORKER? = null

	override fun getLayoutId(): Int
	{
		return R.layout.fragment_service_selection
	}

	override fun initUI(view: View)
	{
		mTvBack = view.findViewById(R.id.tv_back) as TextView
		mBtnNext = view.findViewById(R.id.btn_next) as Button
		mBtnNext.setOnClickListener(onNextBtnClick)
		mPbServices = view.findViewById(R.id.pb_services) as ProgressBar
		mPbServices.visibility = View.INVISIBLE
		mLlChbGroup = view.findViewById(R.id.ll_checkboxgroup) as LinearLayout
		mTvBack.setOnClickListener(onBackClickListener)
		mBtnSelectLater = view.findViewById(R.id.btn_later) as Button
		mBtnSelectLater.setOnClickListener(onLaterClickListener)
		// Next stays hidden until at least one service is checked, by recoverState or the checkbox
		// listener.
		mBtnNext.visibility = View.INVISIBLE
	}

	override fun initData(view: View)
	{
		// Связываемся с viewModel
		mReceptionRecordVM = ViewModelProvider(requireActivity()).get(ReceptionRecordViewModel::class.java)

		// Считываем данные из прошлых фрагментов
		val branchId = mReceptionRecordVM.branchId.value!!
		// Each !! throws if an earlier step left that id unset.
		val medorgId = mReceptionRecordVM.medorganizationId.value!!
		val doctorId = mReceptionRecordVM.doctorId.value!!
		val workerId = mReceptionRecordVM.workerId.value!!
		val receptionKind = mReceptionRecordVM.receptionKind
		worker = mReceptionRecordVM.selectedWorker.value

		/*Разрешено ли пропускать выбор услуг*/
		val allowedWithoutServices = SettingsManager.getBooleanOption(view.context, medorgId, SettingsManager.SettingType.AllowRecordWithoutServices.toString(), true)
		// The "later" option needs both the setting and a worker that is not prepaid-only;
		// worker!! throws when no worker was selected.
		if (allowedWithoutServices && !worker!!.onlyPrepaid)
			mBtnSelectLater.visibility = View.VISIBLE
		else
			mBtnSelectLater.visibility = View.GONE
		// Results come back through onServicesLoadingListener, which updates the views set up in
		// initUI.
		val sla = ReceptionServicesHTTPLoader(view.context, onServicesLoadingListener, medorgId, doctorId, workerId, receptionKind, branchId)
		sla.execute()
	}

	override fun onAttach(context: Context)
	{
		super.onAttach(context)
		if (context is IRecordChainListener)
		{
			mRecordChainListener = context
		}
		else
		{
			throw RuntimeException("$context must implement IRecordChainListener")
		}
	}

	/**
	 * Whether anything is drawn depends on the field mServices, while the boxes come from the
	 * argument; setServiceModel assigns the field before calling this.
	 */
	private fun fillCheckBoxes(services: Array<ServiceModel?>?)
	{
		mLlChbGroup.removeAllViews()
		mBtnNext.visibility = View.INVISIBLE
		if (mServices.isNullOrEmpty()) // Если услуг, связанных с работником не оказалось, то ничего не выводим
			return
		// Создаем чекбоксы и вставляем их на экран
		for (service in services!!)
		{
			// The box carries an id derived from the service id, which the shared listener uses to
			// find the service.
			val chb = createServiceCheckBox(service)
			chb.setOnCheckedChangeListener(onServiceCheckBoxChackedListener)
			mLlChbGroup.addView(chb)
		}
	}

	private var onServicesLoadingListener: OnAsynchronousProcessingChangesListener<Array<ServiceModel?>> =
			object : OnAsynchronousProcessingChangesListener<Array<ServiceModel?>>
			{
				override fun onPreExecute()
				{
					mPbServices.visibility = View.VISIBLE
					mLlChbGroup.visibility = View.INVISIBLE
				}

				override fun doInBackground()
				{
				}

				// A null or empty result only clears the list; a filled one goes through
				// setServiceModel, which also restores earlier checks.
				override fun onPostExecute(result: Array<ServiceModel?>?)
				{
					if (result.isNullOrEmpty())
						fillCheckBoxes(arrayOf())
					else
						setServiceModel(result)
					mPbServices.visibility = View.INVISIBLE
					mLlChbGroup.visibility = View.VISIBLE
				}

				// Cancel and error both clear the boxes and hide Next.
				override fun onCancelled()
				{
					fillCheckBoxes(arrayOf())
				}

				override fun onError(ex: Exception)
				{
					fillCheckBoxes(arrayOf())
				}
			}

	/**
	 * Matches boxes to services by position, so box i belongs to mServices[i]; this only holds
	 * when the child count equals the service count. Services already selected in the view model
	 * take priority over predefined ones. Setting isChecked fires the checkbox listener, which
	 * adds the service to mSelectedServices. Example: services with ids [5, 8] and a selection
	 * holding id 8 check child 1.
	 */
	private fun recoverState()
	{
		// Если такое же количество ЧБ, что и услуг и пришли услуги из пред. страниц
		var nextButtonNeedToBeEnabled = false
		// mServices is non-null here because setServiceModel assigns it before calling this.
		if (mLlChbGroup.childCount > 0 && mLlChbGroup.childCount == mServices!!.size)
		{
			// Если пришли выбранные услуги
			if (!mReceptionRecordVM.selectedServices?.value.isNullOrEmpty())
			{
				val selServices = mReceptionRecordVM.selectedServices.value!!
				for (i in mServices!!.indices)
				{
					// Если объект чекбокса найден в текущей итерации массива
					// Помечаем чекбокс
					for (sm in selServices)
					{
						if (sm.id == mServices!![i]!!.id)
						{
							val chb = mLlChbGroup.getChildAt(i) as CheckBox
							chb.isChecked = true
							nextButtonNeedToBeEnabled = true
						}
					}
				}
			}
			else // Пришли предзаданные услуги
			{
				val predefServices = mReceptionRecordVM.predefinedValues?.services
				if (predefServices.isNullOrEmpty())
					// Returns without showing Next when nothing is predefined.
					return
				for (i in mServices!!.indices)
				{
					// Отмечаем предзаданные услуги
					for (predefService in predefServices)
					{
						if (predefService == mServices!![i]!!.id)
						{
							val chb = mLlChbGroup.getChildAt(i) as CheckBox
							chb.isChecked = true
							nextButtonNeedToBeEnabled = true
						}
					}
				}
			}
		}

		// В случае, если хотя бы одна услуга выбрана, включаем возможность перехода
		if (nextButtonNeedToBeEnabled)
			mBtnNext.visibility = View.VISIBLE
	}

	/**
	 * Rebuilds the map from the view model's selection; the !! throws if that value is null.
	 */
	private fun recoverSelectedServicesArray()
	{
		mSelectedServices = HashMap()
		for (sm in mReceptionRecordVM.selectedServices.value!!)
		{
			mSelectedServices[sm.id] = sm
		}
	}

	private fun createServiceCheckBox(service: ServiceModel?): CheckBox
	{
		var txt = service!!.name
		// The price is added only when it is positive, e.g. name "X" with price 500.0 gives "X -
		// 500.0 ₽".
		if (service.price > 0.0)
		{
			txt += " - " + service.price + " ₽"
		}
		val chb = CheckBox(context)
		chb.buttonTintList = resources.getColorStateList(R.color.colorPrimary)

		val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
		chb.layoutParams = lp
		chb.text = txt
		chb.tag = service.id
		// Service id 7 gives view id 1017; the checked listener subtracts the same 1010 to get 7
		// back.
		chb.id = service.id + 1010 // По этому ID обработчик выбора находит услугу
		chb.setPadding(0, 7, 0, 7)
		return chb
	}

	private fun setServiceModel(result: Array<ServiceModel?>?)
	{
		mServices = result
		fillCheckBoxes(result)
		recoverState()
		mPbServices.visibility = View.INVISIBLE
		mLlChbGroup.visibility = View.VISIBLE
	}

	/**
	 * Unchecking removes the service from the map; checking a new one scans mServices for the
	 * matching id. Afterwards Next is visible exactly when the map is non-empty.
	 */
	private val onServiceCheckBoxChackedListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, checked ->
		// Получаем ID услуги, связанной с CheckBox
		val chbId = compoundButton.id - 1010
		// Проверка на то, была ли эта услуга выбрана ранее
		if (mSelectedServices.containsKey(chbId))
		{
			// Если ранее была выбрана, но сейчас уже не отмечена
			if (!checked)
				mSelectedServices.remove(chbId)
		}
		else // Если ранее не была выбрана и вот только что была кликнута
		{
			if (checked)
			{
				// Обходим массив с услугами в поиске услуги, которая связана с id
				val services = mServices
				if (services != null)
				{
					for (sm in services)
					{
						// The !! throws if the loaded array holds a null entry.
						if (sm!!.id == chbId)
						{
							mSelectedServices[chbId] = sm
							break
						}
					}
				}
			}
		}
		if (!mSelectedServices.isEmpty()) // Если уже выбрана хоть одна услуга
			mBtnNext.visibility = View.VISIBLE
		else
			mBtnNext.visibility = View.INVISIBLE
	}

	/**
	 * Sends only services whose boxes are checked at the moment of the click, as held in
	 * mSelectedServices.
	 */
	var onNextBtnClick: View.OnClickListener = View.OnClickListener {
		val selectedServices = ArrayList<ServiceModel>()
		val logMessage = StringBuilder()
		// Собираем отмеченные услуги в список
		for ((_, value) in mSelectedServices)
		{
			selectedServices.add(value)
			logMessage.append(value.name).append("; ")
		}

		// Заносим данные в viewModel
		mReceptionRecordVM.setSelectedServices(selectedServices)
		// Moves the record chain on with this step's TAG.
		onRecordChainSuccess(TAG)
	}

	var onBackClickListener: View.OnClickListener = View.OnClickListener { onBackPressed() }

	/**
	 * Stores an empty selection and sets the no-services flag, so later steps can tell a skip from
	 * an empty choice.
	 */
	var onLaterClickListener: View.OnClickListener = View.OnClickListener {
		mReceptionRecordVM.setSelectedServices(ArrayList())
		mReceptionRecordVM.setNoServicesFlag(true)
		onRecordChainSuccess(TAG)
	}

	override fun onRecordChainSuccess(tag: String)
	{
		// The listener is set in onAttach, which throws if the context does not implement
		// IRecordChainListener.
		if (mRecordChainListener != null)
		{
			mRecordChainListener?.onRecordChainSuccess(tag)
		}
	}

	companion object
	{
		// Passed to the chain listener to identify this step.
		private const val TAG = "ServiceSelectionF"
	}
}
