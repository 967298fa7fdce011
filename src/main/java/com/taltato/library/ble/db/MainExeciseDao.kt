/*
 * Declares a Room DAO interface that has no queries.
 */
package com.taltato.library.ble.db

import androidx.annotation.Keep
import androidx.room.Dao

@Keep
@Dao
interface MainExeciseDao
