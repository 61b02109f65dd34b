/*
 * Wraps three device network calls: fetching the list, logging a device out and deleting one. The
 * list result is published through the devices LiveData. The two actions report only a success
 * flag to the caller's lambda and leave any reload to the caller. Network errors are shown as a
 * toast carrying the exception's message.
 */
package com.galvonex.account.safe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import appcontext.AppContextHolder
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import common.ToastUtils

class ManageDevicesViewModel : ViewModel() {
    /**
     * The backing field stays private so only this class writes it; screens see the read-only
     * devices view.
     */
    private val _devices = MutableLiveData<List<UserDeviceEntity>>()
    val devices: LiveData<List<UserDeviceEntity>> get() = _devices

    fun loadDevices() {
        NetManager.getInstance().sendRequest(
            GetUserDevicesRequest(object : Response.Listener<List<UserDeviceEntity>>() {

                // On failure the previous list stays in place and nothing is published.
                override fun onFail(exception: NetworkException) {
                    ToastUtils.showToastText(AppContextHolder.getContext(), exception.errorMessage)
                }

                // Assigning value directly is LiveData's main-thread setter, so this callback has
                // to arrive on the main thread.
                override fun onSuccess(data: List<UserDeviceEntity>?) {
                    // A null or empty result replaces the last list with an empty one, so the
                    // screen drops its old rows.
                    _devices.value = data.orEmpty()
                }
            })
        )
    }

    fun logoutDevice(deviceId: String, onSuccessListener: (Boolean) -> Unit) {
        NetManager.getInstance().sendRequest(
            LogoutUserDeviceRequest(deviceId, LogoutDeviceCallback(onSuccessListener))
        )
    }

    fun deleteDevice(deviceId: String, onSuccessListener: (Boolean) -> Unit) {
        NetManager.getInstance().sendRequest(
            DeleteUserDeviceRequest(deviceId, DeleteDeviceCallback(onSuccessListener))
        )
    }


    /**
     * Maps the request outcome to a Boolean: false is passed before the error toast, and true on
     * success, with the empty response ignored.
     */
    private class LogoutDeviceCallback(
        private val onSuccessListener: (Boolean) -> Unit,
    ) : Response.Listener<Void>() {
        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(false)
            ToastUtils.showToastText(AppContextHolder.getContext(), exception.errorMessage)
        }

        override fun onSuccess(response: Void?) {
            onSuccessListener.invoke(true)
        }
    }

    /**
     * Applies the same mapping as LogoutDeviceCallback, as a separate type for the delete request.
     */
    private class DeleteDeviceCallback(
        private val onSuccessListener: (Boolean) -> Unit,
    ) : Response.Listener<Void>() {
        override fun onFail(exception: NetworkException) {
            onSuccessListener.invoke(false)
            ToastUtils.showToastText(AppContextHolder.getContext(), exception.errorMessage)
        }

        override fun onSuccess(response: Void?) {
            onSuccessListener.invoke(true)
        }
    }
}
