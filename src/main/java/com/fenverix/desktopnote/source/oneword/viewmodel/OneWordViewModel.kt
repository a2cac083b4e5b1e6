/*
 * Holds the one-word list for the UI and changes it through OneWordRepository. Each operation goes
 * through the base class's execute with two lambdas, and the second one is empty everywhere except
 * in loading. Only loading and searching publish to oneWords. Adding reloads the whole list, but
 * delete and update leave the published list unchanged.
 */
package com.fenverix.desktopnote.source.oneword.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import lib.shine.note.bean.OneWord
import lib.shine.note.repository.OneWordRepository
import com.fenverix.common.viewmodel.BaseViewModel

class OneWordViewModel : BaseViewModel() {

    fun loadAllOneWords() {
        execute({
            val oneWords = OneWordRepository.queryAll()
            mutableOneWords.postValue(oneWords)
        }, {
            showToast("找不到一言数据")
        })
    }

    fun searchOneWord(keyWord: String) {
        execute({
            val oneWords = OneWordRepository.search(keyWord)
            mutableOneWords.postValue(oneWords)
        }, {})
    }

    fun deleteOneWord(oneWords: OneWord) {
        execute({
            OneWordRepository.delete(oneWords)
            showToast("删除成功")
        }, {})
    }

    fun updateOneWord(oneWords: OneWord) {
        execute({
            OneWordRepository.update(oneWords)
            showToast("修改成功")
        }, {})
    }

    fun addOneWord(newOneWords: OneWord) {
        execute({
            OneWordRepository.insert(newOneWords)
            // The reload starts another execute call, so the toast below may show before the new
            // list is posted.
            loadAllOneWords()
            showToast("添加成功")
        }, {})
    }

    /**
     * Only this class can post lists; observers get the read-only oneWords view.
     */
    private val mutableOneWords = MutableLiveData<List<OneWord>>()
    val oneWords: LiveData<List<OneWord>> = mutableOneWords
}
