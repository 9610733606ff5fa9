/*
 * Keeps one shared static branch array and finds a branch by id with a linear scan, returning the
 * first match or null.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection;

public class AllBranches {
    public static BranchReceptionRecordModel[] branches;

    public static BranchReceptionRecordModel getModelOnId(int id) {
        for (BranchReceptionRecordModel m : branches) {
            if (m.id == id)
                return m;
        }
        return null;
    }
}
