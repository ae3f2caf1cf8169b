/*
 * Stand-in for the nearby-connections service process (not available here). It reads each request
 * from the parcel it is sent, records what it was asked (advertising name, discovery service id,
 * payloads by endpoint) and answers the request's result callback with status 0.
 */
package binder

import android.os.Parcel

open class BinderProxy {
    val advertisingNames = ArrayList<String?>()
    val discoveryServiceIds = ArrayList<String?>()
    val payloads = ArrayList<Pair<String, ByteArray?>>()

    fun obtainParcel(): Parcel = Parcel.obtain()

    fun transact(parcel: Parcel, code: Int) {
        parcel.setDataPosition(0)
        parcel.readInt()
        val callback = parcel.readInt()
        when (code) {
            2006 -> advertisingNames.add(parcel.readString())
            2003 -> discoveryServiceIds.add(parcel.readString())
            2008 -> {
                val endpoints = parcel.createStringArray() ?: emptyArray()
                parcel.readLong()
                val bytes = parcel.createByteArray()
                endpoints.forEach { payloads.add(it to bytes) }
            }
        }
        parcel.recycle()
        nearby.ResultCallbackStub.deliver(callback, 0)
    }
}
