package com.galvonex.scan.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import common.ToastUtils
import com.galvonex.web.ui.LightAppUIHelper
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import qrcode.QrCallback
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

        /** Decodes the bitmap, or else the image file, on a background thread. */
        fun decode(context: Context, bitmap: Bitmap?, path: String?, callback: QrCallback) {
            Thread {
                val image = bitmap ?: path?.let { BitmapFactory.decodeFile(it) }
                val texts = image?.let { find(it) } ?: emptyArray()
                if (texts.isNotEmpty()) {
                    Handler(Looper.getMainLooper()).post { callback.onDecoded(QrResult(texts)) }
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
            if (text.startsWith("http://") || text.startsWith("https://")) {
                LightAppUIHelper.goToUrl(activity, text)
            } else {
                ToastUtils.showToastText(text)
            }
            if (!external) {
                activity.finish()
            }
        }
    }
}
