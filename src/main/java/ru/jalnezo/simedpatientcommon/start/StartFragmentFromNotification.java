/*
 * Callback for opening a reception record description by id and type.
 */
package ru.jalnezo.simedpatientcommon.start;

public interface StartFragmentFromNotification {
    public  void startReceptionRecordDescription(String record_id,int type);
}
