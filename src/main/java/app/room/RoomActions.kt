/*
 * Joins a room: addRoom checks the id, then, behind a loading dialog, asks the API for the room
 * count and maybe premium status, calling addFriend directly or after a confirmation dialog.
 * addFriend runs its own progress-wrapped request and reports success by toast and a RoomEvent on
 * RxBus.
 */
package app.room

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.resources.StringIdConstants
import event.RoomEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kr.pelvara.common.utils.showToast
import bus.RxBus

object RoomActions {
	private fun addFriend(context: Context, roomId: Long) {
		CoroutineScope(Dispatchers.Main).launchWithProgress(context) {
			// A null data skips both toast and event silently.
			RoomApiProvider.api().addFriend(roomId).data?.let {
				context.showToast(StringIdConstants.FRIEND_ADDED, Toast.LENGTH_LONG)
				RxBus.getInstance().post(RoomEvent(it))
			}
		}
	}

	fun addRoom(context: Context, roomId: Long?) {
		if (roomId == null) {
			Toast.makeText(context, StringIdConstants.ROOM_ID_MISSING, Toast.LENGTH_LONG).show()
			return
		}

		CoroutineScope(Dispatchers.Main).launchWithProgress(context) {
			// Joins directly below three rooms or for premium users; otherwise asks for confirmation first
			val roomCount = RoomApiProvider.api().getRoomCount().data
			// getUserInfo is only requested for counts of 3 or more; a null count makes canJoin
			// false, so confirmation is asked.
			val canJoin = roomCount != null && (roomCount.roomCount < 3 ||
					RoomApiProvider.api().getUserInfo().data?.premium == true)

			if (!canJoin) {
				// show() returns at once, so the loading dialog closes while this one stays open.
				AlertDialog.Builder(context)
					.setTitle(StringIdConstants.JOIN_ROOM)
					.setMessage(StringIdConstants.ROOM_CONFIRM_MESSAGE)
					.setPositiveButton(StringIdConstants.JOIN_ROOM) { _, _ ->
						addFriend(context, roomId)
					}
					.setNegativeButton(StringIdConstants.CANCEL, null)
					.show()
			} else {
				addFriend(context, roomId)
			}
		}
	}

}
