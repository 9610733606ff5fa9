/*
 * One named mobile setting with its value, both as strings.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class MobileSetting {
    public String name;
    public String value;
}
