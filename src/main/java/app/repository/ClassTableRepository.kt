/*
 * Passes ClassTable reads and writes to the ClassDao from the shared database; getClassTables
 * returns the same as getAllClassTables.
 */
package app.repository

import app.dao.ClassDao
import app.data.model.ClassTable
import com.fenverix.libmodel.dao.DwDatabase

object ClassTableRepository{
    private val dao:ClassDao
            = DwDatabase.getDatabase().classTableDao()

    fun insertAll(classTableList: List<ClassTable>): List<Long> =
        dao.insertAll(classTableList)

    fun getClassTables():List<ClassTable>{
      return  getAllClassTables()
    }

    fun getById(id:Int):ClassTable? = dao.getById(id)

    fun getAllClassTables():List<ClassTable> = dao.getAll()

    /**
     * Drops tables whose id mod 7 is 0 or 6, so ids 6, 7, 13 and 14 are excluded while 1 to 5 are
     * kept.
     */
    fun getSchoolDayTables():List<ClassTable> =
        dao.getAll()
            .filter { it.id % 7 !=0 && it.id % 7 !=6 }

    fun save(table:ClassTable):Int = dao.update(table)

    fun deleteAll():Int = dao.deleteAll()

}
