/*
 * Callback pair reporting a backup's success message or failure exception.
 */
package com.fenverix.desktopnote.ui.backup

interface BackupImpl {
    fun onBackupSuccess(message: String)
    fun onBackupFail(exception: Exception)
}
