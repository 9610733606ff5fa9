/*
 * Holds a uid, numeric type and content string as Java-visible fields.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

data class GetFromAppDataResponse(@JvmField var uid: String, @JvmField var type: Int, @JvmField var content: String)
