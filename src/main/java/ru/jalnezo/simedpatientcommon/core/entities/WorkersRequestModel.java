/*
 * Pairs a medical organization id with a branch id; no behavior.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class WorkersRequestModel
{
    public int medorgId;
    public int branchId; // Подразделение
}
