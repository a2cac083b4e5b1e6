/*
 * Builds one display sentence from a numbered source and stores it in currentWord. loadOneWord
 * blocks on startLoad, which picks the local repository, one of three HTTP services or a cloud
 * database query by sourceType, then assigns the result. Any exception leaves the fixed failure
 * text in currentWord, which the caller always receives.
 */
package app.oneword

import app.api.ApiService
import app.clouddb.CloudDbService
import app.helper.logInfo
import app.net.ApiClient
import app.poetry.OneWord
import app.poetry.OriginDetails
import app.poetry.PoetryResponse
import app.poetry.PoetryToken
import com.fenverix.common.pref.PrefUtil
import app.repository.OneWordsRepository
import com.fenverix.libmodel.clouddb.bean.OneWordInfo
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import retrofit2.await
import java.util.Random

object OneWordLoader {

    /**
     * Shared result returned by loadOneWord; holds the failure text until a load succeeds.
     */
    var currentWord = OriginDetails("获取句子失败，点击刷新")

    private val oneWordApi = ApiClient.createService(ApiService::class.java, 2)

    private val textApi = ApiClient.createService(ApiService::class.java, 3)

    private val poetryApi = ApiClient.createService(ApiService::class.java, 4)

    fun loadOneWord(sourceType: Int, localIndex: Int? = null): OriginDetails {
        // runBlocking holds the calling thread until startLoad ends; the catch turns any exception
        // into the failure text.
        runBlocking {
            try {
                startLoad(sourceType, localIndex)
            } catch (e: Exception) {
                currentWord = OriginDetails("获取句子失败，点击刷新")
                e.printStackTrace()
            }
        }
        return currentWord
    }

    suspend fun fetchOneWord(): OneWord {
        return oneWordApi.getIndex().await()
    }

    suspend fun fetchHitokoto(): ResponseBody {
        return textApi.getOneSaid().await()
    }

    private suspend fun loadOneWordDb(sourceType: Int): OriginDetails {
        val list = CloudDbService.queryObject(OneWordInfo::class.java) {
            it.equalTo("type", sourceType)
        }

        // A null or empty result returns a fixed sentence, so nextInt is never called with zero.
        if (list.isNullOrEmpty())
            return OriginDetails("如果信念有颜色，一定是中国红。")

        val index = Random().nextInt(list.size)

        // Each literal backslash followed by n in the stored words becomes a real line break.
        return OriginDetails(list[index].words.replace("\\n","\n"), list[index].from, "")

    }


    private suspend fun loadPoetry(): PoetryResponse {
        //step1: 获取token
        var token = ""

        // A cached token is reused as is; a new one is fetched and saved only when the cache is
        // empty and the response reports success.
        val cacheToken = PrefUtil.getString("dw_poetry_token", "")
        if (cacheToken.isNullOrEmpty()) {
            val response = fetchPoetryToken()//获取token
            if (response.isSuccess()) {
                PrefUtil.putString("dw_poetry_token", response.data)
                token = response.data
            }
        } else {
            token = cacheToken
        }
        return fetchPoetryDetail(token)
    }

    suspend fun fetchPoetryDetail(token: String): PoetryResponse {
        return poetryApi.getSentence(token).await()
    }

    suspend fun fetchPoetryToken(): PoetryToken {
        return poetryApi.getToken().await()

    }

    private suspend fun startLoad(sourceType: Int, localIndex: Int?) {
        val source = when (sourceType) {
            // local sentences
            1 -> {
                val all = OneWordsRepository.getAll()
                if (all.isNotEmpty()) {
                    // A given localIndex is not range-checked: 5 with three entries throws, and
                    // loadOneWord falls back.
                    val index = localIndex ?: Random().nextInt(all.size)
                    OriginDetails(all[index].text, all[index].from, "")
                } else
                    OriginDetails("本地没有句子，请前往数据页添加句子。")
            }
            2 -> {
                val oneWord = fetchOneWord()
                OriginDetails(oneWord.sentence ?: "获取句子失败", oneWord.source ?: "佚名", "")
            }
            3 -> {
                val oneWord = fetchHitokoto()
                OriginDetails(oneWord.string(),"佚名", "")
            }
            4 -> {
                val poetryResponse = loadPoetry()
                if (poetryResponse.isSuccess())
                    // Content "A，B" becomes "A，\nB"; the source reads author《title》, and 代 is
                    // removed from the dynasty.
                    OriginDetails(
                        poetryResponse.poetry.content.replace("，", "，\n"),
                        poetryResponse.poetry.originInfo.author + "《" + poetryResponse.poetry.originInfo.title + "》",
                        poetryResponse.poetry.originInfo.dynasty.replace("代", "")
                    )
                else
                    OriginDetails("获取句子失败，点击重试")
            }
            else -> {
                // Codes other than 1 to 4: below 100, such as 0 or 5, give the retry text; 100 and
                // above are queried as a cloud type.
                if (sourceType < 100)
                    OriginDetails("获取句子失败，点击重试")
                else
                    loadOneWordDb(sourceType)
            }
        }
        //刷新保存
        logInfo("获取句子成功"+source.text,"OneWordRepository")
        // Reached only when the chosen source did not throw, so a failed load keeps the fallback
        // from loadOneWord.
        currentWord = source
    }

}
