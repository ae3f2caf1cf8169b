/*
 * Stand-in for the Play Integrity API (not available here): a request carries the nonce and the
 * cloud project number; the manager answers with a token that names both.
 */
package com.google.android.play.core.integrity

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class IntegrityTokenRequest private constructor(val cloudProjectNumber: Long?, val nonce: String?) {
    class Builder {
        private var number: Long? = null
        private var nonce: String? = null
        fun setCloudProjectNumber(number: Long) = apply { this.number = number }
        fun setNonce(nonce: String?) = apply { this.nonce = nonce }
        fun build() = IntegrityTokenRequest(number, nonce)
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

class IntegrityTokenResponse(private val token: String) {
    fun token() = token
}

class IntegrityManager {
    fun requestIntegrityToken(request: IntegrityTokenRequest): Task<IntegrityTokenResponse> =
        if (request.nonce.isNullOrEmpty()) Tasks.forException(IllegalArgumentException("Nonce is required"))
        else Tasks.forResult(IntegrityTokenResponse("integrity:${request.cloudProjectNumber}:${request.nonce}"))
}
