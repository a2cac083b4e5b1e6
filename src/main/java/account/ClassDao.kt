package account

import app.helper.LogHelper
import com.huawei.agconnect.auth.AGConnectAuth

/**
 * Sign-in state and error sink of the cloud connection: CloudManager waits for isLoggedIn, hands
 * getAuth to Cloud DB and passes its setup failures to reportException. Those failures are only
 * logged, since ReportHelper writes its reports through these same zones.
 */
object ClassDao {
    fun getAuth(): AGConnectAuth = AGConnectAuth.getInstance()

    fun isLoggedIn(): Boolean = getAuth().currentUser != null

    fun reportException(key: String, e: Exception) {
        LogHelper.logDebug("ClassDao", "$key: $e")
    }
}
