/*
 * Robolectric tests for the download channel's enqueue method, several FunctionDispatcher kinds
 * and a distinct-id query on SystemIdInfo. The enqueue test checks that each task gets its own
 * boolean, that the malformed URL is refused, that accepted tasks land in the holding queue when
 * one is installed, and that unparseable JSON gets an empty list. The After hook clears the static
 * holding queue so that one test's queue does not leak into the next.
 */
package com.aasanrabta.app

import android.database.sqlite.SQLiteDatabase
import app.download.ConnectionType
import app.download.DownloadService
import app.download.FunctionDispatcher
import app.download.HoldingQueue
import app.download.TaskStatus
import com.aasanrabta.app.MainActivity.Companion.DOWNLOAD_CHANNEL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private val harness = Harness()
    private val tasks = """[{"taskId":"a","url":"https://example.com/a"},{"taskId":"b","url":"not a url"},{"taskId":"c","url":"https://example.com/c"}]"""

    @After
    fun clear() { DownloadService.holdingQueue = null }

    @Test
    fun enqueueAnswersPerTask() {
        // With no holding queue installed, enqueue still answers true, false, true: task b's URL
        // is refused and the other two are accepted.
        assertEquals(listOf(true, false, true), harness.call(DOWNLOAD_CHANNEL, "enqueue", listOf(tasks, "[null, null, null]")))
        val queue = HoldingQueue().also { DownloadService.holdingQueue = it }
        // Only one options object is given for three tasks, and task a still receives it as its
        // requestJson.
        assertEquals(listOf(true, false, true), harness.call(DOWNLOAD_CHANNEL, "enqueue", listOf(tasks, """[{"method":"POST"}]""")))
        assertEquals(listOf("a", "c"), queue.jobs.map { it.task.taskId })
        assertEquals("""{"method":"POST"}""", queue.jobs[0].requestJson)
        // Task JSON that cannot be parsed gives an empty list rather than an error reply.
        assertEquals(emptyList<Any>(), harness.call(DOWNLOAD_CHANNEL, "enqueue", listOf("{bad", "[]")))
        // Enqueue records each task's status in the default shared preferences under status_
        // followed by the task id.
        val prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(harness.activity)
        assertEquals("enqueued", prefs.getString("status_c", null))
    }

    @Test
    fun functionsByKind() {
        assertEquals(2, FunctionDispatcher(2).invoke(TaskStatus.complete))
        assertEquals(TaskStatus.complete, FunctionDispatcher(3).invoke(2))
        // Kind 5 reverses kind 4, so a ConnectionType survives the round trip.
        assertEquals(ConnectionType.wifi, FunctionDispatcher(5).invoke(FunctionDispatcher(4).invoke(ConnectionType.wifi)))
        assertEquals(listOf(true, false), listOf('t', 'x').map { FunctionDispatcher(16).invoke(it) })
        // Kind 19 accepts only digits here; '/' and ':' sit just outside '0'..'9' in ASCII.
        assertEquals(listOf(false, true, false), listOf('/', '0', ':').map { FunctionDispatcher(19).invoke(it) })
        assertEquals("ids : [1, 2]", FunctionDispatcher(23).invoke(mapOf("ids" to arrayOf(1, 2)).entries.first()))
        assertEquals("\"k\":v", FunctionDispatcher(28).invoke(mapOf("k" to jsonserial.JsonElement("v")).entries.first()))
        val failure = IllegalStateException("x")
        FunctionDispatcher(camerafailures.FailureReporter(), 9).invoke(camerafailures.Outcome(true, failure))
        assertEquals("DeviceOrientationManager.onDeviceOrientationChanged" to failure, camerafailures.FailureReporter.reported.last())
        val builder = jsonserial.DescriptorBuilder().also { FunctionDispatcher(27).invoke(it) }
        assertEquals(listOf("JsonPrimitive", "JsonNull", "JsonLiteral", "JsonObject", "JsonArray"), builder.elements.map { it.first })
    }

    @Test
    fun systemIdQueryReturnsDistinctIds() {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE SystemIdInfo (work_spec_id TEXT, generation INTEGER, system_id INTEGER)")
        listOf("w1" to 1, "w1" to 2, "w2" to 3).forEach { (id, n) ->
            db.execSQL("INSERT INTO SystemIdInfo VALUES (?, 0, ?)", arrayOf<Any>(id, n))
        }
        // Rows w1/1 and w1/2 share a work_spec_id, so kind 99 returns each id once; sorting makes
        // the check independent of row order.
        assertEquals(listOf("w1", "w2"), (FunctionDispatcher(99).invoke(sqlite.Connection(db)) as List<*>).sortedBy { it as String })
    }
}
