/*
 * State entry with a state id, a name and a raw date-time string.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class ProblemStateHistory {
    public int stateId;
    public String stateName;
    public String stateDateTime;
}
