/* A database connection and its statements, over the platform's SQLite. */
package Q2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class a_2(private val db: SQLiteDatabase) {
    fun v0(sql: String): Statement = Statement(db.rawQuery(sql, null))

    class Statement(private val cursor: Cursor) {
        fun m0(): Boolean = cursor.moveToNext()
        fun k(column: Int): String? = cursor.getString(column)
        fun close() = cursor.close()
    }
}
