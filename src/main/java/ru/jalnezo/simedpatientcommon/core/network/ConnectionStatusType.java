/*
 * Lists the three connection states: none, Wi-Fi or mobile data.
 */
package ru.jalnezo.simedpatientcommon.core.network;

public enum ConnectionStatusType {
    TYPE_NOT_CONNECTED,
    TYPE_WIFI,
    TYPE_MOBILE
}
