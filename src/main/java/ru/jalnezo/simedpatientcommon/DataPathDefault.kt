/*
 * Reads the work mode, clinic id, branch id and server URLs from string resources on first request
 * and caches them in process-wide fields. Each getter checks its own sentinel, -1 for ids and mode
 * or an empty string for URLs, and only reads resources while the sentinel is still set. The id
 * and URL getters all go through getWorkMode, so the work_mode resource must parse as an Int equal
 * to WORK, TEST or AUTO.
 */
package ru.jalnezo.simedpatientcommon

import android.content.Context

object DataPathDefault {
    /**
     * Stays -1 until clinicIdLoadFromXml succeeds; branchId and workMode follow the same rule.
     */
    private var clinicId: Int = -1
    const val WORK: Int = 1
    const val TEST: Int = 2
    const val AUTO: Int = 3
    private var branchId: Int = -1
    private var serverUrl: String = ""
    private var serverAuthorizationUrl: String = ""
    private var workMode: Int = -1

    @JvmStatic
    fun getWorkMode(context: Context): Int {
        if (workMode == -1) {
            val strWorkMode = context.resources.getString(R.string.work_mode)
            // toInt throws NumberFormatException when the resource is not numeric, and the cache
            // then stays at -1.
            workMode = strWorkMode.toInt()
        }
        return workMode
    }

    @JvmStatic
    fun clinicIdLoadFromXml(context: Context): Int {
        if (clinicId == -1) {
            clinicId = readIdForWorkMode(context, R.string.clinic_identificator)
        }
        return clinicId
    }

    @JvmStatic
    fun branchIdLoadFromXml(context: Context): Int {
        if (branchId == -1) {
            branchId = readIdForWorkMode(context, R.string.branch_identificator)
        }

        return branchId
    }

    // In test and auto modes the id is always 1
    private fun readIdForWorkMode(context: Context, resId: Int): Int {
        // An unknown mode throws, leaving the caller's cached id at -1, so the next call reads the
        // resources again.
        when (getWorkMode(context)) {
            DataPathDefault.WORK -> {
                return context.resources.getString(resId).toInt()
            }
            DataPathDefault.AUTO, DataPathDefault.TEST -> return 1
            else -> throw RuntimeException("Work mode not found " + getWorkMode(context))
        }
    }

    @JvmStatic
    fun getServerUrl(context: Context): String {
        if (serverUrl == "") {
            // If the mode matches none of the branches, serverUrl stays empty and the lookup
            // repeats on every call; getServerAuthorizationUrl behaves the same way.
            when (getWorkMode(context)) {
                WORK -> serverUrl = context.getString(R.string.server_url)
                TEST -> serverUrl  = context.getString(R.string.server_url_for_test)
                // AUTO reuses the test server URL, so only WORK reaches server_url.
                AUTO -> serverUrl  = context.getString(R.string.server_url_for_test)
            }
        }
        return serverUrl
    }

    @JvmStatic
    fun getServerAuthorizationUrl(context: Context): String {
        if (serverAuthorizationUrl == "") {
            when (getWorkMode(context)) {
                WORK -> serverAuthorizationUrl = context.getString(R.string.server_authorization_url)
                TEST -> serverAuthorizationUrl  = context.getString(R.string.server_authorization_url_for_test)
                AUTO -> serverAuthorizationUrl = context.getString(R.string.server_authorization_url_for_test)
            }
        }
        return serverAuthorizationUrl
    }


}
