/*
 * Fetches one quote through a Retrofit service built by ServiceCreator, suspending until the
 * response body arrives or an error is thrown.
 */
package com.fenverix.desktopnote.ui.oneword

import com.fenverix.desktopnote.model.network.ServiceCreator
import com.fenverix.desktopnote.ui.oneword.api.OneWordService
import com.fenverix.desktopnote.ui.oneword.bean.OneWord
import retrofit2.await

object OneWordRepository {
    private val oneWordService = ServiceCreator.create(OneWordService::class.java, 2)

    suspend fun loadOneWord(): OneWord =
        oneWordService.getOneWord().await()
}
