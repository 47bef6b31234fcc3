// Stand-in for firebase-perf's v1.PerfSession proto that perf.PerfSession builds (firebase-perf is not served here).
package com.google.firebase.perf.v1

enum class SessionVerbosity { SESSION_VERBOSITY_NONE, GAUGES_AND_SYSTEM_EVENTS }

/**
 * Unlike a generated protobuf message, this has no toByteArray or parseFrom.
 */
class PerfSession private constructor(val sessionId: String, val sessionVerbosityList: List<SessionVerbosity>) {
    class Builder internal constructor() {
        private var sessionId = ""
        private val verbosity = mutableListOf<SessionVerbosity>()
        fun setSessionId(id: String) = apply { sessionId = id }
        fun addSessionVerbosity(value: SessionVerbosity) = apply { verbosity += value }
        fun build() = PerfSession(sessionId, verbosity.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
