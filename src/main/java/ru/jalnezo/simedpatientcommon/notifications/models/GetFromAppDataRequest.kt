/*
 * Mutable request holding clinic, barcode, phone, uid and type, with Java-visible fields.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

data class GetFromAppDataRequest(@JvmField var medorgId: Int, @JvmField var barcode: String, @JvmField var phone: String, @JvmField var uid: String, @JvmField var type: Int)
