/*
 * Bundles many small single-argument functions into one class and picks the body by the integer
 * kind fixed at construction. Each invoke casts its argument to the type that kind expects, so an
 * argument of the wrong type throws ClassCastException, and any kind outside 0 to 28 falls to the
 * else branch. The bodies convert TaskStatus and ConnectionType to and from ordinals, test
 * characters, format map entries, pass a failed outcome's failure with a label to
 * camerafailures.FailureReporter.report, build descriptors, and collect work spec ids through a
 * query result.
 */
package app.download

import android.media.MediaFormat
import android.util.Log
import androidx.datastore.core.CorruptionException
import com.hiennv.flutter_callkit_incoming.Utils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * Single-argument function whose behaviour is selected by [kind].
 */
class FunctionDispatcher(private val kind: Int) : (Any?) -> Any? {

    constructor(owner: camerafailures.FailureReporter, kind: Int) : this(kind)

    /**
     * Every kind returns a value as Any?: kinds 8 to 12 return null and kinds 24 and 27 return
     * Unit, so callers use those kinds only for their side effects.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // Lambda: `path: String -> AtomicInteger(0)`
                val path = o as String
                // Each call returns a new counter starting at zero, so two calls never share a
                // count.
                return AtomicInteger(0)
            }
            1 -> {
                // Lambda: `path: String -> AtomicInteger(0)`
                val path = o as String
                return AtomicInteger(0)
            }
            2 -> {
                // Lambda: `status: TaskStatus -> status.ordinal`
                val status = o as TaskStatus
                return status.ordinal
            }
            3 -> {
                // Lambda: `index: Int -> TaskStatus.entries.first { it.ordinal == index }`
                val ordinal = o as Int
                // first throws NoSuchElementException when no constant has that ordinal, such as
                // -1 or one past the last entry. Kinds 2 and 3 round-trip a status through its
                // ordinal.
                return TaskStatus.entries.first { it.ordinal == ordinal }
            }
            4 -> {
                // Lambda: `status: ConnectionType -> status.ordinal`
                val status = o as ConnectionType
                return status.ordinal
            }
            5 -> {
                // Lambda: `index: Int -> ConnectionType.entries.first { it.ordinal == index }`
                val ordinal = o as Int
                // Same lookup rule as kind 3, applied to ConnectionType, and the inverse of kind
                // 4.
                return ConnectionType.entries.first { it.ordinal == ordinal }
            }
            6 -> {
                // Logs the DataStore corruption and returns the replacement value.
                val ex = o as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex);
                return sessions.SessionConfigs.default
            }
            7 -> {
                return (o as J.b1_2).i
            }
            8 -> {
                // Reports a failed result.
                val outcome = o as camerafailures.Outcome
                // report is called only when outcome.isFailure is true, and outcome.failure is then
                // asserted non-null.
                // Kinds 8 to 12 differ only in the label string they pass.
                if (outcome.isFailure) {
                    camerafailures.FailureReporter.report("Analyzer.analyze", outcome.failure!!)
                }
                return null
            }
            9 -> {
                val outcome = o as camerafailures.Outcome
                if (outcome.isFailure) {
                    camerafailures.FailureReporter.report("DeviceOrientationManager.onDeviceOrientationChanged", outcome.failure!!)
                }
                return null
            }
            10 -> {
                val outcome = o as camerafailures.Outcome
                if (outcome.isFailure) {
                    camerafailures.FailureReporter.report("Observer.onChanged", outcome.failure!!)
                }
                return null
            }
            11 -> {
                val outcome = o as camerafailures.Outcome
                if (outcome.isFailure) {
                    camerafailures.FailureReporter.report("SystemServicesManager.onCameraError", outcome.failure!!)
                }
                return null
            }
            12 -> {
                val outcome = o as camerafailures.Outcome
                if (outcome.isFailure) {
                    camerafailures.FailureReporter.report("VideoRecordEventListener.onEvent", outcome.failure!!)
                }
                return null
            }
            13 -> {
                // Lambda: `obj: Any? -> obj == null`
                return o == null
            }
            14 -> {
                // Lambda: `path: Char -> path == '-'`
                val ch = o as Char
                return ch == '-'
            }
            15 -> {
                // Lambda: `path: Char -> path == '-'`
                val ch = o as Char
                return ch == '-'
            }
            16 -> {
                // Lambda: `path: Char -> path == 'T' || path == 't'`
                val ch = o as Char
                // Matches the letter T in either case, so 't' and 'T' return true and every other
                // character returns false.
                return ch == 'T' || ch == 't'
            }
            17 -> {
                // Lambda: `path: Char -> path == ':'`
                val ch = o as Char
                return ch == ':'
            }
            18 -> {
                // Lambda: `path: Char -> path == ':'`
                val ch = o as Char
                return ch == ':'
            }
            19 -> {
                // Lambda: `path: Char -> path.code in 48..57`
                val ch = o as Char
                // Compares the raw UTF-16 code rather than calling Char.isDigit, so exactly ten
                // code values pass: 48 passes, while 47 and 58 fail.
                return ch.code in 48..57
            }
            20 -> {
                val path = o as E9.e_2
                // The safe cast returns null instead of throwing when the value is not a ba.y_2.
                return path as? ba.y_2
            }
            21 -> {
                val param = o as WeakReference<*>
                return Utils.a(param)
            }
            22 -> {
                val writer = o as Void?
                return f0.i_2.b
            }
            23 -> {
                // Lambda: `v: Map.Entry<String, Any?> -> v.key + " : " + v.value.let { if (it is Array<*>) it.contentToString() else it }`
                val v = o as Map.Entry<String, Any?>
                var value = v.value
                // Arrays are expanded with contentToString so that their elements print instead of
                // an identity string. For example, key ids with arrayOf(1, 2) gives "ids : [1,
                // 2]", and a null value gives "ids : null".
                value = if (value is Array<*>) value.contentToString() else value
                return ("${v.key} : " + value)
            }
            24 -> {
                // Registers the video MIME types on the container builder.
                val builderClass = o as encoder.ContainerCodecs
                builderClass.add(
                    listOf(
                        MediaFormat.MIMETYPE_VIDEO_AVC,
                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                        MediaFormat.MIMETYPE_VIDEO_H263,
                        encoder.MimeTypes.hevc,
                        encoder.MimeTypes.vp8,
                        encoder.MimeTypes.vp9,
                        encoder.MimeTypes.av1
                    ),
                    encoder.MimeTypes.mp4.value
                )
                return Unit
            }
            25 -> {
                // Lambda: `obj -> obj::class.java.simpleName`
                val obj = o as p3.e_2
                // The name comes from the runtime class, so a subclass instance reports the
                // subclass's name, not p3.e_2.
                return obj::class.java.simpleName
            }
            26 -> {
                val i = o as z6.T_2
                return i.b()
            }
            27 -> {
                // Adds one element per JSON element kind to the serial descriptor builder.
                val d = o as jsonserial.DescriptorBuilder
                // The five element names are added in this fixed order, and changing a name or the
                // order changes the resulting descriptor.
                d.element("JsonPrimitive", jsonserial.DeferredDescriptor(jsonserial.DescriptorSource(12)))
                d.element("JsonNull", jsonserial.DeferredDescriptor(jsonserial.DescriptorSource(13)))
                d.element("JsonLiteral", jsonserial.DeferredDescriptor(jsonserial.DescriptorSource(14)))
                d.element("JsonObject", jsonserial.DeferredDescriptor(jsonserial.DescriptorSource(15)))
                d.element("JsonArray", jsonserial.DeferredDescriptor(jsonserial.DescriptorSource(16)))
                return Unit
            }
            28 -> {
                val entry = o as Map.Entry<String, jsonserial.JsonElement>
                // jsonserial.StringOps.printQuoted writes the key onto the builder, then a colon and the value's string
                // form are appended with no space around the colon, unlike kind 23.
                return StringBuilder().apply { jsonserial.StringOps.printQuoted(this, entry.key); append(':'); append(entry.value) }.toString()
            }
            else -> {
                // Reads the distinct work spec ids from SystemIdInfo.
                val stmt = o as sqlite.Connection
                val result = stmt.prepare("SELECT DISTINCT work_spec_id FROM SystemIdInfo")
                val list = mutableListOf<Any?>()
                try {
                    while (result.step()) {
                        list.add(result.getText(0))
                    }
                } finally {
                    // close runs in finally, so the result is released even when a read throws,
                    // and the exception still propagates after closing.
                    result.close()
                }
                // Each row adds one id from column 0, and DISTINCT in the query means no id
                // appears twice; if no rows come back, the list is empty.
                return list
            }
        }
    }
}
