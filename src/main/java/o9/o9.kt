package o9

import n9.s_2

/** A channel's connectivity: its state (a.k()) and the callback run once the state leaves a given one. */
class a_2(initial: s_2) {
    @JvmField val a = State(initial)
    private val waiting = ArrayList<Pair<s_2, Runnable>>()

    class State(@JvmField var state: s_2) {
        fun k() = state
    }

    fun l(state: s_2, callback: Runnable) {
        if (a.state != state) callback.run() else waiting.add(state to callback)
    }

    fun moveTo(state: s_2) {
        a.state = state
        val ready = waiting.filter { it.first != state }
        waiting.removeAll(ready)
        ready.forEach { it.second.run() }
    }
}
