package M8

/** The activity binding a plug-in adds its result listeners to. */
interface b_2 {
    fun a(listener: P8.u_2)
    fun b(listener: P8.w_2)
}
