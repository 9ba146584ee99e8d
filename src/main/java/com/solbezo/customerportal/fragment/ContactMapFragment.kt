/*
 * Displays one contact's location as a titled marker on a Google map hosted in a child
 * SupportMapFragment. newInstance stores the name and coordinates in the fragment arguments under
 * ApiKey keys. onCreate then sets mContext, and onCreateView reads the arguments, sets the toolbar
 * title and requests the map asynchronously. onMapReady places the marker and camera, so mContext
 * and the coordinates must be filled before it runs. The my-location layer is switched on only
 * once fine or coarse location permission is granted; onActivityResult checks this again.
 */
package com.solbezo.customerportal.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.ContactMapActivity
import com.solbezo.customerportal.configuration.Contextor
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.LanguageKey
import com.solbezo.customerportal.util.Utils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class ContactMapFragment :  Fragment() , OnMapReadyCallback {
    private val fragmentName: String = javaClass.name
    private val apiKey: ApiKey = ApiKey()
    private var mUtils: Utils = Utils()
    private var mLanguageKey: LanguageKey = LanguageKey()
    private var mContext: Context? = null;

    private var mMap: GoogleMap? = null
    /**
     * Marker title, taken from the contact-name argument; it stays null when the arguments hold no
     * name.
     */
    private var mMarker : String? = null
    private var mLatLng: LatLng? = null
    /**
     * Filled from the arguments in initInstances; a missing key yields Bundle's default of 0.0.
     * onMapReady unwraps both with !!, so they must be set before the map is ready.
     */
    internal var mLatitude: Double? = null
    internal var mLongtitude: Double? = null

    private var mRootView: View? = null

    /**
     * Zoom level passed to newLatLngZoom when the camera is centred on the contact.
     */
    internal var mZoom: Float = 15f

    override fun onMapReady(map: GoogleMap) {
        this.mMap = map

        // The condition is true only when both permissions are denied; either grant alone is
        // enough to show the device location.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // This uses the host activity's request code. Because the request goes through the
            // activity, the grant result is delivered to that activity rather than to this
            // fragment.
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), ContactMapActivity.accessLocation
            )
        } else {
            mMap!!.isMyLocationEnabled = true
        }

        // Because getInfoWindow always returns a view, the map uses it as the whole info window
        // and never asks for getInfoContents.
        mMap!!.setInfoWindowAdapter(object : InfoWindowAdapter {
            override fun getInfoWindow(arg0: Marker): View {

                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.custom_map_info_window, null)

                // The font is loaded from assets again each time a marker's window is shown.
                view.findViewById<TextView>(R.id.custom_infowindow_project_title).typeface = Typeface.createFromAsset(getResources().getAssets(),"fonts/cpn_regular.ttf");

                view.findViewById<TextView>(R.id.custom_infowindow_project_title).text = arg0.title

                view.findViewById<TextView>(R.id.custom_infowindow_project_title).setTextColor(ContextCompat.getColor(mContext!!,R.color.txt_default))


                view.findViewById<TextView>(R.id.custom_infowindow_project_title).setPadding(8,8,8,8)

                view.findViewById<TextView>(R.id.custom_infowindow_project_title).setBackgroundColor(ContextCompat.getColor(mContext!!,android.R.color.white))


                return view
            }

            override fun getInfoContents(arg0: Marker): View? {
                return null
            }

        })

        // The marker title falls back to whatever mMarker holds. moveCamera jumps straight to the
        // position without animation, centring the contact at mZoom.
        this.mLatLng = LatLng(mLatitude!!, mLongtitude!!)
        mMap!!.addMarker(MarkerOptions().position(this.mLatLng!!).title(mMarker))
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(this.mLatLng, mZoom))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext must be set here because the map and info-window code later dereference it.
        init(savedInstanceState)

        savedInstanceState?.let{
            this.onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = inflater.inflate(R.layout.fragment_contact_map, container, false)
        initInstances(view!!,savedInstanceState)
        return view
    }
    companion object {
        private var mApiKey: ApiKey = ApiKey()
        /**
         * Usage example: newInstance("Office", 13.7, 100.5) yields a fragment whose arguments hold
         * those three values for initInstances to read back.
         */
        fun newInstance(contactName: String,contactLat: Double,contactLng: Double) = ContactMapFragment().apply {
            val args = Bundle().apply {
                putString(mApiKey.contactName, contactName)
                putDouble(mApiKey.contactLat, contactLat)
                putDouble(mApiKey.contactLng, contactLng)
            }
            arguments = args
        }
    }
    private fun init(savedInstanceState: Bundle?) {
        // The context comes from the Contextor singleton rather than from the host activity.
        mContext =  Contextor.getInstance().getContext()
    }

    private fun initInstances(rootView: View,savedInstanceState: Bundle?) {
        this.mRootView = rootView
        // Without arguments the fields keep their previous values, which start as null.
        if(arguments!=null){
            mMarker = arguments!!.getString(apiKey.contactName)
            mLatitude = arguments!!.getDouble(apiKey.contactLat)
            mLongtitude = arguments!!.getDouble(apiKey.contactLng)
        }
        // The title view lives in the host activity's toolbar, not in this fragment's layout, so
        // it is looked up through requireActivity.
        requireActivity().findViewById<TextView>(R.id.tvToolbarLogin).text = mUtils.getTextCurrentLanguage(mLanguageKey.deald_title_map)
        setupMap()

    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {}

    /**
     * When the host returns from another screen, permissions are rechecked. The safe call skips
     * enabling location if the map has not arrived yet.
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
        mMap?.isMyLocationEnabled = true
    }

    /**
     * R.id.map must be a SupportMapFragment inside fragment_contact_map. getMapAsync later calls
     * onMapReady on this fragment.
     */
    private fun setupMap() {
        val manager = childFragmentManager
        val mapFragment =
            manager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

}
