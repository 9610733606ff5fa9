/*
 * Shows a clinic's branches as placemarks on a MapKit map, centres the camera on one chosen
 * branch, and lets the user open a tapped branch or a route to it through intents from
 * YandexIntentBuilder. onCreate reads the clinic and branch ids from the arguments. onCreateView
 * binds the views and registers and runs the location permission request, then loads the clinic's
 * branches from DBHelper and adds a placemark with a tap listener for each. A tap stores its point
 * in selectPoint, which both buttons read. Once location is granted, a user location layer is
 * created and the fragment listens to camera moves to switch the location button icon.
 */
package ru.jalnezo.simedpatientcommon.clinics.yandexMap

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.Map
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.runtime.image.ImageProvider

import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel

class YandexMapFullActivity : Fragment(), CameraListener {
    private var mBranchId: Int = -1
    private var mClinicId: Int = -1
    private lateinit var mapView: MapView
    private lateinit var userLocationLayer: UserLocationLayer
    private lateinit var checkLocationPermission: ActivityResultLauncher<Array<String>>
    /**
     * Set true only in onUserLocation, so while it is true userLocationLayer is initialized and
     * the location button may use it.
     */
    private var permissionLocation = false
    /**
     * Set when the button moves the camera to the user and cleared by setAnchor once that move
     * finishes, so camera updates can tell a button move from a user gesture.
     */
    private var followUserLocation = false
    private lateinit var userLocationButton: FloatingActionButton
    private lateinit var tvMapBranchAddress: TextView
    private lateinit var tvMapBranchWorkTime: TextView
    private lateinit var tvMapBranchName: TextView
    private lateinit var ivClose: ImageView
    private lateinit var cardInfoBranch: CardView

    private lateinit var btnOpenYandexMap: Button
    private lateinit var btnBuildRoute: Button

    /**
     * Null until a placemark is tapped, so until then both action buttons do nothing.
     */
    private var selectPoint : Point? = null

    /**
     * These lists keep each placemark and its tap listener referenced for as long as the fragment
     * lives.
     */
    private var placemarks = ArrayList<PlacemarkMapObject>()
    private var mapObjectTapListeners = ArrayList<MapObjectTapListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The -1 defaults stay only when arguments is null, because Bundle.getInt returns 0
            // for a missing key.
            mBranchId = it.getInt(ARG_BRANCH_ID)
            mClinicId = it.getInt(ARG_CLINIC_ID)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_yandex_map_full, container, false)
        initUI(view)
        initData()
        return view
    }

    private fun initUI(view: View) {
        mapView = view.findViewById(R.id.map_view)
        userLocationButton = view.findViewById(R.id.user_location_fab)
        tvMapBranchAddress = view.findViewById(R.id.map_branch_address)
        tvMapBranchWorkTime = view.findViewById(R.id.map_branch_work_time)
        tvMapBranchName = view.findViewById(R.id.map_branch_name)
        ivClose = view.findViewById(R.id.iv_close)
        cardInfoBranch = view.findViewById(R.id.card_info_branch)

        btnOpenYandexMap = view.findViewById(R.id.btn_open_yandex_map)
        btnBuildRoute = view.findViewById(R.id.btn_build_route)

        cardInfoBranch.visibility = View.GONE

        userLocationButton.setOnClickListener {
            if (permissionLocation) {
                cameraUserPosition()
                // This is true only if the layer already had a position, which means
                // cameraUserPosition actually started a move.
                followUserLocation = userLocationLayer.cameraPosition() != null
            } else {
                checkPermission()
            }
        }

        // The launcher must be registered before checkPermission can launch it, and
        // registerForActivityResult has to run before the fragment reaches STARTED, which
        // onCreateView comes before.
        initPermission()
        checkPermission()

        ivClose.setOnClickListener {
            cardInfoBranch.visibility = View.GONE
        }
        btnOpenYandexMap.setOnClickListener(openYanexMapListener)
        btnBuildRoute.setOnClickListener(buildRouteListener)
    }

    private fun setBranchInfo(branch: BranchDataModel) {
        cardInfoBranch.visibility = View.VISIBLE
        tvMapBranchAddress.text = branch.address
        tvMapBranchWorkTime.text = branch.working_period
        tvMapBranchName.text = branch.name
    }

    private val openYanexMapListener = View.OnClickListener {
        selectPoint?.let { startActivity(YandexIntentBuilder(it).intentPoint) }
    }

    private val buildRouteListener = View.OnClickListener {
        selectPoint?.let { startActivity(YandexIntentBuilder(it).intentRoute) }
    }

    override fun onCameraPositionChanged(
        map: Map,
        cPos: CameraPosition,
        cUpd: CameraUpdateReason,
        finish: Boolean
    ) {
        // Trace: the button sets the flag and a smooth move begins. Its in-progress updates are
        // ignored because the flag is true, and the final update calls setAnchor, which clears the
        // flag. After that, a user drag sends in-progress updates with the flag false, so noAnchor
        // runs.
        if (finish) {
            if (followUserLocation) {
                setAnchor()
            }
        } else {
            if (!followUserLocation) {
                noAnchor()
            }
        }
    }

    private fun cameraUserPosition() {
        // cameraPosition is null before the layer has a location fix, and then the tap does not
        // move the camera.
        if (userLocationLayer.cameraPosition() != null) {
            val target = userLocationLayer.cameraPosition()!!.target
            // The camera goes to zoom 16 with no tilt or rotation over a one-second smooth
            // animation.
            mapView.map.move(
                CameraPosition(target, 16f, 0f, 0f),
                Animation(Animation.Type.SMOOTH, 1f),
                null
            )
        }
    }

    private fun initData() {
        // Either id left at -1 ends view creation with a RuntimeException, and the clinic id is
        // checked first.
        if (mClinicId > -1) {
            if (mBranchId > -1) {
                initPointToMap()
            } else {
                throw java.lang.RuntimeException("Невозможно получить данные для филиала с id $mBranchId")
            }
        } else {
            throw java.lang.RuntimeException("Невозможно получить данные для клиники с id $mClinicId")
        }
    }

    private fun initPointToMap() {
        // Every stored branch of the clinic is placed, not only the requested one, so the user can
        // tap any of them.
        DBHelper(requireContext()).ReadClinicBranches(mClinicId).forEach {
            initOneBranch(it)
        }
    }

    private fun initOneBranch(branch: BranchDataModel) {

        // Skip branches without coordinates
        if (branch.latitude != 0.0 || branch.longitude != 0.0) {
            // Only a branch with both coordinates exactly 0.0 is skipped, so a branch at (0.0,
            // 37.6) is still placed.
            val point = Point(branch.latitude, branch.longitude)
            val imageProvider =
                ImageProvider.fromResource(requireContext(), R.drawable.pin_for_map)
            val placeMarkObject =
                mapView.map.mapObjects.addPlacemark(point, imageProvider, IconStyle().setScale(0.5f))

            // The tap location MapKit passes in is ignored; the branch point above is selected.
            // Returning true marks the tap as handled.
            val mapObjectTapListener = MapObjectTapListener{ _, _ ->
                selectPoint = point
                setBranchInfo(branch)
                true
            }

            placeMarkObject.addTapListener(mapObjectTapListener)
            mapObjectTapListeners.add(mapObjectTapListener)
            placemarks.add(placeMarkObject)

            // The camera jumps to the requested branch at zoom 15 without animation. If no branch
            // has this id, the camera keeps its starting position.
            if (branch.branchId == mBranchId) {
                mapView.map.move(
                    CameraPosition(point, 15.0f, 0.0f, 0.0f)
                )
            }
        } else {
            return
        }

    }

    private fun checkPermission() {
        // A request goes out only when neither fine nor coarse location is granted, so either one
        // is enough.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            checkLocationPermission.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            onUserLocation()
        }
    }

    private fun onUserLocation() {
        // The layer is drawn in this map's window and shows the heading arrow. The fragment then
        // gets every camera update through onCameraPositionChanged.
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.mapWindow)
        userLocationLayer.isVisible = true
        userLocationLayer.isHeadingEnabled = true
        permissionLocation = true
        mapView.map.addCameraListener(this)
    }

    private fun setAnchor() {
        userLocationButton.setImageResource(R.drawable.ic_my_location_black_24dp)
        followUserLocation = false
    }

    private fun noAnchor() {
        // Resetting the anchor stops the layer from holding the camera on the user while the map
        // is being moved.
        userLocationLayer.resetAnchor()
        userLocationButton.setImageResource(R.drawable.ic_location_searching_black_24dp)
    }

    private fun initPermission() {
        checkLocationPermission =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true
                    || permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true
                ) {
                    onUserLocation()
                }
            }
    }

    override fun onStart() {
        // MapKit is started before the map view and stopped after it, so the map view only runs
        // while MapKit is active.
        MapKitFactory.getInstance().onStart()
        mapView.onStart()
        super.onStart()
    }

    override fun onStop() {
        mapView.onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }

    companion object {
        private const val ARG_BRANCH_ID = "branchId"
        private const val ARG_CLINIC_ID = "clinicId"

        @JvmStatic
        fun newInstance(clinicId: Int, branchId: Int) =
            YandexMapFullActivity().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BRANCH_ID, branchId)
                    putInt(ARG_CLINIC_ID, clinicId)
                }
            }
    }
}
