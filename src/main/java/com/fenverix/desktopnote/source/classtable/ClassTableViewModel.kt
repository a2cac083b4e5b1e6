/*
 * Exposes all class tables as LiveData: each emission of getValueLiveData switches tables to a new
 * execute call that loads every entry from ClassTableRepository.
 */
package com.fenverix.desktopnote.source.classtable

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.data.model.ClassTable
import app.repository.ClassTableRepository
import com.fenverix.common.viewmodel.BaseViewModel

/**
 * Class Table Activity ViewModel
 */
class ClassTableViewModel : BaseViewModel() {

    val tables: LiveData<List<ClassTable>> = Transformations.switchMap(getValueLiveData()) {
        execute {
            ClassTableRepository.getAllClassTables()
        }
    }
}
