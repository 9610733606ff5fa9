package ru.jalnezo.simedpatientcommon.core.actions;

/**
 * Конвертер действий
 */
public class ActionsConverter {

    /**
     * The constant name, "In" or "Out", is what gets stored on an action record.
     */
    public enum SourceType {
        In,//Действие at входящее
        Out//Действие at исходящее
    }

}
