/*
 * Shows a clinic's branches as pins on a Yandex MapKit map, centres the camera on one chosen
 * branch and lets the user jump to their own location. The clinic and branch ids come in through
 * the arguments bundle and are read in onCreate; onCreateView then wires the views, asks for
 * location permission and loads the clinic's branches from DBHelper as placemarks. Tapping a pin
 * stores its point in selectPoint and fills the info card, whose two buttons pass that point to
 * YandexIntentBuilder to start another activity. The location features start only once permission
 * is granted: the user location layer is created and the fragment registers itself as the camera
 * listener that swaps the location button's icon.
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
import com.yandex.mapkit.MapKit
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
import kotlin.jvm.JvmStatic
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel

class YandexMapFullFragment : Fragment(), CameraListener {

    companion object {
        @JvmStatic
        fun newInstance(clinicId: Int, branchId: Int) =
            YandexMapFullFragment().apply {
                arguments = newBundle(clinicId, branchId)
            }

        @JvmStatic
        fun newBundle(clinicId: Int, branchId: Int): Bundle {
            return Bundle().apply {
                putInt(ARG_BRANCH_ID, branchId)
                putInt(ARG_CLINIC_ID, clinicId)
            }
        }

        private const val ARG_BRANCH_ID = "branchId"
        private const val ARG_CLINIC_ID = "clinicId"
    }

    private lateinit var mapView: MapView
    private lateinit var userLocationButton: FloatingActionButton
    private lateinit var tvMapBranchAddress: TextView
    private lateinit var tvMapBranchWorkTime: TextView
    private lateinit var tvMapBranchName: TextView
    private lateinit var ivClose: ImageView
    private lateinit var cardInfoBranch: CardView
    private lateinit var btnOpenYandexMap: Button
    private lateinit var btnBuildRoute: Button
    private var selectPoint: Point? = null
    private lateinit var checkLocationPermission: ActivityResultLauncher<Array<String>>
    private lateinit var userLocationLayer: UserLocationLayer
    private var permissionLocation = false
    private var followUserLocation = false
    private var placemarks = ArrayList<PlacemarkMapObject>()
    private var mapObjectTapListeners = ArrayList<MapObjectTapListener>()
    /**
     * -1 means no id was supplied, and initData rejects it. A bundle that lacks the keys yields 0
     * from getInt instead, which passes that check.
     */
    private var mClinicId = -1
    private var mBranchId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mBranchId = it.getInt(ARG_BRANCH_ID)
            mClinicId = it.getInt(ARG_CLINIC_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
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
        // Without permission, a tap re-runs checkPermission, which may show the system dialog
        // again. With permission, follow mode is set only when the layer already knows a position,
        // because otherwise cameraUserPosition has nothing to move to.
        userLocationButton.setOnClickListener({
            if (permissionLocation) {
                cameraUserPosition()
                followUserLocation = userLocationLayer.cameraPosition() != null
            } else {
                checkPermission()
            }
        })
        // The permission launcher must be registered before checkPermission can launch it, so this
        // order matters.
        initPermission()
        checkPermission()
        ivClose.setOnClickListener({ cardInfoBranch.visibility = View.GONE })
        btnOpenYandexMap.setOnClickListener(openYanexMapListener)
        btnBuildRoute.setOnClickListener(buildRouteListener)
    }

    private fun setBranchInfo(branch: BranchDataModel) {
        cardInfoBranch.visibility = View.VISIBLE
        tvMapBranchAddress.text = branch.address
        tvMapBranchWorkTime.text = branch.working_period
        tvMapBranchName.text = branch.name
    }

    override fun onCameraPositionChanged(
        map: Map,
        cPos: CameraPosition,
        cUpd: CameraUpdateReason,
        finish: Boolean
    ) {
        // Tracing a FAB tap: the smooth move sets followUserLocation true. The in-between
        // callbacks skip noAnchor, and the final one calls setAnchor, which shows the "my
        // location" icon and clears the flag. A later user drag then calls noAnchor.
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
        // If the layer has no known position yet, the tap does nothing.
        if (userLocationLayer.cameraPosition() != null) {
            val position = userLocationLayer.cameraPosition()!!
            val routeStartLocation = position.getTarget()
            // Zoom 16 with azimuth 0 and tilt 0, animated over one second.
            mapView.map.move(
                CameraPosition(routeStartLocation, 16f, 0f, 0f),
                Animation(Animation.Type.SMOOTH, 1F),
                null
            )
        }
    }

    private fun initData() {
        // An invalid clinic id is reported ahead of an invalid branch id. Either one throws from
        // onCreateView, so the view is never returned.
        if (mClinicId > -1) {
            if (mBranchId > -1) {
                initPointToMap()
            } else {
                throw RuntimeException("Невозможно получить данные для филиала с id $mBranchId")
            }
        } else {
            throw RuntimeException("Невозможно получить данные для клиники с id $mClinicId")
        }
    }

    private val openYanexMapListener = View.OnClickListener {
        // Does nothing until a pin has been tapped, because selectPoint starts as null.
        selectPoint?.let { p ->
            val yandexIntentBuilder = YandexIntentBuilder(p)
            startActivity(yandexIntentBuilder.getIntentPoint())
        }
    }

    private val buildRouteListener = View.OnClickListener {
        selectPoint?.let { p ->
            val yandexIntentBuilder = YandexIntentBuilder(p)
            startActivity(yandexIntentBuilder.getIntentRoute())
        }
    }

    private fun initPointToMap() {
        with(DBHelper(requireContext())) {
            // Every branch of the clinic is placed on the map. Only the one whose id equals
            // mBranchId moves the camera.
            val branches = ReadClinicBranches(mClinicId)
            for (branch in branches) {
                initOneBranch(branch)
            }
        }
    }

    private fun initOneBranch(branch: BranchDataModel) {
        // Branches without any coordinates are not placed on the map
        if (branch.latitude != 0.0 || branch.longitude != 0.0) {
            val branchPoint = Point(branch.latitude, branch.longitude)
            val imageProvider = ImageProvider.fromResource(requireContext(), R.drawable.pin_for_map)
            val placemarkBranch =
                mapView.map.mapObjects.addPlacemark(
                    branchPoint,
                    imageProvider,
                    IconStyle().setScale(.5f)
                )
            // Returning true marks the tap as handled. The placemark's own point is used rather
            // than the tapped point.
            val listener = MapObjectTapListener { _, point ->
                selectPoint = branchPoint
                setBranchInfo(branch)
                true
            }
            placemarkBranch.addTapListener(listener)
            // The listeners stay referenced in this list for as long as the fragment lives,
            // alongside their placemarks.
            mapObjectTapListeners.add(listener)
            placemarks.add(placemarkBranch)
            // The camera jumps to zoom 15 without animation. If several branches match, the last
            // one wins. If none match, or the match has zero coordinates, the camera stays where
            // it was.
            if (branch.branchId == mBranchId) {
                mapView.map.move(
                    CameraPosition(
                        branchPoint,
                        15f,
                        0f,
                        0f
                    )
                )
            }
        }
    }

    private fun checkPermission() {
        // The request is launched only when both permissions are denied. If either one is granted,
        // the location layer is set up directly.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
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
        val mapKit: MapKit = MapKitFactory.getInstance()
        // Each call creates a new layer. It can run both from checkPermission and from the
        // permission callback.
        userLocationLayer = mapKit.createUserLocationLayer(mapView.mapWindow)
        userLocationLayer.setVisible(true)
        userLocationLayer.isHeadingEnabled = true
        permissionLocation = true
        // The camera listener is attached only here, so the icon switching in
        // onCameraPositionChanged starts after location is enabled.
        mapView.map.addCameraListener(this)
    }

    private fun setAnchor() {
        userLocationButton.setImageResource(R.drawable.ic_my_location_black_24dp)
        followUserLocation = false
    }

    private fun noAnchor() {
        // Detaches the layer's anchor, so the camera no longer follows the user while they move
        // the map.
        userLocationLayer.resetAnchor()
        userLocationButton.setImageResource(R.drawable.ic_location_searching_black_24dp)
    }

    private fun initPermission() {
        checkLocationPermission =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true || permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true) {
                    onUserLocation()
                }
            }
    }

    override fun onStart() {
        // MapKit is started before the MapView and stopped after it, so the two calls mirror each
        // other.
        MapKitFactory.getInstance().onStart()
        mapView.onStart()
        super.onStart()
    }

    override fun onStop() {
        mapView.onStop()
        MapKitFactory.getInstance().onStop()
        super.onStop()
    }
}
