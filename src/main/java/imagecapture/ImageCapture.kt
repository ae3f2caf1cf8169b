/* A still capture request in flight: its tags, state, callbacks and the manager told when done. */
package imagecapture

import camera.CaptureException
import java.util.function.Consumer

class ProcessingRequest(@JvmField val requestId: Int, @JvmField val tagKey: String, @JvmField val tagValues: List<Any?>)

class CaptureRequestState {
    @JvmField var aborted = false
}

class CaptureError(@JvmField val requestId: Int, @JvmField val exception: CaptureException)

class CallbackConfig(@JvmField val errorConsumer: Consumer<CaptureError>)

class CaptureCallbacks(@JvmField val config: CallbackConfig)

fun interface RequestManager {
    fun onRequestDone()
}

class CaptureRequestHolder(@JvmField val callbacks: CaptureCallbacks, @JvmField val manager: RequestManager)
