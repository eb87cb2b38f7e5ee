package sessions

import firelog.Firelog

/**
 * The publisher that the Firebase app hands out, registered under META-INF/services.
 */
class SessionFirelogPublisherImpl : SessionFirelogPublisher {
    override fun publish(event: SessionEvent) {
        // Each event goes straight to Firelog, in call order, with no buffering.
        Firelog.send(event)
    }
}
