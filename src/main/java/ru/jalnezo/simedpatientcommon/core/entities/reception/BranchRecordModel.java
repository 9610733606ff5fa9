/*
 * Holds one branch's id, name, address, phone and town with the doctor groups listed under it.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import java.util.List;

public class BranchRecordModel
{
    public int branch_id;
    public String branch_name; // Наименование отделения
    public String addres;
    public String phone;
    public List<DoctorRecordModel> doctors;
    public String town;
}
