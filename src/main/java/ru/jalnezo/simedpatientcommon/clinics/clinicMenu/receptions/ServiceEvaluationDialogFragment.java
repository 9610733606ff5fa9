/*
 * Modal dialog for rating a visit with stars and a comment. The caller sets the record with
 * setRecord and the receiver with setListener before the dialog is shown. onCreateDialog inflates
 * the layout and pre-fills the rating and comment from that record. Save passes the current
 * rating, the comment text and the same record to the listener, while Cancel only dismisses the
 * dialog.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;

public class ServiceEvaluationDialogFragment extends DialogFragment {
    private RatingBar mRbRating;
    private EditText mEtComment;
    private TextView mTvMedorg;
    private TextView mTvDoctor;
    private TextView mTvWorker;
    private TextView mTvDatetime;

    private View view;

    /**
     * Must be set before Save is tapped, because the positive button calls it directly.
     */
    private IEvaluationNoticeDialogListener mListener;
    ReceptionDataModel mRecord;


    public interface IEvaluationNoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, float rating, String comment, ReceptionDataModel record);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    public void setListener(IEvaluationNoticeDialogListener evaluationListener) {
        this.mListener = evaluationListener;
    }

    public ServiceEvaluationDialogFragment() {
    }

    public void setRecord(ReceptionDataModel record) {
        this.mRecord = record;
    }

    private void initUI() {
        mRbRating = (RatingBar) view.findViewById(R.id.comm_dialog_service_evaluetion_rb_rating);
        mEtComment = (EditText) view.findViewById(R.id.comm_dialog_service_evaluetion_et_comment);

        // Pre-filling happens only when setRecord was called before onCreateDialog; otherwise the
        // widgets keep their layout defaults.
        if (mRecord != null) {
            mRbRating.setRating(mRecord.evaluation);
            mEtComment.setText(mRecord.comment);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog supplies the container.
        view = inflater.inflate(R.layout.fragment_service_evaluation, null);

        initUI();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
                    // Reads the widgets at click time, so the listener gets the values shown when
                    // Save is tapped.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the listener
                        mListener.onDialogPositiveClick(ServiceEvaluationDialogFragment.this, mRbRating.getRating(), mEtComment.getText().toString(), mRecord);
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel does not notify the listener, and onDialogNegativeClick is not
                        // called here.
                        ServiceEvaluationDialogFragment.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }
}
