/*
 * Holds one client GUID string and has only the implicit no-argument constructor.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class ClientGUID {
    public String GUID;
}
