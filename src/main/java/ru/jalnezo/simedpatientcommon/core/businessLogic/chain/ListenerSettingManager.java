/*
 * Declares one callback, saveSetting, that takes nothing and returns nothing.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic.chain;

public interface ListenerSettingManager {
    void saveSetting();
}
