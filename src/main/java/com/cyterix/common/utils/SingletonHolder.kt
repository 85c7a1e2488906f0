package com.cyterix.common.utils

/**
 * Base for companion objects of classes that need one lazily made instance per process. The
 * first call's argument makes the instance; the arguments of later calls are ignored.
 */
open class SingletonHolder<T, A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
