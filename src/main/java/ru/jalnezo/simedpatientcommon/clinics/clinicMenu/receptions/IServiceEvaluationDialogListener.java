/*
 * Callback pair for the service rating dialog: one method asks for the dialog to be shown for a
 * record, the other delivers its result.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;

public interface IServiceEvaluationDialogListener {
    void DialogResult(boolean isPositive, float rating, String comment, ReceptionDataModel record);
    void ShowDialog(ReceptionDataModel record);


}
