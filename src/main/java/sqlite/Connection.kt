/* A database connection and its statements, over the platform's SQLite. */
package sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class Connection(private val db: SQLiteDatabase) {
    fun prepare(sql: String): Statement = Statement(db.rawQuery(sql, null))

    class Statement(private val cursor: Cursor) {
        fun step(): Boolean = cursor.moveToNext()
        fun getText(column: Int): String? = cursor.getString(column)
        fun close() = cursor.close()
    }
}
