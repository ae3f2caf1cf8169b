/* Keeps the samples of one track of a media chunk. */
package mediachunk

import extractor.TrackSink
import java.io.ByteArrayOutputStream

class SampleBuffer : TrackSink {
    val samples = ByteArrayOutputStream()

    override fun sampleData(data: ByteArray) = samples.write(data)
}
