package com.melvenix.android.ui.homemain

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvonex.livedata.ThreadMutableLiveData

/**
 * State the home screen shares with its tabs; one per home activity.
 */
class HomeFragmentDelegateViewModel : ViewModel() {

    /** True while the app-store entry is to be hidden. */
    val hideAppStoreData = ThreadMutableLiveData<Boolean>().apply { value = false }

    companion object {
        fun get(activity: FragmentActivity): HomeFragmentDelegateViewModel =
            ViewModelProvider(activity).get(HomeFragmentDelegateViewModel::class.java)
    }
}
