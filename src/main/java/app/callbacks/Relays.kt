/* Failure and availability helpers of the nearby channel. */
package app.callbacks

import android.content.Context
import android.util.Log
import channel.ReplyResult
import com.google.android.gms.tasks.OnFailureListener
import features.NearbyBridge

/** A send failed: the endpoint is logged and the reply gets false. */
class FailureRelay(
    private val bridge: NearbyBridge,
    private val endpoint: String,
    private val reply: ReplyResult,
    private val kind: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("NearbyConnections", "Send to $endpoint failed", e)
        reply.success(false)
    }
}

object ServicesVersion {
    const val required = 12451000
}

/** Play services availability: 0 when the installed version reaches the required one. */
class ServicesAvailability(private val installedVersion: Int) {
    fun check(context: Context, required: Int): Int = if (installedVersion >= required) 0 else 2

    companion object {
        @JvmField var shared = ServicesAvailability(ServicesVersion.required)
    }
}

/** Runs Firestore queries; its credentials drop their token when the store refuses them. */
class QueryRunner(@JvmField val credentials: Credentials)

class Credentials {
    @JvmField var token: String? = null

    fun invalidateToken() { token = null }
}
