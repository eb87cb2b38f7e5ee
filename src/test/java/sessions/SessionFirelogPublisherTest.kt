/*
 * Checks that the publisher from SessionFirelogPublisher.publisher passes each event to Firelog in
 * order: a session's start, then its end.
 */
package sessions

import firelog.Firelog
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionFirelogPublisherTest {
    @Test
    fun publishesEachEventToFirelogInOrder() {
        val start = SessionEvent("session-1", "SESSION_START", 1_000L)
        val end = SessionEvent("session-1", "SESSION_END", 2_000L)
        SessionFirelogPublisher.publisher.publish(start)
        SessionFirelogPublisher.publisher.publish(end)
        assertEquals(listOf(start, end), Firelog.received)
    }
}
