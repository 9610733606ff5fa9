/*
 * Plain data holder for one clinic branch, as read from the doctor branches response.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.doctorSelection;

public class BranchReceptionRecordModel {
    public int id;

    public String name;

    public String phone;
    public String town;
    public boolean main;
    public String address;
}
