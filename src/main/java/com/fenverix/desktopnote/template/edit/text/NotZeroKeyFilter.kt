/*
 * Query condition that drops TypeFaceInfo records whose key field equals "0", supplied to
 * queryObject as a query-building function.
 */
package com.fenverix.desktopnote.template.edit.text

import com.huawei.agconnect.cloud.database.CloudDBZoneQuery
import com.fenverix.libmodel.clouddb.bean.TypeFaceInfo

object NotZeroKeyFilter: (CloudDBZoneQuery<TypeFaceInfo>) -> Unit{
    override fun invoke(query: CloudDBZoneQuery<TypeFaceInfo>) {
        query.notEqualTo("key", "0")
    }
}
