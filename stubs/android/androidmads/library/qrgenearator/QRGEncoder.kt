// Stand-in for QRGEncoder of androidmads' QRGenerator library, which no reachable registry serves.
// Written from the app's call (TabQRCodeFragment): encodes the text as a QR code with ZXing, through
// journeyapps' BarcodeEncoder (both served).
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.journeyapps.barcodescanner.BarcodeEncoder

/** [type] "TEXT_TYPE" (the only one the app uses) encodes [data] as it is; [bundle] is not read for it. */
class QRGEncoder(private val data: String?, bundle: Bundle?, type: String, private val dimension: Int) {

    /** A [dimension] x [dimension] bitmap of the QR code; throws com.google.zxing.WriterException. */
    fun encodeAsBitmap(): Bitmap? =
        BarcodeEncoder().encodeBitmap(data, BarcodeFormat.QR_CODE, dimension, dimension,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
}
