/* Play Integrity requests: the nonce from the previous step, and the requester's project. */
package integrity

import com.google.android.play.core.integrity.IntegrityManager

class NonceHolder(@JvmField val nonce: String)

class IntegrityRequester(@JvmField val projectNumber: String, @JvmField val manager: IntegrityManager)
