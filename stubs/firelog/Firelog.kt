// Stand-in for the Firelog server, which can't be had here: it receives each event and keeps
// them in the order they came.
package firelog

import java.util.Collections

object Firelog {
    val received: MutableList<Any> = Collections.synchronizedList(ArrayList())

    fun send(event: Any) {
        received.add(event)
    }
}
