/*
 * Holds one performance-monitoring session: a random id, the time it started and whether gauge
 * collection is enabled for it. create builds a session and decides the gauge flag by sampling
 * against the remote configuration. toProto and toProtoArray turn sessions into their protobuf
 * form. The session can also travel as a Parcelable.
 */
package perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;
import com.google.firebase.perf.v1.SessionVerbosity;

public class PerfSession implements android.os.Parcelable {

    private final String sessionId;
    private final Timer details;
    private boolean gaugeEnabled = false;

    /**
     * Reads fields in the order writeToParcel writes them: id, gauge byte, then timer; changing
     * one side requires the same change on the other.
     */
    private PerfSession(Parcel in) {
        sessionId = in.readString();
        gaugeEnabled = in.readByte() != 0;
        details = in.readParcelable(Timer.class.getClassLoader());
    }

    public static final Creator<PerfSession> CREATOR = new Creator<PerfSession>() {
        @Override
        public PerfSession createFromParcel(Parcel in) {
            return new PerfSession(in);
        }

        @Override
        public PerfSession[] newArray(int size) {
            return new PerfSession[size];
        }
    };

    public PerfSession(String sessionId, Clock clock) {
        this.sessionId = sessionId;
        details = clock.getTime();
    }

    /**
     * Returns null for an empty list. The first gauge-enabled session after index 0 swaps places
     * with the first session, and the rest keep their order: [A, B gauge, C gauge] gives [B, A,
     * C]. Index 0 is not tested, so [A gauge, B gauge] gives [B, A].
     */
    public static com.google.firebase.perf.v1.PerfSession[] toProtoArray(List<PerfSession> sessions) {
        if (sessions.isEmpty()) {
            return null;
        }
        com.google.firebase.perf.v1.PerfSession[] protos = new com.google.firebase.perf.v1.PerfSession[sessions.size()];

        // the first gauge session found is moved to the front, swapping places with the first session
        com.google.firebase.perf.v1.PerfSession firstProto = sessions.get(0).toProto();
        boolean gaugeFound = false;
        for(int i = 1; i < sessions.size(); ++i) {
            com.google.firebase.perf.v1.PerfSession proto = sessions.get(i).toProto();
            if(!gaugeFound && sessions.get(i).isGaugeSession()) {
                protos[0] = proto;
                protos[i] = firstProto;
                gaugeFound = true;
            }
            else {
                protos[i] = proto;
            }
        }
        if(!gaugeFound) {
            protos[0] = firstProto;
        }
        return protos;
    }

    public static PerfSession create() {
        // Dashes are removed, leaving the UUID's 32 hex digits.
        String id = UUID.randomUUID().toString().replace("-", "");
        PerfSession perfSession = new PerfSession(id, new Clock());
        perfSession.setGaugeEnabled(shouldSample());
        return perfSession;
    }

    public static boolean shouldSample() {
        ConfigResolver configResolver = ConfigResolver.getInstance();
        if(!configResolver.isPerformanceMonitoringEnabled()) {
            return false;
        }
        double sessionSamplingRate = configResolver.getSessionsSamplingRate();
        // With a rate of 0.25, about one call in four returns true; a rate of 0 never does.
        return Math.random() < sessionSamplingRate;
    }

    public com.google.firebase.perf.v1.PerfSession toProto() {
        com.google.firebase.perf.v1.PerfSession.Builder builder = com.google.firebase.perf.v1.PerfSession.newBuilder()
                .setSessionId(sessionId);
        if(gaugeEnabled) {
            builder.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
        }
        return builder.build();
    }

    public Timer getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Truncates the timer's duration to whole minutes and is true only above the configured
     * maximum: 240 minutes and 59 seconds counts as 240, so a maximum of 240 gives false.
     */
    public boolean exceedsMaxDuration() {
        long durationMicros = details.getDurationMicros();
        long durationMinutes = TimeUnit.MICROSECONDS.toMinutes(durationMicros);
        return durationMinutes > ConfigResolver.getInstance().getSessionsMaxDurationMinutes();
    }

    public boolean isGaugeEnabled() {
        return gaugeEnabled;
    }

    /**
     * Reads the same field as isGaugeEnabled.
     */
    public boolean isGaugeSession() {
        return this.gaugeEnabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setGaugeEnabled(boolean gaugeEnabled) {
        this.gaugeEnabled = gaugeEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeByte((byte) (gaugeEnabled ? 1 : 0));
        dest.writeParcelable(details, 0);
    }
}
