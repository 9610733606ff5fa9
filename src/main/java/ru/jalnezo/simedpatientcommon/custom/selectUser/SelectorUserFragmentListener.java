/*
 * Close callback that CustomButtonSelectUser hands to SelectUserFragment.setCloseListener.
 */
package ru.jalnezo.simedpatientcommon.custom.selectUser;

public interface SelectorUserFragmentListener {
    void close();
}
