/*
 * Handles Firebase Cloud Messaging events. A new token is stored in preferences with the device's
 * ANDROID_ID and registered through Utils.insertDeviceUser. Each incoming message becomes one
 * high-importance notification. The message's data map becomes a JSONObject whose "view" value
 * picks the activity to open and its extras, and the resulting Intent is wrapped in a
 * PendingIntent that runs when the notification is tapped. The Context comes from Contextor, so
 * Contextor.init must have run in this process before a message arrives.
 */
package com.solbezo.customerportal.configuration

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.solbezo.customerportal.R
import com.solbezo.customerportal.activity.FCMWebViewActivity
import com.solbezo.customerportal.activity.HotdealDetailActivity
import com.solbezo.customerportal.activity.InboxActivity
import com.solbezo.customerportal.activity.InvoiceBarcodeActivity
import com.solbezo.customerportal.activity.MyUnitContractDetailActivity
import com.solbezo.customerportal.activity.NewsDetailActivity
import com.solbezo.customerportal.activity.ProjectMenuActivity
import com.solbezo.customerportal.activity.UnitDetailActivity
import com.solbezo.customerportal.preferences
import com.solbezo.customerportal.util.ApiKey
import com.solbezo.customerportal.util.ApplicationKey
import com.solbezo.customerportal.util.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Fully qualified class name, used as the log tag for every printLog call.
     */
    private val TAG = javaClass.name
    private var mUtils = Utils()
    private var mApplicationKey = ApplicationKey()
    private var mApikey = ApiKey()
    private var mContext: Context? = null

    init {
        // Read when the service is constructed and may still be null here; newSendNotification
        // reads it again before using it.
        mContext = Contextor.instance.context
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        mUtils.printLog(TAG, "onNewToken", token)

        // The secure ANDROID_ID is stored as the device id that goes with the token.
        val android_id = Settings.Secure.getString(
            baseContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        mUtils.printLog(TAG, "uuid", android_id)
        sendRegistrationToServer(token, android_id)
    }

    private fun sendRegistrationToServer(token: String, android_id: String) {
        mUtils.printLog(TAG, "sendRegistrationToServer: token ", token)
        mUtils.printLog(TAG, "sendRegistrationToServer: android_id ", android_id)

        mUtils = Utils()

        preferences.deviceId = android_id
        preferences.firebaseToken = token


        // The !! throws if customerId is null; an empty id is replaced by "0" before registration.
        if (preferences.customerId!!.isEmpty()) {
            preferences.customerId = "0"
        }
        // Runs only after deviceId, firebaseToken and customerId have been written to preferences.
        mUtils.insertDeviceUser()

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        mUtils.printLog(TAG, "message type", remoteMessage.toString())
        mUtils.printLog(TAG, "message data", remoteMessage.data.toString())

        // Only the data payload drives both the routing and the notification text.
        val sendData: Map<String, String> = remoteMessage.data
        newSendNotification(sendData, remoteMessage)


    }

    private fun newSendNotification(
        mapData: Map<String, String>,
        remoteMessage: RemoteMessage
    ) {

        var intent: Intent? = null
        mUtils.printLog(TAG, "Map data", mapData.toString())
        // Each data entry becomes a string field, so a missing key reads as "" through optString.
        val obj = JSONObject(mapData as Map<*, *>)
        mUtils.printLog(TAG, "object", obj.toString())
        try {
            // A missing "body" throws here, skipping every branch, so the inbox fallback in the
            // catch below is used.
            mUtils.printLog(TAG, "object data", obj.getString("body"))

            // The "view" value is compared case-insensitively in order, and the first match wins;
            // any unmatched value falls through to the inbox branch.
            if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mApplicationKey.project, ignoreCase = true)
            ) {
                intent = Intent(this, ProjectMenuActivity::class.java)
                intent.putExtra(mApplicationKey.projectId, obj.optString("viewid"))
                intent.putExtra(mApplicationKey.project_type, obj.optString("viewtype"))

            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mUtils.keyLowerCase(mApplicationKey.unit), ignoreCase = true)
            ) {
                intent = Intent(this, UnitDetailActivity::class.java)
                // The Intent is assigned before getString, so a missing viewid throws with intent
                // already set, and the catch keeps this UnitDetailActivity intent without the id.
                intent.putExtra(mApplicationKey.unitId, obj.getString("viewid"))

            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mApplicationKey.unithotdeal, ignoreCase = true)
            ) {
                intent = Intent(this, HotdealDetailActivity::class.java)
                // As with the unit branch, a missing viewid leaves a HotdealDetailActivity intent
                // with no project id.
                intent.putExtra(mApplicationKey.projectId, obj.getString("viewid"))

            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mApplicationKey.questionnaire, ignoreCase = true)
            ) {
                intent = Intent(this, FCMWebViewActivity::class.java)
                intent.putExtra(mApplicationKey.questionUrl, obj.optString(mUtils.keyLowerCase(mApikey.url)))
                intent.putExtra(mApplicationKey.tabName, obj.optString(mUtils.keyLowerCase(mApikey.keymessage)))
                intent.putExtra(mApplicationKey.fromFCM, true)
            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mApplicationKey.contract, ignoreCase = true)
            ) {
                intent = Intent(this, MyUnitContractDetailActivity::class.java)
                // The contract id is passed through preferences rather than as an extra, and it is
                // read from the url key.
                preferences.contractId = obj.optString(mUtils.keyLowerCase(mApikey.url))
            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mApplicationKey.invoice, ignoreCase = true)
            ) {
                intent = Intent(this, InvoiceBarcodeActivity::class.java)
                intent.putExtra(mApplicationKey.barcode, obj.optString(mUtils.keyLowerCase(mApikey.url)))
            } else if (obj.optString(mUtils.keyLowerCase("view"))
                    .equals(mUtils.keyLowerCase(mApplicationKey.news), ignoreCase = true)
            ) {
                intent = Intent(this, NewsDetailActivity::class.java)
                intent.putExtra(mApplicationKey.newsId, obj.optString(mUtils.keyLowerCase("viewid")))
            } else if (obj.optString(mUtils.keyLowerCase("view")).equals("", ignoreCase = true) && obj.optString("url").length > 0) {
                intent = Intent(this, FCMWebViewActivity::class.java)
                intent.putExtra(mApplicationKey.questionUrl, obj.optString(mUtils.keyLowerCase(mApikey.url)))
                intent.putExtra(mApplicationKey.tabName, obj.optString(mUtils.keyLowerCase(mApikey.keymessage)))
                intent.putExtra(mApplicationKey.fromFCM, true)
            } else {
                intent = Intent(this, InboxActivity::class.java)
                intent.putExtra(mApplicationKey.fromNoti, true)
                // A missing message key throws after the Intent is built, so the inbox opens with
                // only the fromNoti flag.
                intent.putExtra(mApplicationKey.notiTitle, obj.getString("message"))
                intent.putExtra(mApplicationKey.notiBody, obj.getString("body"))

            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Intent is null only when an exception came before any branch ran, such as the
            // missing-body case.
            if (intent == null) {
                intent = Intent(this, InboxActivity::class.java)
            }
        }

        // Read again here because the value captured at construction may have been null; the !!
        // below throws if Contextor is still uninitialised.
        mContext = Contextor.instance.context

        val context: Context? = mContext
        val channelId = context!!.resources.getString(R.string.default_notification_channel_id)
        // Android vibration pattern: no delay, then 1000 ms on, 500 ms off and 1000 ms on.
        val patern = longArrayOf(0, 1000, 500, 1000)
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; creating a channel that already exists does not
        // change its importance, lights or vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                channelId, channelId,
                NotificationManager.IMPORTANCE_HIGH
            )

            mChannel.description = ""
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.vibrationPattern = patern
            mChannel.enableVibration(true)
            notificationManager.createNotificationChannel(mChannel)
        }
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so the newest message's
        // extras replace those in any earlier PendingIntent, and FLAG_ONE_SHOT lets it fire only
        // once.
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )


        // channelId is a non-null String, so the builder is always created.
        val notificationBuilder = channelId?.let { NotificationCompat.Builder(this, it) }
        notificationBuilder?.let {
            try {
                // A missing message or body key leaves that text empty; the other setters,
                // including the content intent, still apply.
                it.setAutoCancel(true)
                    .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                    .setContentTitle(obj.optString(mUtils.keyLowerCase(mApikey.keymessage)))
                    .setContentText(obj.optString(mUtils.keyLowerCase(mApikey.keybody)))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }

        // The notification is posted with the fixed id 1000, so each new message replaces the one
        // already shown instead of stacking.
        val notification = notificationBuilder?.build()


        /*to post a notification*/
        notification?.let { notificationManager.notify(1000, it) }
    }




}
