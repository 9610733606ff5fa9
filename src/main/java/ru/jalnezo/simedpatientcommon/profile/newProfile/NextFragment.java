package ru.jalnezo.simedpatientcommon.profile.newProfile;

/**
 * Что открыть после выбора пациента в SelectUserFragment.
 */
public interface NextFragment {
    void startNextFragment();
}
