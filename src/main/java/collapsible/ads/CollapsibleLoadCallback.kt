package collapsible.ads

/**
 * Each member does nothing unless overridden, so a subclass overrides only what it handles.
 */
open class CollapsibleLoadCallback {
    /**
     * data may be null; the action receiver passes a missing extra as null.
     */
    open fun sendEvent(type: String, data: Any?) {}
    open fun pause() {}
    open fun resume() {}
}
