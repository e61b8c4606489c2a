/*
 * Creates ViewModels from an injected map of classes to providers.
 */
package com.bellanix.facedetector.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>): ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>): T{
            var creator = creators[modelClass]
            if (creator == null) {
                // When there is no exact key, the first entry whose class is a subtype of the
                // requested one is used, so if several match, the map's iteration order decides.
                for ((key, value) in creators) {
                    if (modelClass.isAssignableFrom(key)) {
                        creator = value
                        break
                    }
                }
            }
            if (creator == null) throw IllegalArgumentException("unknown model class $modelClass")

            // Any exception thrown by the provider is rethrown wrapped in a RuntimeException.
            return try {
                creator.get() as T
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
}
