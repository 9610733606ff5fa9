/*
 * Holds medorg and branch ids with guid, barcode and phone strings.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

public class ReceptionRecordsResponseModel
{
    public int medorg_id;
    public int branch_id;

    public String guid;
    public String barcode;
    public String phone;
}
