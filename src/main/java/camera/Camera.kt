/* Camera images and their arrival. */
package camera

fun interface ImageArrivalListener {
    fun onResult(result: ImageSource)
}

/** A source that images can be read from. */
fun interface ImageSource {
    fun acquireNextImage(): ImageFrame?
}
