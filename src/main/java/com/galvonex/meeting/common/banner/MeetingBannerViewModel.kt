/*
 * Exposes meeting banners posted on the event bus through a live data, and asks
 * MeetingRefreshManager to reload them when content may be stale. Two triggers mark a refresh as
 * pending: any activity in the app resuming, and the network going from unavailable to available.
 * checkAndRefreshBanner then issues the refresh only while the page is resumed, not hidden and
 * online, and clears the flag so each pending request yields one refresh. Lifecycle resume and
 * unhiding only re-run the check, so they flush a pending request but never create one. The
 * registrations made in init are undone in onCleared.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import common.EventBus
import common.ResourceUtils

import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ActivityTracker
import com.galvonex.vm.AndroidLifecycleViewModel

import meetingbanner.IMeetingBanner

import logging.Logger

import app.meeting.MeetingRefreshManager

class MeetingBannerViewModel(application: Application) : AndroidLifecycleViewModel(application) {
    companion object {
        fun obtain(fragment: Fragment): MeetingBannerViewModel {
            return AndroidLifecycleViewModel.get(fragment, MeetingBannerViewModel::class.java)
        }
    }

    /**
     * Set only by activity resume or network recovery and cleared only when a refresh is issued,
     * so a request raised while hidden or offline waits for a later check.
     */
    private var needsRefresh = false

    private var hidden = false

    /**
     * Fires for any activity the tracker reports, not just this page's host; pauses are ignored
     * because the lifecycle observer tracks this page's own pause.
     */
    private val activityCallback = object : ActivityTracker.ActivityListener {
        override fun onActivityResumed(activity: Activity) {
            needsRefresh = true
            checkAndRefreshBanner()
        }

        override fun onActivityPaused(activity: Activity) {}
    }

    private val networkReceiver = NetworkChangeReceiver()

    /**
     * Starts true so a check made before the first lifecycle event is not blocked by this gate.
     */
    private var resumed = true

    private val bannerLiveData = ThreadMutableLiveData<IMeetingBanner>()

    init {
        EventBus.register(this)
        ActivityTracker.getInstance().addListener(activityCallback)
        // A failed registration is printed and swallowed so construction still succeeds; the
        // receiver's available value then keeps its initial snapshot.
        try {
            getApplication<Application>().registerReceiver(
                networkReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Refreshes only when a refresh is pending, the page is visible and the network is up.
    private fun checkAndRefreshBanner() {
        if (needsRefresh && resumed && !hidden && networkReceiver.available) {
            // Cleared before calling refresh so a re-entrant check cannot issue a second refresh
            // for the same request.
            needsRefresh = false
            Logger.e("MeetingBannerViewModel", "checkAndRefreshBanner : ")
            MeetingRefreshManager.getInstance().refresh()
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.unregister(this)
        ActivityTracker.getInstance().removeListener(activityCallback)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as when registration in init failed; catching it keeps onCleared from
        // crashing.
        try {
            getApplication<Application>().unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Otto delivers each posted IMeetingBanner here; the newest banner simply replaces the live
     * data value.
     */
    @Subscribe
    fun onMeetingBannerEvent(iMeetingBanner: IMeetingBanner) {
        Logger.e(
            "MeetingBannerViewModel",
            "onMeetingBannerEvent : ${iMeetingBanner.bannerType()}"
        )
        bannerLiveData.value = iMeetingBanner
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // Only pause and resume change the gate; other events are passed to the superclass and
        // otherwise ignored.
        if (event === Lifecycle.Event.ON_PAUSE) {
            resumed = false
        } else if (event === Lifecycle.Event.ON_RESUME) {
            resumed = true
            checkAndRefreshBanner()
        }
    }

    fun getBannerLiveData(): ThreadMutableLiveData<IMeetingBanner> = bannerLiveData

    // Schedules a refresh when the network goes from unavailable to available.
    private inner class NetworkChangeReceiver : BroadcastReceiver() {

        /**
         * Snapshot taken when the view model is constructed, so the first broadcast is compared
         * against that reading.
         */
        var available = ResourceUtils.NetworkState.isAvailable()
            private set

        override fun onReceive(context: Context, intent: Intent) {
            val currentAvailable = ResourceUtils.NetworkState.isAvailable()
            Logger.e("MeetingBannerViewModel", "onReceive: $currentAvailable")
            // Example: stored false and a broadcast reads true, so the flag is set and available
            // becomes true before the check so its network gate passes; a true-to-true broadcast
            // schedules nothing.
            if (currentAvailable && !available) {
                Logger.e("MeetingBannerViewModel", "onReceive : not to available")
                needsRefresh = true
                available = true
                checkAndRefreshBanner()
            }
            // Stores every reading, so a drop to false is recorded and the next recovery counts as
            // a transition.
            available = currentAvailable
        }
    }

    /**
     * Hiding blocks refreshes; unhiding re-runs the check so a request queued while hidden
     * proceeds.
     */
    fun onHiddenChanged(hidden: Boolean) {
        Logger.e("MeetingBannerViewModel", "onHiddenChanged : $hidden")
        this.hidden = hidden
        checkAndRefreshBanner()
    }

    /**
     * Calls refresh directly, bypassing the pending flag and the visibility and network gates.
     */
    fun startBanner() {
        Logger.e("MeetingBannerViewModel", "start : ")
        MeetingRefreshManager.getInstance().refresh()
    }
}
