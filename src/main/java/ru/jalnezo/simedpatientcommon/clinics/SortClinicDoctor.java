/*
 * Empty class, declaring no fields or methods.
 */
package ru.jalnezo.simedpatientcommon.clinics;

public class SortClinicDoctor {
}
