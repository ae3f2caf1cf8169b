/* Stand-in for the Play services API exception (not available here). */
package com.google.android.gms.common.api

class h_2(private val statusCode: Int) : Exception("$statusCode") {
    fun getStatusCode() = statusCode
}
