/*
 * Shows a small, fixed map preview of one clinic branch, using coordinates read from the local
 * database by the clinic and branch ids passed in the fragment arguments. onCreate reads the ids.
 * onCreateView inflates the layout, disables map gestures, then centres the camera and places a
 * marker. onStart and onStop pass lifecycle events on to the MapView and MapKit. A tap on the map
 * or on the frame layout calls startFullFragment on mStartYandexFragment, which the host must
 * assign beforehand. Creating the fragment without newInstance leaves both ids at -1, so view
 * creation throws.
 */
package ru.jalnezo.simedpatientcommon.clinics.yandexMap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.mapview.MapView
import com.yandex.runtime.image.ImageProvider
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel

private const val TAG = "YandexMapFragment"

// the fragment initialization parameters
private const val ARG_CLINIC_ID = "clinicId"
private const val ARG_BRANCH_ID = "branchId"

// Фрагмент для отображения скрытой минифицированной карты
class YandexMapFragment: Fragment(), InputListener
{
    // Получение переданных параметров при создании фрагмента
    private var mClinicId: Int = -1
    private var mBranchId: Int = -1

    private lateinit var mapView: MapView

    // Lazy, so the interface check runs only on first access, and the resolved value is cached
    // from then on.
    val mListener: IFragmentChangingObserver by lazy {
        if (context is IFragmentChangingObserver)
        {
            (context as IFragmentChangingObserver)
        }
        else
        {
            throw RuntimeException(context.toString() + " must implement IFragmentChangingObserver")
        }
    }

    // Exposed as a plain public field for Java callers; while it is null, taps on the preview do
    // nothing.
    @JvmField var mStartYandexFragment: StartYandexFragment? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        if (arguments != null)
        {
            // getInt returns 0 for a missing key, so a bundle lacking an id yields 0, which passes
            // the later -1 check.
            mClinicId = requireArguments().getInt(ARG_CLINIC_ID)
            mBranchId = requireArguments().getInt(ARG_BRANCH_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_yandex_map, container, false)
        initUI(view)
        // Must follow initUI, because initDate uses the lateinit mapView that initUI assigns;
        // reversing them throws UninitializedPropertyAccessException.
        initDate(view)
        return view
    }

    // Event for dispatching view
    private fun initUI(view: View)
    {
        mapView = view.findViewById(R.id.map_view)!!
        val frameLayout: FrameLayout = view.findViewById(R.id.frame_layout)!!

        mapView.getMap().addInputListener(this)
        frameLayout.setOnClickListener {
            startYandexMapFullFragment()
        }

        // With all gestures off the preview stays on the branch, while taps still reach onMapTap
        // through the listener added above.
        setMapEnable()
    }

    // Set enable gestures of the map
    private fun setMapEnable()
    {
        val mapKit = mapView.getMap()
        mapKit.isScrollGesturesEnabled = false
        mapKit.isZoomGesturesEnabled = false
        mapKit.isRotateGesturesEnabled = false
        mapKit.isTiltGesturesEnabled = false
    }

    // Инициализация данных (latitude and longitude) для маркера на карте
    private fun initDate(view: View)
    {
        // Only values of -1 or lower are rejected; for example, the default -1 left when no
        // arguments were supplied throws here.
        if (mClinicId <= -1)
            throw RuntimeException("Невозможно получить данные для клиники с id $mClinicId")
        if (mBranchId <= -1)
            throw RuntimeException("Невозможно получить данные для филиала с id $mBranchId")

        val dbHelper = DBHelper(view.context)
        val model: BranchDataModel =
                dbHelper.ReadClinicBranch(mClinicId, mBranchId)

        // Передвинуть камеру на переданную точку
        if (model.latitude != 0.0 && model.longitude != 0.0)
        {
            // Skipped when either coordinate is exactly 0.0, leaving the default camera and no
            // marker; otherwise zoom is 15 with azimuth and tilt both 0.
            mapView.getMap().move(
                    CameraPosition(
                            Point(model.latitude, model.longitude),
                            15f,
                            0f,
                            0f))

            // Добавление маркера на карту
            val imageProvider = ImageProvider.fromResource(requireContext(), R.drawable.pin_for_map)
            // The pin drawable is drawn at 0.45 of its size, at the same point the camera was
            // moved to.
            mapView.getMap().getMapObjects().addPlacemark(
                    Point(model.latitude, model.longitude), imageProvider, IconStyle()
                    .setScale(0.45f))
        }
    }

    override fun onStart()
    {
        super.onStart()
        // The map starts after super.onStart and stops before super.onStop, so the two calls
        // mirror each other.
        mapView.onStart()
        MapKitFactory.getInstance().onStart()
    }

    override fun onStop()
    {
        mapView.onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }

    // Отобразить большую карту
    private fun startYandexMapFullFragment()
    {
        if (mStartYandexFragment != null)
            mStartYandexFragment!!.startFullFragment()
    }

    /**
     * Обработчики событий на минифицированной карте (нажатие и долгое нажатие)
     */
    // При нажатии запустить большую карту
    override fun onMapTap(map: Map, point: Point)
    {
        startYandexMapFullFragment()
    }

    override fun onMapLongTap(map: Map, point: Point)
    {
        println()
    }

    companion object
    {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param clinicId Parameter 1.
         * @param branchId Parameter 2.
         * @return A new instance of fragment YandexMap.
         */
        @JvmStatic
        fun newInstance(clinicId: Int, branchId: Int) =
                YandexMapFragment().apply {
                    arguments = Bundle().apply {
                        // Written under the same keys that onCreate reads, so the argument order
                        // does not matter.
                        putInt(ARG_BRANCH_ID, branchId)
                        putInt(ARG_CLINIC_ID, clinicId)
                    }
                }
    }
}
