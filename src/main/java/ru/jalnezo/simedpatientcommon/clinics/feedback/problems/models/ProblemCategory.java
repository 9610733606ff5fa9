/*
 * A complaint category held as a plain numeric id and display name.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models;

/**
 * Категория обращения (жалобы).
 */
public class ProblemCategory {
    public int id;
    public String name;
}
