/*
 * Stand-alone view contract with the same two methods, branch data and town names.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public interface IClinicsView {
    void setRVData(List<BranchDataModel> data);
    void setTowns(List<String> towns);
}
