/*
 * Shows one project's location on a map and lets the user list nearby places by category in a
 * bottom sheet. The flow starts in initInstances, which requests the project details through
 * apiController. prepareData then stores the coordinates, pin icon URL and pin name, and setupMap
 * asks the child SupportMapFragment for its map. onMapReady centres the map and places the pin.
 * Each category button clears the map and the list, redraws the pin and starts a
 * GetNearbyPlacesData search, whose result is parsed into distance-sorted NearbyListModel rows
 * shown by NearbyPlaceAdapter. mLatitude, mLongtitude, mLatLng, mMap and mRootView are shared
 * across these steps, so the project data must be stored before the map is ready.
 */
package com.solbezo.customerportal.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.bumptech.glide.request.RequestOptions
import com.solbezo.customerportal.apiController
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ProjectDetailMapActivity
import com.solbezo.customerportal.adapter.NearbyPlaceAdapter
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.interface_.VolleyResponseCallback
import com.solbezo.customerportal.util.AnalyticKey
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.DataParser
import com.solbezo.customerportal.util.GetNearbyPlacesData
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.OnTaskComplete
import com.solbezo.customerportal.util.SpacesItemDecoration
import com.solbezo.customerportal.util.Utils
import com.solbezo.customerportal.view.custom_wiget.ShowAlertDismisDialogFragment
import com.solbezo.customerportal.view.model.NearbyListModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

/**
 * A [BottomSheetDialogFragment] showing a project's location and nearby places.
 * Use the [ProjectDetailMapFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ProjectDetailMapFragment : BottomSheetDialogFragment(), OnMapReadyCallback, OnTaskComplete, ShowAlertDismisDialogFragment.OnInputSelected {

    /**
     * Class name, used both as the log tag and as the tag of the alert dialog shown by
     * callDissMissDialogFragment.
     */
    val fragmentName = this::class.java.name
    /**
     * Context from Contextor, set in init. Most drawable and color lookups use it with !!, so init
     * must run before any view setup; onCreate makes sure it does.
     */
    private var mContext: Context? = null
    /**
     * Read from the arguments in init. fetchApi dereferences it with !!, so the fragment must be
     * built through newInstance or given the same argument key.
     */
    private var mProjectId: String? = null

    private var mProjectName: String? = null
    /**
     * The nearby search started last. The callback in getNearbyPlace compares its own task against
     * this field, which drops results from older searches.
     */
    private var getNearbyPlacesData: GetNearbyPlacesData? = null
    /**
     * Last parsed nearby result. setupNearbyDataModel reads each map through its lat, lng and
     * place_name keys.
     */
    private var nearbyPlaceList: List<HashMap<String, String>>? = null
    private var nearbyPlaceAdapter: NearbyPlaceAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Behavior of the bottom sheet inside mRootView, set in initInstances. The expand button, the
     * marker click listener and autoScrollUpNearbyList all use it with !!.
     */
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Pin icon URL and marker title, both filled by prepareData and read when loadMarker builds
     * the marker.
     */
    private var mPinUrl: String? = null
    private var mPinName: String? = null

    /**
     * Project coordinates. They stay null until prepareData or onProjectDataError fills them, and
     * onMapReady, the category buttons and getNearbyPlace dereference them with !!.
     */
    internal var mLatitude: Double? = null
    internal var mLongtitude: Double? = null
    /**
     * Built in myLocation from mLocation. It is both the marker position and the origin for every
     * nearby distance.
     */
    internal var mLatLng: LatLng? = null
    /**
     * Set in onMapReady and null until then, which onResume and onPause check before touching the
     * map.
     */
    internal var mMap: GoogleMap? = null
    /**
     * Pin most recently added by loadMarker. mMap.clear() removes the pin from the map but leaves
     * this reference in place.
     */
    internal var marker: Marker? = null
    /**
     * Root view most recently passed to initInstances; every bottom-sheet lookup goes through it.
     */
    private var mRootView: View? = null

    private var mLanguageKey = LanguageKey()
    private var mApiKey = ApiKey()
    internal var mUtils = Utils()
    private var mAnalyticKey = AnalyticKey()

    /**
     * Scratch Location created in onMapReady. myLocation writes the coordinates into it and reads
     * them back to build mLatLng.
     */
    private var mLocation: Location? = null
    /**
     * Only labels the scratch Location; no location provider is queried.
     */
    private val mLocationProvider = "network"

    /**
     * Sent as the type parameter of the nearby search. setupNearbyBackgroundColor compares against
     * these, ignoring case, to choose which category icon is active.
     */
    private val mPlaceTypeSubway = "subway_station"
    private val mPlaceTypeDepartmentStore = "department_store"
    private val mPlaceTypeFood = "food"
    private val mplaceTypeSchool = "school"

    /**
     * Camera zoom used each time myLocation recentres the map.
     */
    internal var mZoom = 15f
    /**
     * Search radius that getUrl appends to the nearby-search query.
     */
    private val pRadius = 10000


    /**
     * Rows of the nearby list, handed to NearbyPlaceAdapter in initInstances. clearModelAndAdapter
     * empties them and setupNearbyDataModel fills and sorts them, and each of these ends with
     * notifyDataSetChanged.
     */
    private val nearbyListModels = ArrayList<NearbyListModel>()

    /**
     * init runs before any view is built, so mContext and mProjectId are ready when initInstances
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        // The restore hook has an empty body, so nothing from a saved bundle is read back.
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Builds the dialog content from fragment_map_bottom_sheet and runs initInstances on it.
     * onCreateView does the same with fragment_project_detail_map. Each of these calls replaces
     * mRootView, sends another analytics event and starts another fetchApi request.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.fragment_map_bottom_sheet, null)
        dialog.setContentView(contentView)
        initInstances(contentView, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_project_detail_map, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    /**
     * Asks the child SupportMapFragment with id map for its GoogleMap, which onMapReady then
     * receives. It returns early when the fragment is not attached, because childFragmentManager
     * needs a host. It is called after project data arrive (prepareData, onProjectDataError) and
     * from onActivityResult.
     */
    private fun setupMap(){
        if (!isAdded) return
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    /**
     * Reads the project id from the arguments under the same ApplicationKey key that newInstance
     * writes. With no arguments, mProjectId stays null.
     */
    private fun init(savedInstanceState: Bundle?) {
        mContext = Contextor.getInstance().context

        // Receive component
        if (arguments != null) {
            mProjectId = arguments!!.getString(mApplicationKey.getProjectId())
        }
    }

    /**
     * Wires one inflated root. It sends an analytics event whose keys end with the project id,
     * hides the bottom sheet and keeps its BottomSheetBehavior, and starts the project request. It
     * then applies the show-nearby preference and sets up the list and the toggle listeners.
     */
    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        mRootView = rootView

        mUtils.sendAnalytics(requireActivity(),mAnalyticKey.getKeyProjectMap()+mProjectId,mAnalyticKey.getKeyProjectMap()+mProjectId,mAnalyticKey.getPropProject())

        val bottomSheet = mRootView!!.findViewById<LinearLayout>(R.id.bottomsheet)
        // The sheet is hidden first; setupMapItemView shows it again only when the stored
        // preference is on.
        bottomSheet.visibility = View.GONE
        behavior =
            BottomSheetBehavior.from((mRootView!!.findViewById<View>(R.id.bottomsheet)) as LinearLayout)
        fetchApi()
        setupMapItemView()

        mRootView!!.findViewById<LinearLayout>(R.id.tvExpandButtomSheet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Any state other than collapsed, including expanded or mid-drag, goes to
                // collapsed. Example: expanded → tap → collapsed; collapsed → tap → expanded.
                if (behavior!!.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
                } else {
                    behavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        })

        // A grid with one span lays the rows out in a single column.
        layoutManager = GridLayoutManager(mContext, 1)
        (mRootView!!.findViewById<RecyclerView>(R.id.rvNearbyList)).layoutManager = layoutManager
        (mRootView!!.findViewById<RecyclerView>(R.id.rvNearbyList)).setHasFixedSize(true)
        (mRootView!!.findViewById<RecyclerView>(R.id.rvNearbyList)).addItemDecoration(SpacesItemDecoration(0))
        nearbyPlaceAdapter = NearbyPlaceAdapter(nearbyListModels, mContext!!)
        (mRootView!!.findViewById<RecyclerView>(R.id.rvNearbyList)).adapter = nearbyPlaceAdapter

        // This view and tvNearby belong to the hosting activity's layout, not to mRootView, so the
        // host must provide them. Each tap flips the stored flag and reapplies it. Example: flag
        // false → tap → true, so the icon turns active and the sheet is shown.
        requireActivity().findViewById<ImageView>(R.id.ivProjectMenuFav).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                preferences.setShowMapNearby(!preferences.isShowMapNearby())
                setupMapItemView()
            }
        })
        requireActivity().findViewById<TextView>(R.id.tvNearby).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                preferences.setShowMapNearby(!preferences.isShowMapNearby())
                setupMapItemView()
            }
        })
    }

    /**
     * Applies the stored show-nearby flag in two places: the activity's toggle (icon and text
     * color) and the visibility of the bottom sheet. The title text comes from the
     * current-language lookup. Icons are requested at 40 by 40 pixels through
     * RequestOptions.overrideOf.
     */
    private fun setupMapItemView() {
        val tvNearby = requireActivity().findViewById<TextView>(R.id.tvNearby)
        tvNearby.text =mUtils.getTextCurrentLanguage(mLanguageKey.project_title_nearby)
        val requestOptions = RequestOptions.overrideOf(40, 40)
        if (preferences.isShowMapNearby()) {
            //set Image from Resource
            val resId = ContextCompat.getDrawable(mContext!!, R.drawable.map_located_active)
            // getDrawable can return null; in that case the toggle icon is left as it was.
            if(resId!=null) {
                val ivProjectMenuFav = requireActivity().findViewById<ImageView>(R.id.ivProjectMenuFav)
                mUtils.glideSetupImage(resId, requestOptions, ivProjectMenuFav)
            }
            val tvNearby = requireActivity().findViewById<TextView>(R.id.tvNearby)
            tvNearby.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))

            // Sheet visibility is what shows or hides the nearby list. onPause resets the flag to
            // false.
            val bottomSheet = mRootView!!.findViewById<LinearLayout>(R.id.bottomsheet)
            bottomSheet.visibility = View.VISIBLE

        } else {
            //set Image from Resource
            val resId = ContextCompat.getDrawable(mContext!!, R.drawable.map_located_inactive)
            if(resId!=null) {
                val ivProjectMenuFav = requireActivity().findViewById<ImageView>(R.id.ivProjectMenuFav)
                mUtils.glideSetupImage(resId, requestOptions, ivProjectMenuFav)
            }
            val tvNearby = requireActivity().findViewById<TextView>(R.id.tvNearby)
            tvNearby.setTextColor(ContextCompat.getColor(mContext!!, R.color.txt_nearby_inactive))
            val bottomSheet = mRootView!!.findViewById<LinearLayout>(R.id.bottomsheet)
            bottomSheet.visibility = View.GONE
        }

    }

    /**
     * Requests the project details for mProjectId. A successful reply goes to prepareData, which
     * sets up the map. An error only logs and shows the generic error dialog, so the map is not
     * requested from this path.
     */
    private fun fetchApi() {
        apiController.projectDetailMap(
            mProjectId!!,
            object: VolleyResponseCallback{
                override fun onResponseSuccess(response: JSONObject) {
                    mUtils.printLog(fragmentName,"response",response.toString())
                    prepareData(response)
                }
                override fun onResponseError(volleyError: VolleyError) {
                    mUtils.printLog(fragmentName,"volleyError",volleyError.toString())
                    callDissMissDialogFragment(mUtils.errorMessage())
                }
            })
    }

    /**
     * Shows a one-button alert with the given text. Setting this fragment as the target with
     * request code 1 lets the dialog report its OK button through dismissDialogBtnOkClick. When
     * fragmentManager is null, nothing is shown.
     */
    private fun callDissMissDialogFragment(validMessage:String){
        val showAlertDismisDialogFragment = ShowAlertDismisDialogFragment.Builder()
            .setAlertMessage(validMessage)
            .setButtonText(mUtils.getTextCurrentLanguage(mLanguageKey.button_ok))
            .build()
        showAlertDismisDialogFragment.setTargetFragment(this, 1)
        fragmentManager?.let { showAlertDismisDialogFragment.show(it,fragmentName) }
    }

    private fun prepareData(response: JSONObject){
        try {
            //Create Object on JSON
            val objHeader = response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeyheader()))
            // When the header does not report success, the else branch centres the map on 0.0, 0.0
            // and shows a message, but the map is still set up.
            if(mUtils.isResponseSuccess(objHeader)) {

                val objBody = response.optJSONObject(mUtils.keyLowerCase(mApiKey.getKeybody()))
                mLatitude = if(objBody.optString(mUtils.keyLowerCase(mApiKey.getLatitude())).equals("",true)) 0.0 else objBody.optString(mUtils.keyLowerCase(mApiKey.getLatitude())).toDouble()
                mLongtitude = if(objBody.optString(mUtils.keyLowerCase(mApiKey.getLongitude())).equals("",true)) 0.0 else objBody.optString(mUtils.keyLowerCase(mApiKey.getLongitude())).toDouble()
                // If this URL cannot be fetched or decoded, loadMarker leaves the marker with the
                // default icon.
                mPinUrl = objBody.optString(mUtils.keyLowerCase(mApiKey.getMapIcon()))
                mUtils.printLog(fragmentName,"mPinUrl",mPinUrl!!)

                // This key is read without keyLowerCase and with getString. If it is missing, a
                // JSONException jumps to the catch block, which shows an error and still sets up
                // the map.
                mPinName = objBody.getString(mApiKey.getKeyname())
                mUtils.printLog(fragmentName,"mPinName",mPinName!!)

            }else{
                mLatitude = 0.0
                mLongtitude = 0.0
                callDissMissDialogFragment("Not found Latitude & Longitude")
            }
            // setupMap runs only after the coordinates are stored, because onMapReady reads them
            // with !!.
            setupMap()
        } catch (e: JSONException) {
            e.printStackTrace()
            onProjectDataError()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            onProjectDataError()
        }
    }

    /**
     * Fills only the coordinates that are still null with 0.0, so a latitude parsed before a
     * failing longitude is kept. It then shows the error and still sets up the map, which gives
     * onMapReady non-null coordinates. Example: latitude "13.7" parses, longitude "x" fails, so
     * the map centres on 13.7, 0.0.
     */
    private fun onProjectDataError() {
        if (mLatitude == null) mLatitude = 0.0
        if (mLongtitude == null) mLongtitude = 0.0
        callDissMissDialogFragment(mUtils.errorMessage())
        setupMap()
    }

    /**
     * Stores the map and checks location permission. When neither fine nor coarse is granted, it
     * asks the activity with ProjectDetailMapActivity.accessLocation. The my-location layer is
     * turned on only when at least one is already granted, since turning it on without permission
     * throws SecurityException.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        //Check Permision
        if (ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),ProjectDetailMapActivity.accessLocation
            )
        } else {
            mMap!!.isMyLocationEnabled = true
        }

        // Created before myLocation, which writes into it through !!.
        mLocation = Location(mLocationProvider)
        myLocation(mLatitude!!,mLongtitude!!,mMap!!,mZoom)

        // Each category button runs the same steps: empty the list, clear the map (which also
        // removes the project pin), redraw the pin and camera through myLocation, search its own
        // type, and expand the sheet. The buttons are wired only here, so they do nothing until
        // the map is ready.
        mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clearModelAndAdapter()
                mMap!!.clear()
                myLocation(mLatitude!!,mLongtitude!!,mMap!!,mZoom)
                getNearbyPlace(mPlaceTypeSubway)
                autoScrollUpNearbyList()
            }
        })
        mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clearModelAndAdapter()
                mMap!!.clear()
                myLocation(mLatitude!!,mLongtitude!!,mMap!!,mZoom)
                getNearbyPlace(mPlaceTypeDepartmentStore)
                autoScrollUpNearbyList()
            }
        })
        mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clearModelAndAdapter()
                mMap!!.clear()
                myLocation(mLatitude!!,mLongtitude!!,mMap!!,mZoom)
                getNearbyPlace(mPlaceTypeFood)
                autoScrollUpNearbyList()
            }
        })
        mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                clearModelAndAdapter()
                mMap!!.clear()
                myLocation(mLatitude!!,mLongtitude!!,mMap!!,mZoom)
                getNearbyPlace(mplaceTypeSchool)
                autoScrollUpNearbyList()
            }
        })
    }

    /**
     * Expanding the sheet brings the list of new results into view.
     */
    private fun autoScrollUpNearbyList(){
        behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Empties the rows and refreshes the adapter. It runs before each search and in onResume.
     */
    private fun clearModelAndAdapter(){
        nearbyListModels.clear()
        nearbyPlaceAdapter!!.notifyDataSetChanged()
    }

    /**
     * Copies the coordinates through mLocation into mLatLng before calling loadMarker, because the
     * marker is later built from mLatLng on the UI thread. It also registers the marker click and
     * info-window handlers again and animates the camera to the point at the given zoom with tilt
     * 80. The mMap parameter shadows the field.
     */
    private fun myLocation(latitude:Double,longitude:Double,mMap:GoogleMap,zoom:Float) {
//        Initial Position Google Map
        mLocation!!.setLatitude(latitude)
        mLocation!!.setLongitude(longitude)
        mLatLng = LatLng(mLocation!!.getLatitude(), mLocation!!.getLongitude())
        loadMarker(mPinUrl)
        mMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                mUtils.printLog(fragmentName,"onMarkerClick: marker show",marker.isInfoWindowShown.toString())
                //set status of map

                if (!marker.isInfoWindowShown) {
                    val behavior = this@ProjectDetailMapFragment.behavior!!
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }

                return false
            }
        })
        mMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Because this returns a view, the map uses it as the whole window and does not call
            // getInfoContents. The title font is loaded from assets on every call.
            override fun getInfoWindow(marker: Marker): View? { // Getting view from the layout file custom_map_info_window
                val v = LayoutInflater.from(mContext).inflate(R.layout.custom_map_info_window, null)

                // Getting reference to the TextView to set the marker title
                val tvTitle = v.findViewById<TextView>(R.id.custom_infowindow_project_title)
                tvTitle.setTypeface(Typeface.createFromAsset(resources.assets, "fonts/cpn_regular.ttf"))
                tvTitle.text = marker.title
                tvTitle.setTextColor(ContextCompat.getColor(mContext!!, R.color.txt_default))
                tvTitle.setPadding(8,8,8,8)
                tvTitle.setBackgroundColor(ContextCompat.getColor(mContext!!,android.R.color.white))

                return v
            }

            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        })
        mMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(mLatLng).zoom(zoom).tilt(80f).build()
            )
        )
        setupMapUI(mMap)
    }

    /**
     * Downloads the pin image on a new thread, because Android refuses network access on the main
     * thread. The marker is then added on the UI thread, where map objects must be changed. A
     * malformed URL, a failed connection or undecodable data leaves bitmap null, and the marker
     * keeps the default icon. If the fragment has no activity by then, no marker is added.
     */
    private fun loadMarker(pinUrl:String?){
        Thread(object : Runnable {
            override fun run() {
                var url: URL? = null
                try {
                    url = URL(pinUrl)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
                var bitmap: Bitmap? = null
                try {
                    // use closes the input stream once decoding ends, whether or not decoding
                    // succeeds.
                    bitmap = url?.openConnection()?.getInputStream()?.use { BitmapFactory.decodeStream(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                activity?.runOnUiThread(
                    object : Runnable {
                        override fun run() {
                            // Creating a marker
                            val markerOptions = MarkerOptions()

                            // Setting the position for the marker
                            markerOptions.position(mLatLng!!)

                            // Setting the title for the marker.
                            // This will be displayed on taping the marker
                            markerOptions.title(mPinName)
                            bitmap?.let { markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it)) }

                            // Placing a marker on the project position
                            marker = mMap!!.addMarker(markerOptions)
                            mUtils.printLog(fragmentName,"myLocation: map info windows is shown",marker!!.isInfoWindowShown.toString())

                        }
                    }
                )
            }
        }).start()

    }

    /**
     * Turns on the compass and zoom buttons. Tilt gestures are turned off, so the user cannot
     * change the tilt set by the camera animation.
     */
    private fun setupMapUI(mMap:GoogleMap?){
        val uiSettings = mMap!!.getUiSettings()
        uiSettings.setCompassEnabled(true)
        uiSettings.setTiltGesturesEnabled(false)
        uiSettings.setZoomControlsEnabled(true)
    }

    /**
     * Marks the category as active, builds the request URL around the project coordinates, and
     * starts a GetNearbyPlacesData task with the map and that URL. The callback reads task when it
     * runs and compares it with getNearbyPlacesData. Example: tap transport, then tap food before
     * transport returns. The field now holds the food task, so the transport result is dropped.
     */
    private fun getNearbyPlace(placeType:String) {
        setupNearbyBackgroundColor(placeType)
        val googlePlacesUrl = getUrl(mLatitude!!, mLongtitude!!, placeType)
        var task: GetNearbyPlacesData? = null
        task = GetNearbyPlacesData(placeType,mLatLng!!,object : OnTaskComplete{
            override fun onTaskCompleted(result: String) {
                // Only the most recent search fills the list
                if (getNearbyPlacesData === task) parseNearbyData(result)
            }
        })
        getNearbyPlacesData = task
        getNearbyPlacesData!!.execute(mMap, googlePlacesUrl)
    }

    /**
     * Matching ignores case. Any type other than school, subway station or department store falls
     * through to the food icons. Example: "food" → setupCutleryIcon.
     */
    private fun setupNearbyBackgroundColor(placeType: String){
        if(placeType.equals(mplaceTypeSchool,true)){
            setupCollegeIcon()
        }else if(placeType.equals(mPlaceTypeSubway,true)){
            setupTransportIcon()
        }else if(placeType.equals(mPlaceTypeDepartmentStore,true)){
            setupCartIcon()
        }else{
            setupCutleryIcon()
        }
    }

    /**
     * Gives the transport button the active drawable and background, and gives the other three
     * buttons the inactive ones. A null drawable leaves that button's image unchanged, but its
     * background is still set. The three sibling methods follow the same pattern, so adding a
     * category means updating all four.
     */
    private fun setupTransportIcon(){
        //set Icon Transport
        val imgTransport = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_ttransportation_active)
        if(imgTransport!=null) {
            val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
            mUtils.glideSetupView(imgTransport, ivBsNearbyTransport)
        }
        //set Icon Cart
        val imgCart = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_cart_inactive)
        if(imgCart!=null) {
            val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
            mUtils.glideSetupView(imgCart, ivBsNearbyCart)
        }
        //set Icon College
        val imgCollage = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_college_inactive)
        if(imgCollage!=null) {
            val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
            mUtils.glideSetupView(imgCollage, ivBsNearbyCollege)
        }
        //set Icon Foods
        val imgFood = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_food_inactive)
        if(imgFood!=null) {
            val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
            mUtils.glideSetupView(imgFood, ivBsNearbyCutlery)
        }
        val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
        ivBsNearbyTransport.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_active))
        val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
        ivBsNearbyCart.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
        ivBsNearbyCollege.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
        ivBsNearbyCutlery.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
    }

    /**
     * Same pattern as setupTransportIcon, with the cart button active.
     */
    private fun setupCartIcon(){
        //set Icon Transport
        val imgTransport = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_transportation_inactive)
        if(imgTransport!=null) {
            val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
            mUtils.glideSetupView(imgTransport, ivBsNearbyTransport)
        }
        //set Icon Cart
        val imgCart = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_cart_active)
        if(imgCart!=null) {
            val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
            mUtils.glideSetupView(imgCart, ivBsNearbyCart)
        }
        //set Icon College
        val imgCollage = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_college_inactive)
        if(imgCollage!=null) {
            val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
            mUtils.glideSetupView(imgCollage, ivBsNearbyCollege)
        }
        //set Icon Foods
        val imgFood = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_food_inactive)
        if(imgFood!=null) {
            val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
            mUtils.glideSetupView(imgFood, ivBsNearbyCutlery)
        }
        val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
        ivBsNearbyTransport.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
        ivBsNearbyCart.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_active))
        val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
        ivBsNearbyCollege.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
        ivBsNearbyCutlery.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
    }

    /**
     * Same pattern as setupTransportIcon, with the college button active.
     */
    private fun setupCollegeIcon(){
        //set Icon Transport
        val imgTransport = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_transportation_inactive)
        if(imgTransport!=null) {
            val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
            mUtils.glideSetupView(imgTransport, ivBsNearbyTransport)
        }
        //set Icon Cart
        val imgCart = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_cart_inactive)
        if(imgCart!=null) {
            val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
            mUtils.glideSetupView(imgCart, ivBsNearbyCart)
        }
        //set Icon College
        val imgCollage = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_college_active)
        if(imgCollage!=null) {
            val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
            mUtils.glideSetupView(imgCollage, ivBsNearbyCollege)
        }
        //set Icon Foods
        val imgFood = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_food_inactive)
        if(imgFood!=null) {
            val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
            mUtils.glideSetupView(imgFood, ivBsNearbyCutlery)
        }
        val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
        ivBsNearbyTransport.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
        ivBsNearbyCart.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
        ivBsNearbyCollege.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_active))
        val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
        ivBsNearbyCutlery.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
    }

    /**
     * Same pattern as setupTransportIcon, with the food button active; it is also the fallback for
     * unknown types.
     */
    private fun setupCutleryIcon(){
        //set Icon Transport
        val imgTransport = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_transportation_inactive)
        if(imgTransport!=null) {
            val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
            mUtils.glideSetupView(imgTransport, ivBsNearbyTransport)
        }
        //set Icon Cart
        val imgCart = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_cart_inactive)
        if(imgCart!=null) {
            val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
            mUtils.glideSetupView(imgCart, ivBsNearbyCart)
        }
        //set Icon College
        val imgCollage = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_college_inactive)
        if(imgCollage!=null) {
            val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
            mUtils.glideSetupView(imgCollage, ivBsNearbyCollege)
        }
        //set Icon Foods
        val imgFood = ContextCompat.getDrawable(mContext!!, R.drawable.nearby_food_active)
        if(imgFood!=null) {
            val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
            mUtils.glideSetupView(imgFood, ivBsNearbyCutlery)
        }
        val ivBsNearbyTransport = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyTransport)
        ivBsNearbyTransport.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCart = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCart)
        ivBsNearbyCart.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCollege = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCollege)
        ivBsNearbyCollege.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_inactive))
        val ivBsNearbyCutlery = mRootView!!.findViewById<ImageView>(R.id.ivBsNearbyCutlery)
        ivBsNearbyCutlery.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.bg_nearby_active))
    }

    /**
     * Parses the raw search result with DataParser, keeps the list, and appends its rows to the
     * list.
     */
    private fun parseNearbyData(result:String){
        val parser = DataParser()
        nearbyPlaceList = parser.parse(result)
        setupNearbyDataModel(nearbyPlaceList!!)

    }

    /**
     * For each place, parses lat and lng as doubles, computes the whole-kilometre distance from
     * mLatLng and appends a row. A missing or non-numeric coordinate throws and stops the loop.
     * Rows are only appended, so callers clear the list before each search. The rows are then
     * sorted by ascending distance, and because sortWith is stable, equal distances keep their
     * arrival order.
     */
    private fun setupNearbyDataModel(nearbyPlacesList: List<HashMap<String, String>>){
        for (i in nearbyPlacesList.indices) {
            val nearbyListModel = NearbyListModel()
            val googlePlace = nearbyPlacesList[i]
            val placeLat = googlePlace["lat"]!!.toDouble()
            val placeLng = googlePlace["lng"]!!.toDouble()
            val placeName = googlePlace["place_name"]
            val nearByLatLng = LatLng(placeLat, placeLng)
            val distance = calculationByDistance(mLatLng, nearByLatLng)
            mUtils.printLog(fragmentName,"distance",distance.toString())
            // The distance is already a whole number, so toInt only changes its type. Example: 3.0
            // → 3.
            val intDistance = distance.toInt()
            mUtils.printLog(fragmentName,"intDistance",intDistance.toString())

            nearbyListModel.setNearbyPlaceName(placeName)
            nearbyListModel.setNearbyPlaceKm(intDistance)
            nearbyListModels.add(nearbyListModel)
        }
        nearbyListModels.sortWith { i1, i2 ->
            Integer.compare(
                i1.getNearbyPlaceKm(),
                i2.getNearbyPlaceKm()
            )
        }
        nearbyPlaceAdapter!!.notifyDataSetChanged()
    }

    /**
     * Haversine distance on a sphere of radius 6371 km, rounded to whole kilometres.
     * DecimalFormat("####") keeps no decimals and rounds half-even by default, and the result is
     * parsed back to an Integer. Example: two points 0.01° of latitude apart → dLat ≈ 1.745e-4
     * rad, a ≈ 7.615e-9, c ≈ 1.745e-4, 6371·c ≈ 1.112 km → 1.0. At 0.004° apart, about 0.445 km →
     * 0.0. StartP must not be null.
     */
    fun calculationByDistance(StartP: LatLng?, EndP: LatLng): Double {
        val radius = 6371// radius of earth in Km
        val lat1 = StartP!!.latitude
        val lat2 = EndP.latitude
        val lon1 = StartP.longitude
        val lon2 = EndP.longitude
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c = 2 * Math.asin(Math.sqrt(a))
        val valueResult = radius * c
        val km = valueResult / 1
        val newFormat = DecimalFormat("####")
        val kmInDec = Integer.valueOf(newFormat.format(km))
        return kmInDec.toDouble()
    }

    /**
     * Builds the nearby-search query after the apiController base path. Example: latitude 13.75,
     * longitude 100.5, type school →
     * "?location=13.75,100.5&radius=10000&type=school&sensor=true&key=…". The key comes from the
     * google_map_api_key string resource.
     */
    private fun getUrl(latitude: Double, longitude: Double, nearbyPlace: String): String {
        val googlePlacesUrl = StringBuilder(apiController.mApi.nearbySearch + "?")
        googlePlacesUrl.append("location=").append(latitude).append(",").append(longitude)
        googlePlacesUrl.append("&radius=").append(pRadius)
        googlePlacesUrl.append("&type=").append(nearbyPlace)
        googlePlacesUrl.append("&sensor=true")
        googlePlacesUrl.append("&key=" + resources.getString(R.string.google_map_api_key))
        // The API key is left out of the log
        mUtils.printLog(fragmentName, "getUrl: googlePlacesUrl.toString", googlePlacesUrl.toString().substringBefore("&key="))
        return googlePlacesUrl.toString()
    }

    /**
     * Asks for fine and coarse location in two separate requests, both with request code 0,
     * through the fragment's own requestPermissions. Each request is made only if that permission
     * is currently denied.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //check for runtime permissions
        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                0
            )
        }
        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                0
            )
        }
    }

    /**
     * When a result comes back and at least one location permission is granted, this requests the
     * map again; otherwise it does nothing. setupMap leads to onMapReady, so mLatitude and
     * mLongtitude must already be set when this runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        setupMap()
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    /**
     * Empties the nearby list once a map exists, so rows from before the pause are not shown;
     * onPause has already cleared the map's markers.
     */
    override fun onResume() {
        super.onResume()
        if (mMap != null) {
            clearModelAndAdapter()
        }
    }

    /**
     * Clears every marker and resets the show-nearby flag to false, so the sheet starts hidden the
     * next time setupMapItemView runs.
     */
    override fun onPause() {
        super.onPause()
        if (mMap != null) {
            mMap!!.clear()
        }

        preferences.setShowMapNearby(false)
    }

    /**
     * Parses a result into nearbyPlaceList without touching nearbyListModels or the adapter.
     * getNearbyPlace gives its task a separate callback, and that callback is the one that fills
     * the list.
     */
    override fun onTaskCompleted(result: String) {
        val parser = DataParser()
        nearbyPlaceList = parser.parse(result)
    }

    /**
     * The alert dialog calls this through the target-fragment link when OK is pressed; the body is
     * empty, so nothing more happens here.
     */
    override fun dismissDialogBtnOkClick() {
    }

    companion object{
        /**
         * One ApplicationKey shared by newInstance and init, so both use the same argument key.
         */
        private val mApplicationKey = ApplicationKey()

        /**
         * Builds a fragment whose arguments hold projectId under the key that init reads.
         */
        fun newInstance(projectId:String) =
            ProjectDetailMapFragment().apply {
                arguments = Bundle().apply {
                    putString(mApplicationKey.getProjectId(), projectId)
                }
            }
    }

}
