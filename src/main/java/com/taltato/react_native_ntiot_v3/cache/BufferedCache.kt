package com.taltato.react_native_ntiot_v3.cache

import com.blankj.utilcode.util.Utils
import com.taltato.library.ble.db.AppDatabase

/**
 * A cache table of the app database. Rows given to insert wait in memory until commit writes them
 * in one transaction; insertAll writes at once. Queries block: call off the main thread.
 */
abstract class BufferedCache<T> {
    private val pending = mutableListOf<T>()

    protected val db: AppDatabase
        get() = AppDatabase.getInstance(Utils.getApp())

    protected abstract fun write(list: List<T>)

    fun insert(entity: T) {
        synchronized(pending) { pending.add(entity) }
    }

    fun insertAll(list: List<T>) {
        write(list)
    }

    fun commit() {
        val rows = synchronized(pending) { pending.toList().also { pending.clear() } }
        if (rows.isNotEmpty()) {
            write(rows)
        }
    }
}
