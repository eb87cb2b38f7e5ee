package sessions

/** One session event: which session, what happened, and when (milliseconds since the epoch). */
data class SessionEvent(val sessionId: String, val eventType: String, val timestampMs: Long)
