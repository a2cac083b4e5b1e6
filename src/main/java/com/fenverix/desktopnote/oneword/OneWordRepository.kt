/*
 * Fetches a sentence or poem for a widget from one of four sources, chosen by an integer type: the
 * local sentence store or one of three remote services built through ServiceCreator. loadOneWord
 * blocks its caller while the chosen source is queried. It wraps the result in a WordsContent,
 * stores it in the shared wordsContent field and returns it. The poetry source first needs a
 * token, which loadPoetry keeps in preferences and reuses on later calls.
 */
package com.fenverix.desktopnote.oneword

import com.fenverix.common.pref.PrefUtil
import com.fenverix.common.util.logD
import com.fenverix.desktopnote.model.network.ServiceCreator
import com.fenverix.desktopnote.oneword.api.OneWordService
import com.fenverix.desktopnote.oneword.model.PoetryResponse
import com.fenverix.libmodel.repository.OneWordsRepository

import java.util.Random

import kotlinx.coroutines.runBlocking

import retrofit2.await

object OneWordRepository {

    /**
     * Result of the most recent completed loadOneWord call, holding a fallback message until the
     * first call finishes.
     */
    var wordsContent = WordsContent("获取句子失败，点击刷新")
    private val oneWordService: OneWordService = ServiceCreator.create(OneWordService::class.java, 2)
    private val oneWordBApi: OneWordService = ServiceCreator.create(OneWordService::class.java, 3)
    private val poetryApi: OneWordService = ServiceCreator.create(OneWordService::class.java, 4)

    fun loadOneWord(type: Int, index: Int? = null): WordsContent {
        // runBlocking holds the calling thread until the source answers. An exception from a
        // remote call propagates out and leaves wordsContent as it was.
        runBlocking {
            val words = when(type){
                1 -> {
                    val oneWords = OneWordsRepository.loadAllOneWords()
                    if (oneWords.isNotEmpty()){
                        // Uses the given index as is, otherwise a random one. For 5 stored
                        // sentences, nextInt(5) picks 0 to 4.
                        val position = index ?: Random().nextInt(oneWords.size)
                        WordsContent(text = oneWords[position].text, author = oneWords[position].from)
                    }else{
                        WordsContent("本地没有句子，请前往数据页添加句子。")
                    }
                }
                2 -> {
                    val source = loadOneWord()
                    WordsContent(text = source.hitokoto ?: "获取句子失败", author = source.from ?: "佚名")
                }
                3 -> {
                    WordsContent(text = loadOneWordB().string(), author = "佚名")
                }
                4 -> {
                    val source = loadPoetry()
                    if (source.isSuccess()){
                        val content = source.poetry
                        // Puts a line break after each full-width comma so each clause of the poem
                        // shows on its own line.
                        val text = content.content.replace("，","，\n")
                        val author = content.originInfo.author+ "《${content.originInfo.title}》"
                        val dynastr = content.originInfo.dynasty.replace("代","")
                        WordsContent(text = text, author = author, dynastr = dynastr)
                    }else{
                        WordsContent("获取句子失败，点击重试")
                    }
                }
                else -> WordsContent("获取句子失败，点击重试")
            }
            logD("获取句子成功" + words.text,"OneWordRepository")
            wordsContent = words
        }
        return wordsContent
    }


    private suspend fun loadOneWord() = oneWordService.getOneWord().await()

    private suspend fun loadOneWordB() = oneWordBApi.getOneWordB().await()

    private suspend fun loadPoetryToken() = poetryApi.getPoetryToken().await()

    private suspend fun loadPoetry(token: String) = poetryApi.getPoetry(token).await()

    suspend fun loadPoetry(): PoetryResponse{
        // Reuse the stored token; request a new one only when none is saved
        var token = PrefUtil.getString("dw_poetry_token","") ?: ""
        if (token.isEmpty()){
            val poetryToken = loadPoetryToken()
            if (poetryToken.isSuccess()){
                token = poetryToken.data
                PrefUtil.putString("dw_poetry_token",poetryToken.data)
            }
        }
        // If fetching a token failed, the request is still sent with the empty token.
        return loadPoetry(token)
    }
}
