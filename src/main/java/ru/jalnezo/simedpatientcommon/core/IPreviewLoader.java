/*
 * Hooks for a loading screen, each given the same loading View: first setup, during loading,
 * before and after loading.
 */
package ru.jalnezo.simedpatientcommon.core;

import android.view.View;

/**
 * Операции отображения окна загрузки
 */
public interface IPreviewLoader {
    void initUI(View loadingView);

    void doLoadingUI(View loadingView);

    void onPreLoadingView(View loadingView);

    void onPostLoadingView(View loadingView);
}
