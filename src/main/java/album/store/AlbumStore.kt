/*
 * Keeps each album as a JSON file named after its id in the directory FileUtil reports, converting
 * with the shared Gson instance. saveAlbum writes to the path getAlbumPath builds, while
 * deleteAlbum and loadAlbum build the same name themselves, so all three must change together.
 * loadAlbums reads the whole directory and hides base albums unless intent logging is enabled.
 */
package album.store

import app.data.model.AlbumData
import app.helper.FileUtil
import app.helper.GsonUtil
import app.helper.IntentLogger
import java.io.File

// 以 JSON 文件读写 album
public object AlbumStore {
    // album 文件路径
    public fun getAlbumPath(albumId: String): String {
        return "${FileUtil.instance.getAlbumDir()}/$albumId.json"
    }

    // 删除 album
    public fun deleteAlbum(albumId: String) {
        FileUtil.instance.deleteByPath("${FileUtil.instance.getAlbumDir()}/$albumId.json")
    }

    // 加载、保存 album
    public fun loadAlbum(albumId: String): AlbumData? {
        val dir = File(FileUtil.instance.getAlbumDir())
        // listFiles gives null when the directory is missing or cannot be listed, so that case
        // returns null rather than throwing.
        val listFiles = dir.listFiles() ?: return null
        for (f in listFiles) {
            // Only an exact name matches, e.g. id "a1" finds "a1.json" but not "a1.json.bak".
            if ("$albumId.json" == f.name) {
                val json = FileUtil.instance.readFileAsString(f.path)
                if (json != null) {
                    return GsonUtil.instance.getGson().fromJson(json, AlbumData::class.java)
                }
                // A matching file that cannot be read ends the search with null.
                return null
            }
        }
        return null
    }

    public fun loadAlbums(): List<AlbumData> {
        return try {
            val list = mutableListOf<AlbumData>()
            val dir = File(FileUtil.instance.getAlbumDir())
            dir.listFiles()?.forEach { f ->
                try {
                    // Every entry is parsed, whatever its extension, and base albums pass the
                    // filter only while logging is enabled.
                    FileUtil.instance.readFileAsString(f.path)?.let { json ->
                        GsonUtil.instance.getGson().fromJson(json, AlbumData::class.java).let { data ->
                            if (IntentLogger.instance.isLogEnabled() || !data.isBaseAlbum) {
                                list.add(data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Skip a file that cannot be read or parsed and keep the other albums.
                }
            }
            list
        } catch (e: Exception) {
            // Any other failure discards every album read so far and returns an empty list.
            mutableListOf()
        }
    }

    /**
     * Returns what writeStringToFile reports, or false if converting or writing throws.
     */
    public fun saveAlbum(album: AlbumData): Boolean {
        return try {
            val json = GsonUtil.instance.toJson(album)
            FileUtil.instance.writeStringToFile(
                json,
                getAlbumPath(album.albumId)
            )
        } catch (e: Exception) {
            false
        }
    }
}
