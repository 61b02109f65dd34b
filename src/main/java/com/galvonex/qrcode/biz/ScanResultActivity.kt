/*
 * Displays a scanned code's text in a scrollable view and lets the user copy it to the clipboard.
 * Callers go through start(), which stores the text under the INTENT_RESULT extra that onCreate
 * reads back. The title comes from the setupTitleBar override.
 */
package com.galvonex.qrcode.biz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import app.util.ext.setOnShakeClickListener
import com.ten.cyzj.R
import common.ResourceUtils
import common.ToastUtils
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.qrcode.biz.databinding.ScanActResultBinding

class ScanResultActivity : SwipeBackActivity() {

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTopTitle(R.string.qrcode_result_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ScanActResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(this)
        // Lets long results scroll inside the text view instead of being cut off.
        binding.qrcodeActResultText.movementMethod = ScrollingMovementMethod.getInstance()
        // If the extra is absent, the text stays as the layout set it and this code attaches no
        // copy listener.
        intent.getStringExtra("INTENT_RESULT")?.let { result ->
            binding.qrcodeActResultText.text = result
            binding.qrcodeActResultCopy.setOnShakeClickListener {
                ResourceUtils.copyToClipboard(this, result)
                ToastUtils.showToast(R.string.qrcode_copy_done)
            }
        }
    }

    companion object {
        /**
         * The extra key must match the one onCreate reads.
         */
        fun start(activity: Activity, result: String) {
            val intent = Intent(activity, ScanResultActivity::class.java).apply {
                putExtra("INTENT_RESULT", result)
            }
            activity.startActivity(intent)
        }
    }
}
