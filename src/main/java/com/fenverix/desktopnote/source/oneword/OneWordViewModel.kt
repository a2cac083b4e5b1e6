/*
 * Keeps a list of OneWords records for observers and runs each repository call inside execute.
 * Results reach observers through postValue on the private LiveData. Adding and deleting call
 * loadOneWord afterward so observers get the fresh list, but updating does not reload.
 */
package com.fenverix.desktopnote.source.oneword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.model.OneWords
import app.repository.OneWordsRepository
import com.fenverix.common.viewmodel.BaseViewModel

class OneWordViewModel: BaseViewModel() {

    private val mutableOneWords = MutableLiveData<List<OneWords>>()
    /**
     * Read-only view of mutableOneWords, so only this class can set the list.
     */
    val oneWords: LiveData<List<OneWords>> = mutableOneWords


    fun loadOneWord() {
        execute({
            val list = OneWordsRepository.getAll()
            mutableOneWords.postValue(list)
        }, {
            postMessage("找不到一言数据")
        })

    }

    fun searchOneWord( keyWord: String) {
        execute( {
            val list = OneWordsRepository.search(keyWord)
            mutableOneWords.postValue(list)
        }, {})
    }


    fun addOneWords(newOneWords: OneWords) {
        execute( {
            OneWordsRepository.insert(newOneWords)
            // loadOneWord starts its own execute block, so the reload runs apart from this insert.
            loadOneWord()
            postMessage("添加成功")
        }, {})
    }

    fun updateOneWords(oneWords: OneWords) {
        execute( {
            OneWordsRepository.update(oneWords)
            postMessage("修改成功")
        }, {})
    }

    fun deleteOneWords(oneWords: OneWords) {
        execute( {
            OneWordsRepository.delete(oneWords)
            postMessage("删除成功")
            loadOneWord()
        }, {})
    }
}
