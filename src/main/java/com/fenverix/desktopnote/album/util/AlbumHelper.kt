/*
 * Reads and writes album records kept as one JSON file per album, named by album id, in
 * FileUtil.ALBUM_DIR_PATH. Lookup by id scans that directory for the matching name. Saving
 * serialises the album, overwrites its file and then sends an album update broadcast through
 * WidgetHelper. The bulk load parses every file in the directory.
 */
package com.fenverix.desktopnote.album.util

import com.fenverix.common.util.FileUtil
import com.fenverix.common.util.JsonUtil
import com.fenverix.desktopnote.widget.WidgetHelper
import com.fenverix.libmodel.model.AlbumData
import java.io.File

object AlbumHelper {

    fun getDwAlbum(albumId : String): AlbumData? {
        val file = File(FileUtil.ALBUM_DIR_PATH)
        // If the directory is missing or cannot be listed, listFiles returns null and so does the
        // lookup.
        val listFiles = file.listFiles() ?: return null
        var album : AlbumData? = null
        for (f in listFiles) {
            if ("$albumId.json" == f.name){
                val s = FileUtil.readStr(f.path)
                if (s != null) {
                    album = JsonUtil.json.fromJson(s, AlbumData::class.java)
                }
                // The scan stops at the first matching name; if its contents read as null, the
                // result stays null.
                break
            }
        }
        return album
    }

    fun saveAlbum(album : AlbumData) : Boolean{
        return try {
            val jsonStr = JsonUtil.toJson(album)
            FileUtil.writeStr(jsonStr,"${FileUtil.ALBUM_DIR_PATH}/${album.albumId}.json")
            WidgetHelper.sentUpdateAlbumBroadcast()
            true
        }catch (e : Exception){
            false
        }
    }

    fun loadAllAlbum() : MutableList<AlbumData>{
        return try {
            val list = mutableListOf<AlbumData>()
            File(FileUtil.ALBUM_DIR_PATH).listFiles()?.forEach {
                // Files whose contents read as null are skipped, but an exception while parsing
                // any file makes the whole load return an empty list.
                val s = FileUtil.readStr(it.path) ?: return@forEach
                list.add(JsonUtil.json.fromJson(s, AlbumData::class.java))
            }
            list
        }catch (e : java.lang.Exception){
            mutableListOf()
        }
    }

}
