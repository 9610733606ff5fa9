/*
 * Shows a scripted chat about an appointment, driven by a NotificationDialogViewModel and seeded
 * with the NotificationAppViewModel passed in the arguments. onCreate must have read the argument
 * before onCreateView runs, and initUI must bind the views and adapter before initData attaches
 * the observers that use them. Button clicks read the current dialog step, post the user's reply
 * and any clinic reply to the view model, then move to the next step. The messages and dialogStep
 * observers then redraw the list, the input field and the buttons.
 */
package ru.jalnezo.simedpatientcommon.notifications.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.adapters.MessageDialogRVAdapter
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel
import ru.jalnezo.simedpatientcommon.core.entities.reception.DialogStep
import ru.jalnezo.simedpatientcommon.notifications.models.ConfirmRecordRequest

/** Фрагмент диалога по записи **/
class NotificationDialogFragment : Fragment() {


    /** Все айди для macket **/
    private lateinit var mButtonLinerLayout: LinearLayout
    private lateinit var mBtnLeft: Button
    private lateinit var mBtnRight: Button
    private lateinit var mRcyclerView: RecyclerView
    private lateinit var mEditConstraintLayout: LinearLayout
    private lateinit var mEtInputUserMessage: EditText
    private lateinit var messageAdapter: MessageDialogRVAdapter

    /**
     * Created lazily on first access in initUI and scoped to this fragment, so it outlives view
     * recreation.
     */
    private val viewModel by lazy { ViewModelProvider(this)[NotificationDialogViewModel::class.java] }
    /**
     * Assigned only when arguments exist, so the fragment must be built through newInstance or
     * initData fails on access.
     */
    private lateinit var model: NotificationAppViewModel

    /** Изначальные тексты кнопок **/
    private val leftBtnDefault = "Отправить"
    private val rightBtnDefault = "Без комментариев"

    /** Для фрагмента **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle without the model under this key throws instead of leaving the dialog
            // unseeded.
            val model = it.getParcelable<NotificationAppViewModel>(ARG_NOTIFICATION_APP_VIEW_MODEL)
                ?: throw RuntimeException("Not arg")
            this.model = model
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_notification_dialog, container, false)
        initUI(view)
        initData()
        return view
    }


    /** Инициализация view **/
    fun initUI(view: View) {
        mRcyclerView = view.findViewById(R.id.comm_clinicMessages_reciclerView)
        mBtnLeft = view.findViewById(R.id.notif_btn_left)
        mBtnRight = view.findViewById(R.id.notif_btn_right)
        mButtonLinerLayout = view.findViewById(R.id.notifi_linerlayout)
        mEditConstraintLayout = view.findViewById(R.id.edit_cl)
        mEtInputUserMessage = view.findViewById(R.id.et_input_message)
        setupRecyclerView()


        // Holds the LiveData itself, so each click reads the step current at click time; the
        // non-null assertions require that a step has been emitted before any click.
        val step = viewModel.dialogStep
        mBtnLeft.setOnClickListener {
            // A visible input field means the step asked for a comment: the typed text goes out as
            // an HTTP answer marked Disagree. Otherwise the button label is echoed as the user's
            // chat message.
            if (mEtInputUserMessage.isVisible) {
                viewModel.sendUserHttpAnswer(
                    mEtInputUserMessage.text.toString(),
                    ConfirmRecordRequest.ConfirmationState.Disagree
                )
            } else {
                step.value!!.leftButtonText?.let { text ->
                    viewModel.sendUserAnswer(text)
                }
            }
            // Read before nextStep, so the clinic reply and the next-step id both come from the
            // step the user answered.
            step.value!!.leftButtonActionText?.let { it -> viewModel.sendClinicMessage(it) }
            viewModel.nextStep(step.value!!.leftButtonNextStep)
        }
        mBtnRight.setOnClickListener {
            if (mEtInputUserMessage.isVisible) {
                // When the field is visible, the right button sends a Disagree answer with no
                // comment, and its label is still echoed below.
                viewModel.sendUserHttpAnswer(null, ConfirmRecordRequest.ConfirmationState.Disagree)
            }
            step.value!!.rightButtonText?.let {
                viewModel.sendUserAnswer(it)
            }

            step.value!!.rightButtonActionText?.let {
                viewModel.sendClinicMessage(it)
            }
            viewModel.nextStep(step.value!!.rightButtonNextStep)
        }
    }

    /** Наблюдаем за данными во вьюмодели **/
    fun initData() {
        // Reading the stored state comes first; the scripted dialog starts only when isRead
        // reports false.
        viewModel.readState(model)
        viewModel.isRead.observe(viewLifecycleOwner) {
            if (!it) {
                viewModel.startDialog(model)
            }
        }

        viewModel.messages.observe(viewLifecycleOwner) {
            messageAdapter.submitList(it)
        }

        viewModel.dialogStep.observe(viewLifecycleOwner) {

            // Input is offered only on a non-final step that allows it. Otherwise the field and
            // both buttons are hidden, and only a non-empty label below makes a button visible
            // again.
            if (it.allowUserInput && !it.lastStep) {
                mEtInputUserMessage.isVisible = true
                mEtInputUserMessage.hint = it.userInputFieldPlaceholder
            } else {
                mEtInputUserMessage.isGone = true
                mBtnLeft.isGone = true
                mBtnRight.isGone = true
            }

            // A null label leaves the button's visibility and text unchanged from the branch
            // above.
            it.leftButtonText?.let {
                setValueOrGone(
                    mBtnLeft, it, leftBtnDefault
                )
            }

            it.rightButtonText?.let {
                setValueOrGone(
                    mBtnRight, it, rightBtnDefault
                )
            }
        }
    }

    /**
     * An empty value restores the default label without touching visibility, so a button hidden
     * above stays hidden; any other value shows the button with that text.
     */
    private fun setValueOrGone(btn: Button, value: String, default: String) {
        if (value == "") {
            btn.text = default
        } else {
            btn.isVisible = true
            btn.text = value
        }
    }

    private fun setupRecyclerView() {
        messageAdapter = MessageDialogRVAdapter()
        mRcyclerView.adapter = messageAdapter
        // Lets the pool keep up to 10 spare views for each of view types 1 to 4.
        mRcyclerView.recycledViewPool.setMaxRecycledViews(1, 10)
        mRcyclerView.recycledViewPool.setMaxRecycledViews(2, 10)
        mRcyclerView.recycledViewPool.setMaxRecycledViews(3, 10)
        mRcyclerView.recycledViewPool.setMaxRecycledViews(4, 10)
    }

    companion object {

        /**
         * The same key is used by newInstance to write the model and by onCreate to read it.
         */
        private const val ARG_NOTIFICATION_APP_VIEW_MODEL = "notificationAppViewModel"

        /** Передаем NotificationAppViewModel для дальнейшей работы с данными **/
        @JvmStatic
        fun newInstance(
            model: NotificationAppViewModel
        ) =
            NotificationDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_NOTIFICATION_APP_VIEW_MODEL, model)
                }
            }
    }
}
