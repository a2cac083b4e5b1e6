/*
 * Exposes stored PlusDay records through a singleton that forwards each insert, update, load and
 * delete call to the plusDay DAO.
 */
package com.fenverix.desktopnote.model.repository

import com.fenverix.desktopnote.model.bean.PlusDay
import com.fenverix.desktopnote.model.dao.AppDatabase

object PlusDayRepository {
    /**
     * The DAO is fetched from the shared database once, when this object is first accessed.
     */
    private val dao = AppDatabase.getDataBase().plusDayDao()

    fun insertPlusDay(plusDay: PlusDay) =
        dao.insertPlusDay(plusDay)

    fun insertPlusDays(plusDays: List<PlusDay>):List<Long> =
        dao.insertPlusDays(plusDays)

    fun updatePlusDay(plusDay: PlusDay) {
        dao.updatePlusDay(plusDay)
    }

    fun loadAllPlusDays() = dao.loadAllPlusDays()

    fun loadPlusDayById(id: Int) = dao.loadPlusDayById(id)

    fun deleteAllData() = dao.deleteAllData()

    fun deleteDataById(id: Int) = dao.deleteDataById(id)

}
