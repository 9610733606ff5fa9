/*
 * Holds a single action GUID string, set through the constructor or directly.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class ActionGUID {
    public String GUID;

    public ActionGUID(String GUID) {
        this.GUID = GUID;
    }



    public ActionGUID() {

    }
}
