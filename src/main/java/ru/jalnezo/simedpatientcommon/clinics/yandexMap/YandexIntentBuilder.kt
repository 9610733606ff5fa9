package ru.jalnezo.simedpatientcommon.clinics.yandexMap

import android.content.Intent
import android.net.Uri
import com.yandex.mapkit.geometry.Point

// Класс Builder для формирования намерения-а открыть приложение YandexMaps
class YandexIntentBuilder {

    private val placemark: Point

    constructor(placemark: Point) {
        this.placemark = placemark
    }

    // Сформировать намерение-е для построения маршрута к клинике в приложении YandexMaps
    fun getIntentRoute(): Intent {
        val url = urlBuildRoute()
        val uri = Uri.parse(url)
        return Intent(Intent.ACTION_VIEW, uri)
    }

    // Сформировать намерение-е для отображения точки на карте клиники в приложении YandexMaps
    fun getIntentPoint(): Intent {
        // Same placemark as getIntentRoute; only the query differs: pt and l=map instead of rtext
        // and rtt.
        val url = urlBuildMarker()
        val uri = Uri.parse(url)
        return Intent(Intent.ACTION_VIEW, uri)
    }

    // Сформировать ссылку для намерения-а построения маршрута к клинике в приложении YandexMaps
    private fun urlBuildRoute(): String {
        var url = "yandexmaps://maps.yandex.ru/?"
        url += "rtext=" + addRoute(placemark)
        url += ("&rtt=auto")
        return url
    }

    // Сформировать ссылку для намерения-а отображения точки на карте клиники в приложении YandexMaps
    private fun urlBuildMarker(): String {
        var url = "yandexmaps://maps.yandex.ru/?"
        url += "pt=" + addPlacemark(placemark)
        url += ("&l=map")
        return url
    }

    /**
     * Longitude comes first here, e.g. Point(52.6, 39.6) gives "39.6,52.6". addRoute uses the
     * opposite order, so keep the two helpers separate.
     */
    private fun addPlacemark(point: Point): String {
        return "" + point.longitude + "," + point.latitude;
    }

    private fun addRoute(point: Point): String {
        // Nothing precedes "~", so only the destination is given, as latitude,longitude:
        // Point(52.6, 39.6) gives "~52.6,39.6".
        return "~" + point.latitude + "," + point.longitude
    }
}
