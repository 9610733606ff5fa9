/*
 * A clinic's id together with its list of mobile settings.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.List;

public class SettingsResponse {
    public int medorgId;
    public List<MobileSetting> options;
}
