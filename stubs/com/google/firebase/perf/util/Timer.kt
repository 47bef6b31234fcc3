// Stand-in for firebase-perf's util classes that perf.PerfSession uses (firebase-perf is not served here).
package com.google.firebase.perf.util

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

/** A point in time; its duration runs from then to now. */
class Timer internal constructor(private val startMicros: Long) : Parcelable {
    fun getDurationMicros(): Long = nowMicros() - startMicros

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeLong(startMicros)

    companion object {
        internal fun nowMicros() = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())

        @JvmField
        val CREATOR = object : Parcelable.Creator<Timer> {
            override fun createFromParcel(source: Parcel) = Timer(source.readLong())
            override fun newArray(size: Int) = arrayOfNulls<Timer>(size)
        }
    }
}

class Clock {
    fun getTime() = Timer(Timer.nowMicros())
}
