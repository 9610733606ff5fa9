package ru.jalnezo.simedpatientcommon.core.actions.models;

/**
 * Ответ на check_action. Вызывающих нет, поля никто не читает.
 */
public class CheckActionResponse {
}
