/* The capture node's current request and the reader wrapper waiting to tag its next image. */
package capturehelpers

class CaptureNodeState {
    @JvmField var currentRequest: Any? = null
    @JvmField var pendingHandler: Any? = null
}
