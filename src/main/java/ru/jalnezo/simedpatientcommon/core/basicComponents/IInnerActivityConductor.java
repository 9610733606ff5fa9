package ru.jalnezo.simedpatientcommon.core.basicComponents;

/**
 * Host of the start chain that can leave it for the main activity.
 */
public interface IInnerActivityConductor {
    void showAnotherActivity();
}
