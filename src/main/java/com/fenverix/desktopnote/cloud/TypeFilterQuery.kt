/*
 * Narrows the cloud template query by typeId: debug builds get every type except 1200, and release
 * builds only get types above 1300.
 */
package com.fenverix.desktopnote.cloud

import com.huawei.agconnect.cloud.database.CloudDBZoneQuery
import com.fenverix.libmodel.clouddb.bean.TemplateInfo
import util.AppConfig

object TypeFilterQuery : (CloudDBZoneQuery<TemplateInfo>) -> Unit {
    override fun invoke(query: CloudDBZoneQuery<TemplateInfo>) {
        if (AppConfig.isDebug()) {
            query.notEqualTo("typeId", 1200)
        } else {
            query.greaterThan("typeId", 1300)
        }
    }
}
