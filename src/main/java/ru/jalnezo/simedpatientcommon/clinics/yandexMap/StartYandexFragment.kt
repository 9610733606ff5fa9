package ru.jalnezo.simedpatientcommon.clinics.yandexMap

// Событие запуска главной части фрагмента Yandex.Maps
interface StartYandexFragment
{
    // YandexMapFragment calls this when its mini-map or its frame is tapped.
    fun startFullFragment()
}
