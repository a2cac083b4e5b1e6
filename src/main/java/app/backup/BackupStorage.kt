/*
 * Contract for copying one local file to a backup location and back, reporting success as a
 * Boolean.
 */
package app.backup

import java.io.FileNotFoundException

interface BackupStorage {
    suspend fun backupFile(absolutePath:String):Boolean
    @Throws(FileNotFoundException::class)
    suspend fun restoreFile(absolutePath:String):Boolean
}
