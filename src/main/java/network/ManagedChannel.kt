package network

/** A channel's connectivity: its state (connectivity.get()) and the callback run once the state leaves a given one. */
class ManagedChannel(initial: ConnectivityState) {
    @JvmField val connectivity = State(initial)
    private val waiting = ArrayList<Pair<ConnectivityState, Runnable>>()

    class State(@JvmField var state: ConnectivityState) {
        fun get() = state
    }

    fun notifyWhenStateChanged(state: ConnectivityState, callback: Runnable) {
        if (connectivity.state != state) callback.run() else waiting.add(state to callback)
    }

    fun moveTo(state: ConnectivityState) {
        connectivity.state = state
        val ready = waiting.filter { it.first != state }
        waiting.removeAll(ready)
        ready.forEach { it.second.run() }
    }
}
