/* Stand-in for the Play services API exception (not available here). */
package com.google.android.gms.common.api

class ApiException(private val statusCode: Int) : Exception("$statusCode") {
    fun getStatusCode() = statusCode
}
