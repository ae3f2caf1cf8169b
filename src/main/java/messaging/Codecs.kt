/*
 * The two method codecs of the platform channels. JsonCodecs writes UTF-8 JSON and hands the
 * arguments to handlers as org.json values; StandardCodecs writes a tagged binary form that keeps
 * byte arrays, longs and doubles apart.
 */
package messaging

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

/**
 * Copies the buffer from index 0 up to its limit whatever its current position, working on a
 * duplicate so the caller's position is left as it was; a null buffer gives an empty array.
 */
private fun bytesOf(buffer: ByteBuffer?): ByteArray {
    if (buffer == null) return ByteArray(0)
    val copy = buffer.duplicate()
    copy.rewind()
    return ByteArray(copy.remaining()).also { copy.get(it) }
}

/**
 * put leaves the position at the end, so rewind is needed or a reader would see no bytes
 * remaining.
 */
private fun direct(bytes: ByteArray): ByteBuffer = ByteBuffer.allocateDirect(bytes.size).put(bytes).also { it.rewind() }

object JsonCodecs : MethodCodec {

    private fun write(value: Any): ByteBuffer = direct(value.toString().toByteArray())

    /**
     * nextValue returns whatever the first token is: a JSONObject, a JSONArray, a string, a
     * number, a boolean or JSONObject.NULL.
     */
    private fun read(buffer: ByteBuffer?): Any? = JSONTokener(String(bytesOf(buffer))).nextValue()

    /**
     * The call goes out as {"method": name, "args": wrapped}; when wrap returns null,
     * JSONObject.NULL is put instead, so the "args" key is always present.
     */
    override fun encodeMethodCall(call: MethodInvocation): ByteBuffer =
        write(JSONObject().put("method", call.method).put("args", JSONObject.wrap(call.arguments) ?: JSONObject.NULL))

    override fun decodeMethodCall(message: ByteBuffer?): MethodInvocation {
        val json = read(message) as JSONObject
        val args = json.opt("args")
        // JSON null arguments become Kotlin null, so a handler sees null here just as it does with
        // StandardCodecs.
        return MethodInvocation(json.getString("method"), if (args == JSONObject.NULL) null else args)
    }

    /**
     * A success is a one-element array and an error a three-element one; decodeEnvelope tells them
     * apart only by that length.
     */
    override fun encodeSuccess(result: Any?): ByteBuffer = write(JSONArray().put(JSONObject.wrap(result) ?: JSONObject.NULL))

    override fun encodeError(code: String, message: String?, details: Any?): ByteBuffer =
        write(JSONArray().put(code).put(message ?: JSONObject.NULL).put(JSONObject.wrap(details) ?: JSONObject.NULL))

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val array = read(envelope) as JSONArray
        val plain = { i: Int -> array.opt(i).takeIf { it != JSONObject.NULL } }
        // Example: ["ok"] gives "ok", while ["bad","no route",null] gives ReplyError("bad", "no
        // route", null) with JSON nulls turned into Kotlin null.
        return if (array.length() == 1) plain(0) else ReplyError(array.getString(0), plain(1) as String?, plain(2))
    }
}

object StandardCodecs : MethodCodec, MessageCodec {

    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            // Short and Byte are written under the Int tag and Float under the Double tag, so they
            // read back as Int and Double. Arrays travel as lists, and any other type travels as
            // its toString text. Numbers are big-endian, and a string's length prefix counts UTF-8
            // bytes, not chars.
            null -> out.writeByte(0)
            is Boolean -> out.writeByte(if (value) 1 else 2)
            is Int, is Short, is Byte -> { out.writeByte(3); out.writeInt((value as Number).toInt()) }
            is Long -> { out.writeByte(4); out.writeLong(value) }
            is Float, is Double -> { out.writeByte(6); out.writeDouble((value as Number).toDouble()) }
            is String -> { out.writeByte(7); val b = value.toByteArray(); out.writeInt(b.size); out.write(b) }
            is ByteArray -> { out.writeByte(8); out.writeInt(value.size); out.write(value) }
            is Collection<*> -> { out.writeByte(12); out.writeInt(value.size); value.forEach { write(out, it) } }
            is Array<*> -> write(out, value.toList())
            is Map<*, *> -> {
                // The entry count comes first, then each key directly followed by its value.
                out.writeByte(13); out.writeInt(value.size)
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> write(out, value.toString())
        }
    }

    /**
     * This mirrors write tag for tag. Lists come back as ArrayList and maps as HashMap, and a tag
     * write never produces throws.
     */
    private fun read(input: DataInputStream): Any? = when (val tag = input.readByte().toInt()) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        6 -> input.readDouble()
        7 -> String(ByteArray(input.readInt()).also { input.readFully(it) })
        8 -> ByteArray(input.readInt()).also { input.readFully(it) }
        12 -> ArrayList<Any?>().apply { repeat(input.readInt()) { add(read(input)) } }
        // Kotlin evaluates arguments left to right, so the key is read before its value, matching
        // the order write uses.
        13 -> HashMap<Any?, Any?>().apply { repeat(input.readInt()) { put(read(input), read(input)) } }
        else -> throw IllegalArgumentException("Message corrupted, tag $tag")
    }

    /**
     * Values are written back to back with no count, so a reader must read the same number of
     * values in the same order.
     */
    private fun pack(vararg values: Any?): ByteBuffer {
        val bytes = ByteArrayOutputStream()
        val out = DataOutputStream(bytes)
        values.forEach { write(out, it) }
        return direct(bytes.toByteArray())
    }

    private fun input(buffer: ByteBuffer?) = DataInputStream(bytesOf(buffer).inputStream())

    override fun encode(message: Any?): ByteBuffer? = if (message == null) null else pack(message)

    /**
     * A null buffer maps to null in both directions instead of being encoded under the null tag.
     */
    override fun decode(message: ByteBuffer?): Any? = if (message == null) null else read(input(message))

    override fun encodeMethodCall(call: MethodInvocation): ByteBuffer = pack(call.method, call.arguments)

    override fun decodeMethodCall(message: ByteBuffer?): MethodInvocation {
        val input = input(message)
        val method = read(input)
        // The first value must be a string; anything else, including a null name, is rejected.
        if (method !is String) throw IllegalArgumentException("Method call corrupted")
        return MethodInvocation(method, read(input))
    }

    /**
     * Success is the Int 0 followed by the result; an error is the Int 1 followed by code, message
     * and details.
     */
    override fun encodeSuccess(result: Any?): ByteBuffer = pack(0, result)

    override fun encodeError(code: String, message: String?, details: Any?): ByteBuffer = pack(1, code, message, details)

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val input = input(envelope)
        // The leading value alone decides the branch: 0 reads one more value, anything else reads
        // the three error fields.
        return if (read(input) == 0) read(input) else ReplyError(read(input) as String, read(input) as String?, read(input))
    }
}
