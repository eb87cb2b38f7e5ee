// Stand-in for the Firebase app core, which no registry here serves: the app hands out the
// component that the project registered for a type under META-INF/services.
package com.google.firebase

import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp

object FirebaseApp {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> get(type: Class<T>): T =
        type.cast(components.computeIfAbsent(type) { ServiceLoader.load(type, type.classLoader).first() })
}
