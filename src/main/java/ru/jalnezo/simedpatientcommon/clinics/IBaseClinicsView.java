/*
 * Contract for a view that receives filtered branches; the nested variant also receives town names
 * for filtering.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public interface IBaseClinicsView {
    void setRVData(List<BranchDataModel> data);

    interface ICommonClinicsView extends IBaseClinicsView {
        void setTowns(List<String> towns);
    }
}
