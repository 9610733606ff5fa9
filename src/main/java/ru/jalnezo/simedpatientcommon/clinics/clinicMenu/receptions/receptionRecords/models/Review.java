package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

/**
 * Отзыв пациента о приёме. rating - число звёзд, null если оценки нет; date - дата отзыва.
 */
public class Review {
    public String review;
    public Integer rating;
    public String date;
}
