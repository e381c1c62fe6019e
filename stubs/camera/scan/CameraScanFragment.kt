package camera.scan

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Stand-in for the device camera's QR scanner (camera.scan is not served here). Its preview is a
 * plain dark view; a camera frame is handed to it as a Bitmap through [onFrame], which decodes it
 * with zxing and, while decoding is enabled, reports the text to the callback.
 */
class CameraScanFragment : Fragment() {

    interface ScanResultListener {
        fun onResult(code: String)
    }

    private var callback: ScanResultListener? = null
    private var decodeEnabled = true

    fun setCallback(callback: ScanResultListener) {
        this.callback = callback
    }

    fun setDecodeEnabled(enabled: Boolean) {
        decodeEnabled = enabled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(Color.DKGRAY) }

    /** One camera frame: a code found in it goes to the callback if decoding is enabled. */
    fun onFrame(frame: Bitmap) {
        if (!decodeEnabled) return
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val source = RGBLuminanceSource(frame.width, frame.height, pixels)
        val text = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            return
        }
        callback?.onResult(text)
    }
}
