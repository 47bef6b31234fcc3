/*
 * Stores each room message as one row of a single SQLite table: the whole LastMessageInfo is kept
 * as Gson JSON in payload, and its read flag is also kept in a column of its own. Inserts and
 * read-flag updates use the writable database. Every load goes through query, which sorts by id
 * descending and limits the count, and then through row, which turns each cursor row back into a
 * RoomMessage.
 */
package db

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import kr.pelvara.common.entity.LastMessageInfo
import kr.pelvara.common.entity.RoomMessage

/** The rooms' message history on the device, newest first. */
object MessageRepository {
    private val gson = Gson()

    /**
     * appDatabase is called on every access, but it caches by name and context, so the same helper
     * comes back while Common.context stays the same.
     */
    private val helper
        get() = appDatabase("messages.db", "CREATE TABLE room_message (id INTEGER PRIMARY KEY AUTOINCREMENT, room_id INTEGER NOT NULL, payload TEXT NOT NULL, read INTEGER NOT NULL)")

    /**
     * Returns the new row id, which also serves as the paging key for loadBefore;
     * SQLiteDatabase.insert gives -1 when the insert fails.
     */
    fun insert(roomId: Long, info: LastMessageInfo): Long = helper.writableDatabase.insert("room_message", null, ContentValues().apply {
        put("room_id", roomId)
        put("payload", gson.toJson(info))
        put("read", if (info.read) 1 else 0)
    })

    fun loadLatest(roomId: Long, count: Int) = query("room_id = ?", arrayOf("$roomId"), count)

    /**
     * Pages backwards through the history: with id 40 and count 20 it returns rows 39 down to 20
     * when all of those exist.
     */
    fun loadBefore(roomId: Long, id: Long, count: Int) = query("room_id = ? AND id < ?", arrayOf("$roomId", "$id"), count)

    fun findLastMessage(roomId: Long) = loadLatest(roomId, 1).firstOrNull()

    /**
     * Only the read column is rewritten, so the read value inside payload keeps what was inserted;
     * row takes the read flag from the column.
     */
    fun update(message: RoomMessage) {
        helper.writableDatabase.update("room_message", ContentValues().apply { put("read", if (message.read) 1 else 0) }, "id = ?", arrayOf("${message.id}"))
    }

    /**
     * The limit is passed as text. The sequence ends at the first null, which comes once
     * moveToNext fails, and use closes the cursor.
     */
    private fun query(where: String, args: Array<String>, count: Int): List<RoomMessage> =
        helper.readableDatabase.query("room_message", null, where, args, null, null, "id DESC", "$count").use { cursor ->
            generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList()
        }

    private fun row(cursor: Cursor) = RoomMessage(
        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
        cursor.getLong(cursor.getColumnIndexOrThrow("room_id")),
        gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("payload")), LastMessageInfo::class.java),
        cursor.getInt(cursor.getColumnIndexOrThrow("read")) != 0,
    )
}
