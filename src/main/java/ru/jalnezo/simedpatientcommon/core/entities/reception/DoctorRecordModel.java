/*
 * Pairs one doctor label with the workers listed under it.
 */
package ru.jalnezo.simedpatientcommon.core.entities.reception;

import java.util.List;

public class DoctorRecordModel
{
    public String doctor; // Специализация
    public List<WorkerRecordModel> workers;
}
