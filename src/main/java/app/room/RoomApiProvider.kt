/*
 * Hands out the chat server API from RetrofitManager on each call.
 */
package app.room

import api.ChattingServerApi
import app.http.RetrofitManager

object RoomApiProvider {
    fun api(): ChattingServerApi = RetrofitManager.getChattingServerApi()
}
