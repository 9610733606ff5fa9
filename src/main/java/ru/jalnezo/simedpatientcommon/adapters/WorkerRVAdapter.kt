/*
 * Shows WorkerDataModel items in item_worker rows and loads each worker's nearest free day only
 * when it is needed. onBindViewHolder fills the photo and text fields and wires the info and
 * record buttons to the registered listeners. It then either starts a WorkerFreeDayHTTPLoader,
 * when the worker has no cached free day and at least one branch ID, or shows the cached value.
 * The loader's callback writes the formatted date, or the marker "-1" when no day can be read,
 * back into the WorkerDataModel, so later binds reuse it without a new request. Row updates from
 * the callback go through isBoundTo.
 */
package ru.jalnezo.simedpatientcommon.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback.WorkersItemDiffCallback
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerFreeDayHTTPLoader
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection.WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper

/**
 * Адаптер для специалистов
 */
class WorkerRVAdapter(private val context: Context, private var selectionSpecializationId: Int) :
    ListAdapter<WorkerDataModel, WorkerRVAdapter.ViewHolder>(WorkersItemDiffCallback()) {

    private  var mOnItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Public so callers can assign it directly; onItemHolderClick skips the call while it is null.
     */
    var onWorkerInfoClickListener: OnWorkerInfoClickListener? = null
    /**
     * The record button dereferences this with !!, so it must be set through
     * setOnWorkerReceptionRecordClickListener before a record button can be tapped.
     */
    private  var onWorkerReceptionRecordClickListener: OnWorkerReceptionRecordClickListener? = null
    protected val TAG = "WorkerDataRVAdapter"
    /**
     * Dot-separated two-digit day and month with a four-digit year; this string is what setFreeDay
     * stores.
     */
    val df = SimpleDateFormat("dd.MM.yyyy")

    private val inflater: LayoutInflater
    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_worker, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val worker = getItem(position)



        // The holder is reset to the layout's original drawable first, so a recycled row does not
        // keep the previous worker's photo when GetLogoNotDefault returns null or throws.
        holder.imageView.setImageDrawable(holder.defaultImage)
        try {
            //Устанавливаем фото работника
            val bitmap: Bitmap? = worker.GetLogoNotDefault(context, false)
            if (bitmap != null) {
                holder.imageView.setImageBitmap(bitmap)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        holder.nameView.text = worker.GetFIO()

        val doctorText = worker.specialization

        // Visibility is set in both branches because holders are reused; the text is assigned even
        // when the view is hidden.
        if (StringHelper.IsNullOrWhiteSpace(doctorText)) {
            holder.doctorView.visibility = View.GONE
        } else {
            holder.doctorView.visibility = View.VISIBLE
        }
        holder.doctorView.text = worker.specialization

        if (StringHelper.IsNullOrWhiteSpace(worker.qualification)) {
            holder.qualificationView.visibility = View.GONE
        } else {
            holder.qualificationView.visibility = View.VISIBLE
        }
        holder.qualificationView.text = worker.qualification
        holder.btnInfoView.setOnClickListener { view: View? -> onItemHolderClick(worker) }

        holder.btnReceptionView.setOnClickListener { view: View? ->

                onWorkerReceptionRecordClickListener!!.onRecordCLick(worker)
        }

        //Компонент для отображения того кто работает с взрослыми, детьми и тд
        if(worker.workWith != null)
            holder.withAdult.text = worker.workWith
        else
            holder.withAdult.text = ""

        // A new listener is created on each bind and captures this holder and this worker, so the
        // callback can check whether the holder still shows that worker.
        val onWorkerFreeDay: OnSimpleProcessingChangesListener<FreeDaysAllMedicByWorkersResponse?>? =
            object : OnSimpleProcessingChangesListener<FreeDaysAllMedicByWorkersResponse?>() {
                override fun onPostExecute(response: FreeDaysAllMedicByWorkersResponse?) {
                    super.onPostExecute(response)
                    // A null response leaves the row as the bind set it, with blank text and an
                    // enabled button; the free day stays null, so the next bind requests it again.
                    if (response == null) return
                    try {
                        // Takes the first free day of the first working-day entry; an empty list
                        // throws and is handled by the catch as "no free slot".
                        val date: Date =
                            response.WorkerWorkingDaysList[0].WorkingDayList[0].FreeDay

                        // The value is stored on the model before the binding check, so this
                        // worker's next bind uses the cached date even if this holder has moved
                        // on.
                        worker.setFreeDay(df.format(date))
                        if (!isBoundTo(holder, worker)) return
                        holder.nearestAppointment.setText("Ближайшая запись на ".plus(worker.getFreeDay()))

                        holder.btnReceptionView.isEnabled = true
                    } catch (e: Exception) {
                        // "-1" marks that there is no nearest slot; getWorkerAppointmentText and
                        // the button check in the cached branch both read it.
                        worker.setFreeDay("-1")
                        if (!isBoundTo(holder, worker)) return
                        holder.nearestAppointment.setText("Записи на ближайшее время нет")
                        holder.btnReceptionView.isEnabled = false
                    }
                }

                // Nothing is stored here, so the worker keeps a null free day and is requested
                // again on its next bind.
                override fun onError(ex: Exception) {
                    super.onError(ex)

                }
            }

        //Проверяем загружены ли данные по работнику(ближайший дней записи)
        if (worker.getFreeDay() == null &&
            worker.branchIDs != null &&
            worker.branchIDs.size > 0){

                // While the request is pending, the text is blank and the record button stays
                // enabled.
                holder.nearestAppointment.text = ""
                holder.btnReceptionView.isEnabled = true
                val fd = WorkerFreeDayHTTPLoader(
                    context,
                    onWorkerFreeDay as OnAsynchronousProcessingChangesListener<FreeDaysAllMedicByWorkersResponse?>?,
                    worker,
                    selectionSpecializationId,
                    0
                );
            // A loader starts on every bind while the free day is still null, so a row that is
            // rebound before the reply arrives starts another request.
            fd.execute()

        }else{
            // This branch is also taken for a worker with null or empty branchIDs: the free day
            // stays null, so the row shows the no-records text.
            holder.nearestAppointment.text = getWorkerAppointmentText(worker)
            // The button is disabled only for the "-1" marker; a null free day, as with a worker
            // that has no branches, leaves it enabled.
            holder.btnReceptionView.isEnabled = worker.getFreeDay() != "-1"
        }
    }

    /**
     * True only if the holder has a valid position and that position holds this same worker object
     * (by identity, not equality), so a late callback does not overwrite a row reused for another
     * worker.
     */
    private fun isBoundTo(holder: ViewHolder, worker: WorkerDataModel): Boolean {
        val position = holder.adapterPosition
        return position != RecyclerView.NO_POSITION && getItem(position) === worker
    }

    private fun getWorkerAppointmentText(worker: WorkerDataModel):String
    {
       // Both null and "-1" map to the no-records text; any other string is appended after the
       // "Ближайшая запись на " prefix.
       return if (worker.getFreeDay() == null || worker.getFreeDay() == "-1")
            "Записи на ближайшее время нет"
        else
            "Ближайшая запись на ".plus( worker.getFreeDay())
    }

    fun setOnItemClickListener(onItemClickListener: AdapterView.OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener

    }

    fun setOnWorkerReceptionRecordClickListener(onWorkerReceptionRecordClickListener: OnWorkerReceptionRecordClickListener?) {
        this.onWorkerReceptionRecordClickListener = onWorkerReceptionRecordClickListener
    }

    private fun onItemHolderClick(worker: WorkerDataModel) {
        if (onWorkerInfoClickListener != null) {
            onWorkerInfoClickListener!!.onInfoCLick(worker)
        }
    }

    interface OnWorkerInfoClickListener {
        fun onInfoCLick(worker: WorkerDataModel?)
    }

    interface OnWorkerReceptionRecordClickListener {
        fun onRecordCLick(worker: WorkerDataModel?)
    }

    /**
     * Looks up every row view once per holder, so binds only set values and never search the view
     * tree.
     */
    inner class ViewHolder(view: View,adapter: WorkerRVAdapter) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView
        val nameView: TextView
        val doctorView: TextView
        val qualificationView: TextView
        val btnReceptionView: Button
        val btnInfoView: Button
        val withAdult : TextView
        val nearestAppointment : TextView
        val defaultImage: Drawable?

        var mAdapter: WorkerRVAdapter
        init {
            imageView = view.findViewById(R.id.comm_workeritem_imageView)
            // Read before any bind changes the image, so this is the layout's placeholder that
            // onBindViewHolder restores on each bind.
            defaultImage = imageView.drawable
            nameView = view.findViewById(R.id.comm_workeritem_fio)
            doctorView = view.findViewById(R.id.comm_workeritem_services)
            withAdult = view.findViewById(R.id.comm_workeritem_with_adult)
            qualificationView = view.findViewById(R.id.comm_workeritem_qualification)
            nearestAppointment = view.findViewById(R.id.nearest_appointment)
            btnReceptionView = view.findViewById(R.id.andromeda_workeritem_btn_reception)
            btnInfoView = view.findViewById(R.id.andromeda_workeritem_btn_info)
            mAdapter = adapter
        }
    }

    companion object {
        const val MAX_POOL_SIZE = 20
    }
    }
