package db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import common.Common

/**
 * Helpers by database name, each with the context it was made with. A helper is reused only while
 * Common.context is that same object.
 */
private val opened = mutableMapOf<String, Pair<Context, SQLiteOpenHelper>>()

/** The database called name of the running application, made with createSql on first use. */
@Synchronized
fun appDatabase(name: String, createSql: String): SQLiteOpenHelper =
    opened[name]?.takeIf { it.first === Common.context }?.second
        ?: object : SQLiteOpenHelper(Common.context, name, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(createSql)

            // The version is fixed at 1, so this never runs. The body exists only to satisfy the
            // abstract class.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { opened[name] = Common.context to it }
