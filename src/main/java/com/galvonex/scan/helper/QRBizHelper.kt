package com.galvonex.scan.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import common.ToastUtils
import com.galvonex.web.ui.LightAppUIHelper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.google.zxing.qrcode.QRCodeWriter
import qrcode.QrCallback
import qrcode.QrCodeCallback
import qrcode.QrResult

/**
 * Finds QR codes in images (zxing) and acts on a code's text: a web address opens in the web
 * screen, any other text is shown.
 */
class QRBizHelper {
    companion object {
        private var external = false

        /**
         * external: the next result comes from an image outside the scanner, so the screen that
         * asked stays open; otherwise (the scanner) it closes once the result is handled.
         */
        @JvmStatic
        fun prepare(activity: Activity, external: Boolean) {
            this.external = external
        }

        /**
         * Makes the QR code of the text, width by height, with the logo (if any) in its middle, on a
         * background thread; the callback hears it on the main thread.
         */
        fun createQrCode(context: Context, width: Int, height: Int, text: String, logo: Bitmap?, callback: QrCodeCallback) {
            Thread {
                val main = Handler(Looper.getMainLooper())
                try {
                    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
                    val code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    for (x in 0 until width) for (y in 0 until height) {
                        code.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                    }
                    logo?.let {
                        val side = width / 5
                        Canvas(code).drawBitmap(it, null, Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2), null)
                    }
                    main.post { callback.onSuccess(code) }
                } catch (e: Exception) {
                    main.post { callback.onFailure(e) }
                }
            }.start()
        }

        /** Decodes the bitmap, or else the image file, on a background thread. */
        fun decode(context: Context, bitmap: Bitmap?, path: String?, callback: QrCallback) {
            Thread {
                val image = bitmap ?: path?.let { BitmapFactory.decodeFile(it) }
                val texts = image?.let { find(it) } ?: emptyArray()
                if (texts.isNotEmpty()) {
                    Handler(Looper.getMainLooper()).post { callback.onDecoded(QrResult(texts)) }
                } else {
                    Handler(Looper.getMainLooper()).post { callback.onNotFound() }
                }
            }.start()
        }

        private fun find(image: Bitmap): Array<String> {
            val pixels = IntArray(image.width * image.height)
            image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
            val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, pixels)))
            return try {
                QRCodeMultiReader().decodeMultiple(binary).map { it.text }.toTypedArray()
            } catch (e: NotFoundException) {
                emptyArray()
            }
        }

        fun handleResult(activity: Activity, text: String, from: String) {
            if (text.startsWith("http://", ignoreCase = true) || text.startsWith("https://", ignoreCase = true)) {
                LightAppUIHelper.goToUrl(activity, text)
            } else {
                ToastUtils.showToastText(text)
            }
            if (!external) {
                activity.finish()
            }
            external = false
        }
    }
}
