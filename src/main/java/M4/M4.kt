package M4

import android.content.Context

/** The tracks of a source: state (c), options (d) and which types are active (e), each per type. */
class x8(@JvmField val c: X7.c_2, @JvmField val d: X7.c_2, @JvmField val e: X7.c_2)

object g0_2 {
    @JvmStatic fun a(context: Context?, permission: String): Int = context!!.checkSelfPermission(permission)
}
