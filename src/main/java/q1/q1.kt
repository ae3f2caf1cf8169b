package q1

class q_2(@JvmField val projectId: String, @JvmField val host: String)
