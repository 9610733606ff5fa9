/*
 * Splits each entry of the who_new_patient string array at its dots into an integer key and a role
 * label, stores them at the same index in two lists, and maps keys and roles to each other through
 * that shared index.
 */
package ru.jalnezo.simedpatientcommon.profile

import android.content.Context

import ru.jalnezo.simedpatientcommon.R

public class RolePatientAdapter(context: Context) {
    private val listRolePatient = context.resources.getStringArray(R.array.who_new_patient)
    var roleList: ArrayList<String> = arrayListOf()
        private set
    private var keyList : ArrayList<Int> = arrayListOf()

    init {
        // Each entry is "<key>.<role>"
        for (item in listRolePatient) {
            val list  =  item.split(".")
            val key = list[0]
            val role = list[1]
            roleList.add(role)
            keyList.add(Integer.parseInt(key))
        }
    }

    fun getRole(key: Int):String {
        // An unknown key gives index -1, so get throws IndexOutOfBoundsException.
        val index: Int = keyList.indexOf(key)
        return roleList.get(index)
    }

    fun getKeyForIndex(role: String): Int {
        // Unknown roles fall back to the first entry
        val index: Int = roleList.indexOf(role).coerceAtLeast(0)
        return keyList.get(index)
    }

    fun getKeyForIndex(index:Int) :Int {
        return keyList.get(index);
    }
}
