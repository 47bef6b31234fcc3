// Stand-in for firebase-perf's ConfigResolver (firebase-perf is not served here): no remote
// config, so its documented defaults apply: monitoring on, 1% of sessions sampled, 240 minutes.
package com.google.firebase.perf.config

class ConfigResolver private constructor() {
    fun isPerformanceMonitoringEnabled() = true

    fun getSessionsSamplingRate() = 0.01

    fun getSessionsMaxDurationMinutes() = 240L

    companion object {
        private val instance = ConfigResolver()

        @JvmStatic
        fun getInstance() = instance
    }
}
