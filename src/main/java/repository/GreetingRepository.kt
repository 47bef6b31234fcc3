/*
 * Keeps greetings in one SQLite table and gets the database from the helper on each access. Rows
 * are read ordered by their autoincrement id, so insertion order holds.
 */
package repository

import android.content.ContentValues
import db.appDatabase
import model.Greeting

/** The greetings kept on the device, oldest first. */
object GreetingRepository {
    private val helper
        get() = appDatabase("greetings.db", "CREATE TABLE greeting (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)")

    /**
     * Moves through the cursor until moveToNext fails, reads column 0 as id and column 1 as text,
     * and closes the cursor through use.
     */
    fun getGreetings(): List<Greeting> = helper.readableDatabase.query("greeting", null, null, null, null, null, "id").use { c ->
        generateSequence { if (c.moveToNext()) Greeting(c.getLong(0), c.getString(1)) else null }.toList()
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    fun add(text: String): Long = helper.writableDatabase.insert("greeting", null, ContentValues().apply { put("text", text) })

    fun delete(id: Long) {
        helper.writableDatabase.delete("greeting", "id = ?", arrayOf("$id"))
    }
}
