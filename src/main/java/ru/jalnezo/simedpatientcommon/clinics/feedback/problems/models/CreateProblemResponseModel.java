/*
 * Carries the problemId field from a create-problem response.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

public class CreateProblemResponseModel {
    public long problemId;
}
