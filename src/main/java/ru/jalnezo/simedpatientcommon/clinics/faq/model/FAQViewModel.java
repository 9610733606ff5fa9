/*
 * Declares a ViewModel with no state or methods of its own.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq.model;

import androidx.lifecycle.ViewModel;

public class FAQViewModel extends ViewModel {
}
