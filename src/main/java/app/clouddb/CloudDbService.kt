/*
 * Turns the cloud database's callback tasks into suspend functions. queryObject and writeToDb
 * start a task on the zone from CloudManager, then suspend until a listener attached to that task
 * resumes them. Failures are logged and become return values rather than exceptions: a failed
 * query gives null and a failed upsert gives 0. The same values come back at once when no zone is
 * available.
 */
package app.clouddb

import app.helper.logDebug
import app.helper.logInfo
import com.huawei.agconnect.cloud.database.CloudDBZoneObject
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CloudDbService {
    val instance: CloudDbService get() = this

    /**
     * The where lambda adds conditions to a query built for clazz. The result is null for a
     * missing zone or a failed query, and otherwise a list that may be empty.
     */
    suspend fun <T : CloudDBZoneObject> queryObject(
        clazz: Class<T>,
        where: (CloudDBZoneQuery<T>) -> Unit): List<T>?
    {
        val zone = CloudManager.getZone(false) ?: return null
        val query = CloudDBZoneQuery.where(clazz).apply(where)
        // The cloud-only policy makes results come from the server, not a local copy.
        val policy = CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY
        val task = zone.executeQuery(query, policy)
        // The continuation goes to both listeners, so whichever one fires resumes this call.
        return suspendCoroutine {
            task.addOnSuccessListener(QuerySuccessListener(it))
                .addOnFailureListener(QueryFailureListener(it))
        }
    }

    /**
     * The result is the record count the upsert reports. It is 0 when no zone is available or the
     * task fails.
     */
    suspend fun <T : CloudDBZoneObject> writeToDb(list: List<T>): Int {
        val zone = CloudManager.getZone(false) ?: return 0
        val task = zone.executeUpsert(list)
        return suspendCoroutine {
            task.addOnSuccessListener(UpsertSuccessListener(it))
                .addOnFailureListener(UpsertFailureListener(it))
        }
    }

    class QuerySuccessListener<T : CloudDBZoneObject>(
        private val continuation: Continuation<List<T>?>
    ) : OnSuccessListener<CloudDBZoneSnapshot<T>> {
        override fun onSuccess(c: CloudDBZoneSnapshot<T>) {
            // Drains the snapshot cursor into a new list owned by the caller.
            val cursor = c.snapshotObjects
            val list = ArrayList<T>()
            while (cursor.hasNext()) {
                val item = cursor.next()
                list.add(item)
            }
            continuation.resume(list)
            // Releases the snapshot once its objects have been copied into the list.
            c.release()
        }
    }

    class QueryFailureListener<T : CloudDBZoneObject>(
        private val continuation: Continuation<List<T>?>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            logDebug("queryObject: ${e.message}", "CloudDbService")
            // Resuming with null means callers cannot tell a failed query from a missing zone.
            continuation.resume(null)
        }
    }

    class UpsertSuccessListener(
        private val continuation: Continuation<Int>
    ) : OnSuccessListener<Int> {
        override fun onSuccess(cloudDBZoneIntegerTaskResult: Int) {
            logInfo("Upsert $cloudDBZoneIntegerTaskResult records", "CloudDbService")
            continuation.resume(cloudDBZoneIntegerTaskResult)
        }
    }

    class UpsertFailureListener(
        private val continuation: Continuation<Int>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            logDebug("Insert object failed: $e", "CloudDbService")
            // Failure resumes with 0, the same value as a missing zone.
            continuation.resume(0)
        }
    }
}
