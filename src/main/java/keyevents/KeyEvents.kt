/* Key responders; the keyboard state responder keeps the keys held down, physical to logical. */
package keyevents

import android.view.KeyEvent

interface KeyResponder {
    fun handleEvent(event: KeyEvent)
}

class KeyboardStateResponder : KeyResponder {
    @JvmField val pressedKeys = HashMap<Long, Long>()

    override fun handleEvent(event: KeyEvent) {
        val physical = event.scanCode.toLong()
        if (event.action == KeyEvent.ACTION_DOWN) pressedKeys[physical] = event.keyCode.toLong()
        else if (event.action == KeyEvent.ACTION_UP) pressedKeys.remove(physical)
    }
}
