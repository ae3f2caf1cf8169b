package com.aasanrabta.app

import messaging.JsonCodecs
import messaging.MethodRoute
import app.bridge.MultiChannelHandler
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start command: starts MainActivity and feeds it the calls in the file named by
 * -Dcalls, one per line as `channel method JSON-arguments`, printing each reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartCalls {
    @Test
    fun run() {
        val harness = Harness()
        File(System.getProperty("calls") ?: return).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { line ->
            val parts = line.trim().split(Regex("\\s+"), 3)
            val json = if (parts.size > 2) JSONTokener(parts[2]).nextValue() else null
            val route = (harness.activity.engine.dartExecutor.handlers[parts[0]] as? MultiChannelHandler)?.secondary as? MethodRoute
            val args = if (route?.codec == JsonCodecs) json else Harness.plain(json)
            val reply = try { harness.call(parts[0], parts[1], args) } catch (e: Exception) { "exception: $e" }
            println("${parts[0]} ${parts[1]} -> $reply")
        }
    }
}
