/*
 * Wraps the zone returned by CloudManager.getZone(true) for deleting, querying and upserting
 * records, and does nothing, or yields null, when no zone is available. Delete and upsert only
 * attach log listeners to their task and return at once, so callers cannot tell when or whether
 * the write finished. Only the query suspends until its task completes, and it reads local data
 * only.
 */
package app.clouddb

import app.helper.logDebug
import app.helper.logInfo
import com.huawei.agconnect.cloud.database.CloudDBZoneObject
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LocalDbService {

    private fun logDeleteSuccess(value: Int) {
        logInfo("Delete $value records", "LocalDbService")
    }

    private fun logDeleteFailure(e: Exception) {
        logDebug("Delete object failed: $e", "LocalDbService")
    }

    private fun logUpsertSuccess(value: Int?) {
        logInfo("Upsert $value records", "LocalDbService")
    }

    private fun logUpsertFailure(e: Exception) {
        logDebug("Insert object failed: $e", "LocalDbService")
    }

    /**
     * delete object
     */
    suspend fun <T : CloudDBZoneObject> deleteObjectAsync(objs: List<T>) {
        // Returns without deleting or logging when no zone is available.
        val dbZone = CloudManager.getZone(true) ?: return
        val deleteTask = dbZone.executeDelete(objs)
        deleteTask.addOnSuccessListener { snapshot ->
            logDeleteSuccess(snapshot)
        }.addOnFailureListener { e ->
            logDeleteFailure(e)
        }
    }

    /**
     * Returns the matching records, an empty list when none match, or null when no zone is
     * available or the query task fails; queryBuilder adds conditions to the query before it runs.
     */
    suspend fun <T : CloudDBZoneObject> queryObject(
        clazz: Class<T>,
        queryBuilder: (CloudDBZoneQuery<T>) -> Unit
    ): List<T>? {
        val dbZone = CloudManager.getZone(true) ?: return null
        val query = CloudDBZoneQuery.where(clazz)
        queryBuilder(query)
        val queryTask =
            dbZone.executeQuery(query, CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_LOCAL_ONLY)
        return suspendCoroutine { continuation ->
            queryTask.addOnSuccessListener { snapshot ->
                val resultList: MutableList<T> = ArrayList()
                val it = snapshot.snapshotObjects
                while (it.hasNext()) {
                    val data = it.next()
                    resultList.add(data)
                }
                // The caller is resumed with the collected list first, and the snapshot is
                // released only after its iterator has been read to the end.
                continuation.resume(resultList)
                snapshot.release()
            }.addOnFailureListener {
                logDebug(
                    "queryObject: ${it.message}",
                    "LocalDbService"
                )
                continuation.resume(null)
            }
        }
    }

    /**
     * Returns as soon as the upsert task starts; the record count or the error reaches only the
     * log.
     */
    suspend fun <T : CloudDBZoneObject> writeToDb(obj: T) {
        val dbZone = CloudManager.getZone(true) ?: return
        val upsertTask = dbZone.executeUpsert(obj)
        upsertTask.addOnSuccessListener { count ->
            logUpsertSuccess(count)
        }.addOnFailureListener { e ->
            logUpsertFailure(e)
        }
    }

}
