/*
 * Holds no state; MainFragment obtains it through ViewModelProviders, scoped to itself.
 */
package ru.jalnezo.simedpatientcommon.main;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
}
