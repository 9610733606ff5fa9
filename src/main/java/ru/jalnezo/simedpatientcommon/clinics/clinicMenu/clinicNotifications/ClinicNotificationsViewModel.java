/*
 * An empty lifecycle ViewModel subclass that holds no state and defines no behaviour.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.clinicNotifications;

import androidx.lifecycle.ViewModel;

public class ClinicNotificationsViewModel extends ViewModel {
}
