/*
 * Exposes the stored one-word entries through oneWordsList and runs load, add, update, delete and
 * keyword search against OneWordsRepository, each inside BaseViewModel.execute. Loading and
 * searching both post into the same LiveData, so a search result replaces the full list until
 * loadOneWord runs again.
 */
package com.fenverix.desktopnote.oneword.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenverix.common.viewmodel.BaseViewModel
import com.fenverix.libmodel.model.OneWords
import com.fenverix.libmodel.repository.OneWordsRepository

class OneWordViewModel : BaseViewModel() {

    private val _oneWordsList = MutableLiveData<List<OneWords>>()
    val oneWordsList: LiveData<List<OneWords>> = _oneWordsList

    fun loadOneWord(){
        execute({
            val list = OneWordsRepository.loadAllOneWords()
            _oneWordsList.postValue(list)
        },{
            setTips("找不到一言数据")
        })
    }

    fun addOneWords(newOneWords:OneWords) {
        execute({
            OneWordsRepository.insertOneWords(newOneWords)
            // Insert reloads the whole list so observers see the new entry; update and delete do
            // not, so the shown list stays as it was until the next load or search.
            loadOneWord()
            setTips("添加成功")
        },{

        })
    }

    fun updateOneWords(oneWords:OneWords){
        execute({
            OneWordsRepository.updateOneWords(oneWords)
            setTips("修改成功")
        },{

        })
    }

    fun deleteOneWords(oneWords:OneWords){
        execute({
            OneWordsRepository.deleteOneWords(oneWords)
            setTips("删除成功")
        },{

        })
    }

    fun searchOneWord(keyWord:String){
        execute({
            val list = OneWordsRepository.loadOneWordsByKeyWord(keyWord)
            _oneWordsList.postValue(list)
        },{

        })
    }

}
