package ru.jalnezo.simedpatientcommon.core.actions.models;

import java.util.List;

/**
 * Actions - действия, готовые к обработке; NotFoundedActions - GUID-ы, которых сервер не знает.
 */
public class CheckActionsResponse {
    public List<PatientAction> Actions;
    public List<String> NotFoundedActions;
}
