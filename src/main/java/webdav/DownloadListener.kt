/*
 * Receives a download's progress, then its saved path or failure.
 */
package webdav

public interface DownloadListener {
    public fun onProgress(progress: Int)

    public abstract fun onSuccess(destPath: String)

    public fun onError(e: Exception)
}
