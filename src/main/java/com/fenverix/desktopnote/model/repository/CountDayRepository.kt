/*
 * Exposes stored CountDay records through a singleton that forwards each insert, update, load and
 * delete call to the countDay DAO.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.bean.CountDay
import com.fenverix.desktopnote.model.dao.AppDatabase

object CountDayRepository {
    /**
     * The DAO is fetched from the shared database once, when this object is first accessed.
     */
    private val dao = AppDatabase.getDataBase().countDayDao()

    fun insertCountDay(countDay: CountDay) =
        dao.insertCountDay(countDay)

    /**
     * Returns the list of Long values that the DAO reports for the batch insert.
     */
    fun insertCountDays(countDays: List<CountDay>):List<Long> =
        dao.insertCountDays(countDays)

    fun updateCountDay(countDay: CountDay) {
        dao.updateCountDay(countDay)
    }

    fun loadAllCountDays() = dao.loadAllCountDays()

    fun loadCountDayById(id: Int) = dao.loadCountDayById(id)

    fun deleteAllData() = dao.deleteAllData()

    fun deleteDataById(id: Int) = dao.deleteDataById(id)

}
