/*
 * Declares an empty public class in the promotion package, with no members.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion;

public class PromotionHistoryTimer {
}
