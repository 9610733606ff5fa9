package ru.jalnezo.simedpatientcommon.core.actions.models;

import java.util.List;

/**
 * Пакетная проверка действий: GUID-ы незавершённых действий пациента.
 */
public class CheckActionsRequest extends BaseActionRequestModel {
    public List<String> GUIDs;
}
