/*
 * Wraps the list of problems returned in a list response.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

import java.util.List;

public class ProblemListResponse {
    public List<ProblemInfo> problems;
}
