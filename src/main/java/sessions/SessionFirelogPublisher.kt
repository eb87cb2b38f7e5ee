package sessions

import com.google.firebase.Firebase
import com.google.firebase.app

/**
 * Publishes events to Firelog.
 */
interface SessionFirelogPublisher {
  /** Publishes the session event to Firelog. */
  fun publish(event: SessionEvent)

  companion object {
    // Resolved from the Firebase app on every access, since the getter keeps nothing.
    val publisher: SessionFirelogPublisher
      get() = Firebase.app.get(SessionFirelogPublisher::class.java)
  }
}
