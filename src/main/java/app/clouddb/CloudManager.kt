/*
 * Sets up an AGConnect Cloud DB connection on demand and opens two zones, a cloud-cached public
 * zone and a local-only zone, keeping each one after its first successful open. getZone is the
 * entry point. Under a mutex it builds the connector if needed, opens the requested zone if it is
 * not open yet, and reports any open error through ClassDao. It then returns the stored zone,
 * which is null when setup failed. closeZones drops the database and both zones, so the next
 * getZone rebuilds everything.
 */
package app.clouddb

import account.ClassDao
import app.helper.logDebug
import app.helper.logInfo
import com.huawei.agconnect.AGCRoutePolicy
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.agconnect.cloud.database.AGConnectCloudDB
import com.huawei.agconnect.cloud.database.CloudDBZone
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig
import com.fenverix.common.app.DwApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object CloudManager {
    val instance: CloudManager get() = this

    private const val TAG = "CloudManager"

    private var cloudDb: AGConnectCloudDB? = null;
    private var cloudZone: CloudDBZone? = null
    private var localZone: CloudDBZone? = null

    /**
     * Serializes initConnector and zone opening, so concurrent getZone callers cannot build two
     * connections or open a zone twice.
     */
    private val mutex = Mutex()

    private fun setCloudZone(zone: CloudDBZone?) {
        cloudZone = zone
    }

    private fun setLocalZone(zone: CloudDBZone?) {
        localZone = zone
    }

    /**
     * For example, a first getZone(true) builds the connector and opens LocalData, and a later
     * getZone(false) reuses that connector and opens only the cloud zone. Errors are reported
     * under init_local_zone or init_cloud_zone.
     */
    suspend fun getZone(isLocal: Boolean): CloudDBZone? {
        mutex.withLock {
            initConnector()
            val db = cloudDb
            if (db != null) {
                val e = if (isLocal) {
                    openLocalZone(db)
                } else {
                    openCloudZone(db)
                }
                if (e != null) {
                    ClassDao.reportException(if (isLocal) "init_local_zone" else "init_cloud_zone", e)
                }

            }
        }
        // Read after the lock is released, so it returns whatever the field holds at that moment.
        return if (isLocal) localZone else cloudZone
    }

    private suspend fun initConnector() {
        // Once cloudDb is set, setup is skipped until closeZones clears it.
        if (cloudDb != null) {
            return
        }
        // 等待登录成功
        var counter = 0
        // Polls at most 5 times at 200 ms each for a login, then continues regardless, so the wait
        // before setup is at most about 1.5 s including the fixed 500 ms.
        while (counter < 5 && !ClassDao.isLoggedIn()) {
            counter++
            logInfo("try get login state", TAG)
            delay(200)
        }
        delay(500)
        logInfo("initConnector start", TAG)
        try {
            // cloudDb is null at this point, so this only clears the zone fields, letting both
            // zones reopen against the new connection.
            closeZones()
            val config = AGConnectOptionsBuilder().setRoutePolicy(AGCRoutePolicy.CHINA)
                .build(DwApplication.context)
            AGConnectCloudDB.getInstance(
                AGConnectInstance.buildInstance(config), ClassDao.getAuth()
            ).apply {
                createObjectType(org.door.store.ObjectTypeInfoHelper.getObjectTypeInfo())
                // Assigned only after createObjectType returns. If any earlier step throws,
                // cloudDb stays null, the exception is reported and the next getZone tries again.
                cloudDb = this
            }
        } catch (e: Exception) {
            ClassDao.reportException("initConnector", e)
        }
    }


    private suspend fun openCloudZone(db: AGConnectCloudDB): Exception? {
        // A null result means there is no error to report.
        if (cloudZone != null) {
            return null
        }
        logInfo("openCloudZone start", TAG)
        val mConfig = CloudDBZoneConfig(
            "AppVersion200",
            CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
            CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC,
        )
        mConfig.persistenceEnabled = true
        // Suspends until a listener resumes with null on success or with the exception on failure.
        val task = db.openCloudDBZone2(mConfig, true)
        return suspendCoroutine { co ->
            task?.addOnSuccessListener {
                logInfo("Open cloudDBZone success", TAG)
                setCloudZone(it)
                co.resume(null)
            }?.addOnFailureListener {
                logDebug("Open cloudDBZone failed for $it", TAG)
                val msg = it.message
                // A failure message containing 1013 triggers a retry with openCloudDBZone and the
                // same config. Its zone is stored on success, and any exception it throws becomes
                // the result.
                if (msg != null && msg.contains("1013")) {
                    try {
                        db.openCloudDBZone(mConfig, true).also { zone ->
                            setCloudZone(zone)
                            co.resume(null)
                        }
                    } catch (e: Exception) {
                        co.resume(e)
                    }
                } else {
                    co.resume(it)
                }
            }
        }
    }

    private suspend fun openLocalZone(db: AGConnectCloudDB): Exception? {
        if (localZone != null) {
            return null
        }
        logInfo("openLocalZone start", TAG)
        val mConfig = CloudDBZoneConfig(
            "LocalData",
            CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_LOCAL_ONLY,
            CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC,
        )
        mConfig.persistenceEnabled = true
        val task = db.openCloudDBZone2(mConfig, true)
        return suspendCoroutine { co ->
            task?.addOnSuccessListener {
                logInfo("Open localDBZone success", TAG)
                setLocalZone(it)
                co.resume(null)
            }?.addOnFailureListener {
                logDebug("Open localDBZone failed for $it", TAG)
                co.resume(it)
            }
        }
    }

    fun closeZones() {
        // Must run before cloudDb is nulled, otherwise these safe calls would be skipped.
        cloudDb?.closeCloudDBZone(cloudZone)
        cloudDb?.closeCloudDBZone(localZone)
        cloudZone = null
        localZone = null
        cloudDb = null
    }
}
