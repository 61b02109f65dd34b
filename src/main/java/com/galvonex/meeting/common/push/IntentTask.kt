package com.galvonex.meeting.common.push

import android.content.Intent
import appcontext.AppContextHolder

/**
 * A delayed task that opens its intent when it runs (a meeting notification's screen).
 */
open class IntentTask(private val intent: Intent?) : Runnable {

    override fun run() {
        intent?.let { AppContextHolder.getContext().startActivity(it) }
    }

    fun getIntent(): Intent? = intent
}
