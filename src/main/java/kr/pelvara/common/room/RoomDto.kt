/*
 * Carries a friend room between screens as a Parcelable. writeToParcel writes the nine fields in
 * declaration order, and CREATOR reads them back in exactly that order, so adding or moving a
 * field means changing both sides together.
 */
package kr.pelvara.common.room

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kr.pelvara.common.Gender

/** A lasting room with a friend; master is the side that asked for it. */
@Keep
data class RoomDto(
    val roomId: Long,
    val userId: Long,
    val nickname: String,
    val otherFcmToken: String?,
    val otherClientType: String?,
    val avatarLink: String?,
    val gender: Gender,
    var allow: Boolean,
    val master: Boolean,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(roomId)
        dest.writeLong(userId)
        dest.writeString(nickname)
        dest.writeString(otherFcmToken)
        dest.writeString(otherClientType)
        dest.writeString(avatarLink)
        // Gender is written as its enum name and read back with valueOf, so the written name has
        // to match an existing constant.
        dest.writeString(gender.name)
        // Booleans are written as 1 or 0, and reading counts only 1 as true.
        dest.writeInt(if (allow) 1 else 0)
        dest.writeInt(if (master) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RoomDto> {
        override fun createFromParcel(source: Parcel) = RoomDto(
            source.readLong(), source.readLong(), source.readString()!!, source.readString(), source.readString(),
            source.readString(), Gender.valueOf(source.readString()!!), source.readInt() == 1, source.readInt() == 1,
        )

        override fun newArray(size: Int) = arrayOfNulls<RoomDto>(size)
    }
}
