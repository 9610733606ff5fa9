/*
 * Holds one worker's name parts, photo, description and the reception records listed under them.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import java.util.List;

public class WorkerRecordModel
{
    public String name;
    public String surname;
    public String patronymic;
    public String photo;
    public String description;

    public List<ReceptionRecordModel> records; // Список записей к этому врачу

    /**
     * Same format as WorkerDataModel.GetFIO: surname S, name N and a null patronymic give 'S N'.
     */
    public String NameInLine()
    {
        return surname + " " + name + (patronymic != null ? " " + patronymic : "");
    }
}
