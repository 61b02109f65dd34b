/*
 * Collects console entries pushed through PortalConsoleHelper into one list per ConsoleType and
 * exposes each list as LiveData. The view model registers itself as the console receiver when
 * created and unregisters when cleared. onConsole and clearData both change the backing list on
 * the single-thread dispatcher and then post a copied snapshot to that type's LiveData.
 * getLiveData creates one LiveData per type on first request and can be called from any thread.
 */
package com.galvonex.portal.console

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import console.ConsoleData
import console.ParamOperationBase
import console.PortalConsoleHelper
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.Executors

class ConsoleViewModel(application: Application) : AndroidViewModel(application),
    ParamOperationBase {

    /**
     * Both the UI and the dispatcher can create entries here through getLiveData, so access to
     * this map is synchronized there.
     */
    private val liveDataByType: MutableMap<ConsoleType, MutableLiveData<List<ConsoleData>>> =
        mutableMapOf()
    /**
     * Backing lists that are read and written only inside coroutines on the dispatcher.
     */
    private val consoleDataByType: MutableMap<ConsoleType, MutableList<ConsoleData>> =
        mutableMapOf()

    // Single thread, so the per-type lists are only touched sequentially
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    private fun getOrCreateData(consoleType: ConsoleType): MutableList<ConsoleData> =
        consoleDataByType.getOrPut(consoleType) { mutableListOf() }

    companion object {
        fun obtain(fragment: ConsoleContainerFragment): ConsoleViewModel =
            ViewModelProvider(fragment).get(ConsoleViewModel::class.java)
    }

    init {
        // From this point, PortalConsoleHelper delivers entries to onConsole.
        PortalConsoleHelper.setConsoleReceiver(this)
    }

    override fun onConsole(consoleType: ConsoleType, consoleData: ConsoleData) {
        viewModelScope.launch(dispatcher) {
            Logger.e(
                "ConsoleViewModel",
                "onConsole: ${Thread.currentThread().name} $consoleType"
            )
            val destList = getOrCreateData(consoleType)
            destList.add(consoleData)
            // Keep the list bounded: drop the oldest half once it grows past the limit
            if (destList.size > 1000) {
                // For example, the 1001st entry raises the size to 1001, and removing indices 0 to
                // 499 leaves the 501 newest entries.
                destList.subList(0, 500).clear()
            }
            // A copy is posted so that observers never hold the list the dispatcher keeps
            // mutating.
            getLiveData(consoleType).postValue(destList.toList())
            Logger.e(
                "ConsoleViewModel",
                "onConsole: ${Thread.currentThread().name} size=${destList.size}"
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering first stops further entries from reaching this cleared instance before its
        // executor is closed.
        PortalConsoleHelper.setConsoleReceiver(null)
        dispatcher.close()
    }

    fun clearData(consoleType: ConsoleType) {
        viewModelScope.launch(dispatcher) {
            getOrCreateData(consoleType).let {
                it.clear()
                // This posts an empty snapshot, so observers also see the cleared state.
                getLiveData(consoleType).postValue(it.toList())
            }
        }
    }

    fun getLiveData(consoleType: ConsoleType): MutableLiveData<List<ConsoleData>> {
        val mutableLiveData = synchronized(liveDataByType) {
            liveDataByType.getOrPut(consoleType) { MutableLiveData<List<ConsoleData>>() }
        }
        return mutableLiveData
    }
}
