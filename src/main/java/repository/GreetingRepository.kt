package repository

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import common.Common
import model.Greeting

/** The greetings kept on the device, oldest first. */
object GreetingRepository {
    private var opened: Pair<android.content.Context, SQLiteOpenHelper>? = null

    /** The database of the running application. */
    private val helper: SQLiteOpenHelper
        get() = opened?.takeIf { it.first === Common.context }?.second
            ?: object : SQLiteOpenHelper(Common.context, "greetings.db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                    "CREATE TABLE greeting (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)"
                )

                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }.also { opened = Common.context to it }

    fun getGreetings(): List<Greeting> = helper.readableDatabase.query("greeting", null, null, null, null, null, "id").use { c ->
        generateSequence { if (c.moveToNext()) Greeting(c.getLong(0), c.getString(1)) else null }.toList()
    }

    fun add(text: String): Long = helper.writableDatabase.insert("greeting", null, ContentValues().apply { put("text", text) })

    fun delete(id: Long) {
        helper.writableDatabase.delete("greeting", "id = ?", arrayOf("$id"))
    }
}
