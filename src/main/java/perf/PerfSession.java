package perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kb.h_2;

import lb.k_2;
import lb.l_2;

/**
 * Holds one performance session: an id, its details, and whether gauges are collected for it. It
 * can be passed through a Parcel.
 */
public class PerfSession implements android.os.Parcelable {

    private final String sessionId;
    private final h_2 details;
    private boolean gaugeEnabled = false;

    /**
     * Reads the fields in the order writeToParcel writes them: the string, then the byte, then the
     * details. Both sides must change together or later fields are read wrongly.
     */
    private PerfSession(Parcel in) {
        sessionId = in.readString();
        gaugeEnabled = in.readByte() != 0;
        details = in.readParcelable(h_2.class.getClassLoader());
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

    public PerfSession(String sessionId, kb.a_2 builder) {
        this.sessionId = sessionId;
        details = builder.a();
    }

    /**
     * Returns null, not an empty array, for an empty list. The first gauge session after index 0
     * swaps places with the session at index 0. For example, [A, B(gauge), C(gauge)] becomes [B,
     * A, C].
     */
    public static k_2[] toProtoArray(List<PerfSession> sessions) {
        if (sessions.isEmpty()) {
            return null;
        }
        k_2[] arrPerfSession = new k_2[sessions.size()];

        // the first gauge session found is moved to the front, swapping places with the first session
        k_2 gaugeSessionProto = sessions.get(0).toProto();
        k_2 proto2;
        boolean gaugeFound = false;
        for(int i = 1; i < sessions.size(); ++i) {
            proto2 = sessions.get(i).toProto();
            if(!gaugeFound && sessions.get(i).isGaugeSession()) {
                arrPerfSession[0] = proto2;
                arrPerfSession[i] = gaugeSessionProto;
                gaugeFound = true;
            }
            else {
                arrPerfSession[i] = proto2;
            }
        }
        // With no gauge session, or only index 0 being one, the first session keeps its place.
        if(!gaugeFound) {
            arrPerfSession[0] = gaugeSessionProto;
        }
        return arrPerfSession;
    }

    public static PerfSession create() {
        // Removing the hyphens leaves 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        PerfSession perfSession = new PerfSession(id, new kb.a_2());
        perfSession.setGaugeEnabled(shouldSample());
        return perfSession;
    }

    public static boolean shouldSample() {
        com.google.firebase.perf.config.a_2 configManager = com.google.firebase.perf.config.a_2.f();
        boolean enabled = configManager.I();
        if(!enabled) {
            return false;
        }
        double sessionSamplingRate = configManager.B();
        // Math.random is in [0, 1), so a rate of 0 never samples and a rate of 1 or more always
        // does. A rate of 0.25 samples about a quarter of sessions.
        double rand = Math.random();
        return rand < sessionSamplingRate;
    }

    public k_2 toProto() {
        k_2.c_2 gSessionBuilder = k_2.W()
                .L(sessionId);
        // Only gauge-enabled sessions get this verbosity. Others leave it unset.
        if(gaugeEnabled) {
            gSessionBuilder.K(l_2.GAUGES_AND_SYSTEM_EVENTS);
        }
        return gSessionBuilder.c();
    }

    public h_2 getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean exceedsMaxDuration() {
        long durationMicros = details.b();
        // toMinutes truncates, so 179,999,999 microseconds counts as 2 minutes. Only a strictly
        // greater value exceeds the limit.
        long durationMinute = TimeUnit.MICROSECONDS.toMinutes(durationMicros);
        com.google.firebase.perf.config.a_2 configManager = com.google.firebase.perf.config.a_2.f();
        long currLogicMinute = configManager.y();
        return durationMinute > currLogicMinute;
    }

    public boolean isGaugeEnabled() {
        return gaugeEnabled;
    }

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
        // The boolean is stored as one byte; any nonzero byte reads back as true.
        dest.writeByte((byte) (gaugeEnabled ? 1 : 0));
        dest.writeParcelable(details, 0);
    }
}
