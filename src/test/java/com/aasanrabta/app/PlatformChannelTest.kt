/*
 * Tests how MultiChannelHandler and the activity's channels turn Flutter platform, text input,
 * keyboard and process-text calls into Android state and replies. They also call the static
 * decoders directly and check the numbers each name list maps to. The remaining tests check that
 * IME content reaches a view's receive-content listener, and that strings are copied into a
 * Bundle.
 */
package com.aasanrabta.app

import android.view.KeyEvent
import app.bridge.MultiChannelHandler
import keyevents.KeyboardStateResponder
import messaging.ReplyError
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformChannelTest {
    private val harness = Harness()

    @Test
    fun platformChannelAppliesChromeCalls() {
        val orientations = JSONArray(listOf("DeviceOrientation.landscapeLeft", "DeviceOrientation.portraitUp"))
        // The first listed orientation decides the result. Here landscapeLeft comes first, so the
        // requested orientation becomes 0 (SCREEN_ORIENTATION_LANDSCAPE).
        assertEquals(0, harness.call("flutter/platform", "SystemChrome.setPreferredOrientations", orientations))
        assertEquals(0, harness.activity.requestedOrientation)
        // An unknown overlay name fails with a ReplyError that names the bad value.
        val bad = harness.call("flutter/platform", "SystemChrome.setEnabledSystemUIOverlays", JSONArray(listOf("SystemUiOverlay.side")))
        assertEquals("No such SystemUiOverlay: SystemUiOverlay.side", (bad as ReplyError).message)
        assertEquals(3, harness.call("flutter/platform", "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.immersiveSticky"))
        // Calls with no handler reply Harness.NOT_IMPLEMENTED, on both the platform and the
        // textinput channels.
        assertEquals(Harness.NOT_IMPLEMENTED, harness.call("flutter/platform", "Clipboard.getData"))
        assertEquals(Harness.NOT_IMPLEMENTED, harness.call("flutter/textinput", "TextInput.show"))
        assertEquals(mapOf<Any, Any>(), harness.call("flutter/processtext", "ProcessText.queryTextActions"))
    }

    @Test
    fun decodersMapNamesToCodes() {
        val h = MultiChannelHandler()
        fun orient(vararg names: String) = MultiChannelHandler.decodePreferredOrientations(h, JSONArray(names.toList()))
        // Compared with the channel call above, the same two names in the other order give 1
        // (SCREEN_ORIENTATION_PORTRAIT), since portraitUp is now first.
        assertEquals(1, orient("DeviceOrientation.portraitUp", "DeviceOrientation.landscapeLeft"))
        // All four orientations give 13 (SCREEN_ORIENTATION_FULL_USER), and an empty list gives -1
        // (SCREEN_ORIENTATION_UNSPECIFIED).
        assertEquals(13, orient("DeviceOrientation.portraitUp", "DeviceOrientation.portraitDown", "DeviceOrientation.landscapeLeft", "DeviceOrientation.landscapeRight"))
        assertEquals(-1, orient())
        // Only the status bar fields are set. Brightness.dark decodes to 2, and unset fields such
        // as navigationBarColor stay null.
        val style = MultiChannelHandler.decodeSystemChromeStyle(h, JSONObject().put("statusBarColor", 5).put("statusBarIconBrightness", "Brightness.dark"))
        assertEquals(5, style.statusBarColor)
        assertEquals(2, style.statusBarIconBrightness)
        assertEquals(null, style.navigationBarColor)
        // The positional arguments map in order to text, selectionBase, selectionExtent,
        // composingBase and composingExtent.
        assertEquals(mapOf("text" to "ab", "selectionBase" to 1, "selectionExtent" to 2, "composingBase" to -1, "composingExtent" to -1),
            MultiChannelHandler.buildEditingState("ab", 1, 2, -1, -1))
    }

    @Test
    fun keyboardStateListsTheKeysHeldDown() {
        // With no responder installed yet, the keyboard state is an empty map.
        assertEquals(emptyMap<Any, Any>(), harness.call("flutter/keyboard", "getKeyboardState"))
        val responder = KeyboardStateResponder()
        // Puts the responder into the keyboard holder, so the channel reads the keys it has seen
        // pressed.
        harness.activity.keyboard.holder = utility.ValueNode(0).also { it.first = arrayOf<keyevents.KeyResponder>(responder) }
        responder.handleEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30))
        responder.handleEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0, 0, 42))
        // Each held key appears as its scan code mapped to its key code, both as Long: 30 maps to
        // KEYCODE_A (29) and 42 maps to KEYCODE_SHIFT_LEFT (59).
        assertEquals(mapOf(30L to 29L, 42L to 59L), harness.call("flutter/keyboard", "getKeyboardState"))
        // Any other keyboard method replies NOT_IMPLEMENTED.
        assertEquals(Harness.NOT_IMPLEMENTED, harness.call("flutter/keyboard", "other"))
    }

    @Test
    fun imeContentReachesTheView() {
        val view = android.view.View(harness.activity)
        val received = ArrayList<android.view.ContentInfo>()
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, info -> received.add(info); null }
        val info = android.view.inputmethod.InputContentInfo(android.net.Uri.parse("content://img/1"), android.content.ClipDescription("gif", arrayOf("image/gif")))
        val content = imecontent.ImeContent(imeimpl.ImeContentImpl(info))
        // commitContent replies true, and the content is handed to the view's receive-content
        // listener.
        assertEquals(true, app.callbacks.CallbackDispatcher(app.location.plugin.ContentTarget(view), 0).commitContent(content, 0, null))
        // Source 2 is ContentInfo.SOURCE_INPUT_METHOD, and the content URI arrives as the first
        // clip item.
        assertEquals(2, received.single().source)
        assertEquals(android.net.Uri.parse("content://img/1"), received.single().clip.getItemAt(0).uri)
    }

    @Test
    fun stringsGoIntoTheBundle() {
        val handler = MultiChannelHandler(28, null, android.os.Bundle())
        // Each map entry is put into the Bundle given as the third constructor argument, which is
        // exposed as secondary.
        handler.putAllStringsIntoBundle(hashMapOf("a" to "1", "b" to "2"))
        assertEquals("2", (handler.secondary as android.os.Bundle).getString("b"))
    }
}
