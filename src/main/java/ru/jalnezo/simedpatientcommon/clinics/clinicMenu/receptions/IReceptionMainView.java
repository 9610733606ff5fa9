/*
 * Contract that the reception presenter calls back on: it hands over converted visit history
 * records, switches a loading state and reports load errors.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;

public interface IReceptionMainView {

    void setRVData(List<MedorganizationRecordHistoryDataModel> medorganizationRecords);

    void LoadingView(boolean isLoading);

    void LoadingError(String errorText);
}
