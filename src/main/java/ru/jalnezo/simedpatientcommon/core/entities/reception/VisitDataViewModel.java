/*
 * convertToVisitDataViewModel fills clinic, worker, date and time for each instance and leaves id
 * at zero.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public class VisitDataViewModel // Модель для отображения элемента визита
{
    public int id;
    public ClinicDataModel clinic;
    public WorkerDataModel worker;
    public String date;
    public String time;
}
