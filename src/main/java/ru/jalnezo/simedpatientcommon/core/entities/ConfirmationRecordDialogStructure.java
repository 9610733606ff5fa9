/*
 * Holds the list of DialogStep objects for a record confirmation dialog.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.reception.DialogStep;

public class ConfirmationRecordDialogStructure {
    public List<DialogStep> steps;
}
