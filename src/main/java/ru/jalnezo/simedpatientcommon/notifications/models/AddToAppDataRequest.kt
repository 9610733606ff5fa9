/*
 * Mutable request with clinic, barcode, phone, uid, numeric type and content, exposed as Java
 * fields.
 */
package ru.jalnezo.simedpatientcommon.notifications.models

public class AddToAppDataRequest(@JvmField var medorgId: Int, @JvmField var barcode: String, @JvmField var phone: String, @JvmField var uid: String, @JvmField var type: Int, @JvmField var content: String){

}
