/*
 * Callback that hands a code typed in the message dialog to its host.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

public interface PhoneGetMessageListener {
    void onNextClick(String code);
}
