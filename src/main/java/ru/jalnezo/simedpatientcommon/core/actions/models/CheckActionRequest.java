package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Проверка одного действия (check_action). Вызывающих нет.
 */
public class CheckActionRequest extends BaseActionRequestModel {
}
