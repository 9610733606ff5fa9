/*
 * A ViewModel holding a single package-visible code string.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import androidx.lifecycle.ViewModel;

public class GetMessageViewModel extends ViewModel {

    String code;
}
