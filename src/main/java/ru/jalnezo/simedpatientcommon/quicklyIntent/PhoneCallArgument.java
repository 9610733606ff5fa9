/*
 * Supplies the branch and clinic identifiers that decide which number is dialed.
 */
package ru.jalnezo.simedpatientcommon.quicklyIntent;

public interface PhoneCallArgument
{
    int getBranch();
    int getClinic();
}
