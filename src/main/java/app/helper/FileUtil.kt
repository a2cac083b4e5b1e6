/*
 * Collects the app's file-system helpers: fixed directory paths under the application's internal
 * files directory plus an import folder on external storage, resolution of content and document
 * Uris to file paths through MediaStore queries, and reading, writing, copying, deleting, zipping
 * and unzipping of files and streams. Zip creation walks a file or directory tree recursively
 * through addFileToZip. Unzipping goes through unzipStream, which checks each entry with
 * isInsideDir and writes it with writeStream. Several writers report failure through a Boolean
 * return or a log line, while writeStream, saveBitmap, saveResourceAsPng and saveDrawable let I/O
 * exceptions reach the caller. All directory paths are computed once, when the object is first
 * used, from DwApplication.instance(), so that instance must already be available.
 */
package app.helper

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import com.fenverix.common.app.DwApplication
import com.fenverix.common.util.MediaType
import com.fenverix.common.util.logD
import com.fenverix.common.util.logE
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileUtil {
    /**
     * instance returns the object itself, so FileUtil.instance.x and FileUtil.x reach the same
     * members.
     */
    val instance: FileUtil get() = this

    /**
     * These paths are plain string concatenations on the internal files directory; nothing here
     * creates the directories, and ensureDirectory does that on demand.
     */
    private val filesPath = DwApplication.instance().filesDir.path
    private val imageDir = DwApplication.instance().filesDir.path + "/image"

    private val templateDir = DwApplication.instance().filesDir.path + "/new_template"
    private val templateCoverDir = DwApplication.instance().filesDir.path + "/template_cover"

    private val backupDir = DwApplication.instance().filesDir.path + "/backup"
    private val fontsDir = DwApplication.instance().filesDir.path + "/fonts"
    private val cloudTemplateDir = DwApplication.instance().filesDir.path + "/cloud_template"
    private val audioDir = DwApplication.instance().filesDir.path + "/audio"
    private val animDir = DwApplication.instance().filesDir.path + "/anim"
    private val widgetDataDir = DwApplication.instance().filesDir.path + "/widget_data"
    private val albumDir = DwApplication.instance().filesDir.path + "/album"
    /**
     * importDir is the only path rooted at the shared external storage directory instead of the
     * internal files directory.
     */
    private val importDir = Environment.getExternalStorageDirectory().path + "/DesktopNote/Import"

    fun getImportDir() = importDir

    fun getFilesPath(): String {
        return filesPath
    }

    fun getAlbumDir(): String {
        return albumDir
    }

    fun getCloudTemplateDir(): String {
        return cloudTemplateDir
    }

    fun getAudioDir(): String {
        return audioDir
    }
    fun getWidgetDataDir(): String {
        return widgetDataDir
    }

    fun getAnimDir(): String {
        return animDir
    }
    fun getTemplateCoverDir(): String {
        return templateCoverDir
    }
    fun getImageDir(): String {
        return imageDir
    }

    fun getTemplateDir(): String {
        return templateDir
    }
    fun getFontsDir(): String {
        return fontsDir
    }

    fun getBackupDir(): String {
        return backupDir
    }

    /**
     * Resolves a Uri to a file-system path by reading the MediaStore DATA column. It returns an
     * empty string when the Uri is neither a media or downloads provider document nor a content
     * Uri, or when the query finds no row.
     */
    fun getPathFromUri(uri: Uri, mediaType: MediaType): String {
        var path = ""
        logD("scheme=${uri.scheme}, authority=${uri.authority}", "FileUtil")
        if (DocumentsContract.isDocumentUri(DwApplication.instance(), uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                val id = docId.split(":").toTypedArray()[1]
                // _ID is the shared BaseColumns id column, so the same selection works against
                // whichever of the image, audio or video tables is picked below.
                val selection = MediaStore.Images.Media._ID + "=" + id
                // The when has no else branch and is used as a value, so these three cases cover
                // every MediaType value.
                val contentUri = when(mediaType){
                    MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                path = queryMediaPath(mediaType, contentUri, selection)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // A downloads document is looked up by appending its numeric id to this Uri; for
                // example, id "57" appends /57. It is then queried without a selection.
                val downloadUri = Uri.parse("content://downloads/public_downloads")
                // A downloads document id that is not purely numeric, such as "msf:12" or
                // "raw:/...", is not resolved.
                val contentUri = ContentUris.withAppendedId(
                    downloadUri, docId.toLongOrNull() ?: return path
                )
                path = queryMediaPath(mediaType, contentUri, null)
            }
        } else if ("content".equals(uri.scheme, true)) {
            path = queryMediaPath(mediaType,uri,null)
        }
        return path
    }

    /**
     * Queries only the DATA column and takes the first row. A null cursor or an empty result
     * leaves the empty default. The when lists every MediaType, so the query always runs.
     */
    private fun queryMediaPath(mediaType: MediaType, contentUri: Uri, selection : String ?): String {
        var path = ""
        when(mediaType){
            MediaType.IMAGE, MediaType.AUDIO,MediaType.VIDEO -> {
                val cursor: Cursor? = DwApplication.instance().contentResolver
                    .query(
                        contentUri, arrayOf(
                            MediaStore.Images.Media.DATA
                        ), selection, null, null
                    )
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val columnIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        path = cursor.getString(columnIndex)
                    }
                    // Closing here releases the cursor whether or not a row was found.
                    cursor.close()
                }
            }
        }
        return path
    }

    /**
     * Writes str using the platform default charset. It overwrites by default and appends when
     * append is true. deleteExisting first removes the old file, recursively if it is a directory.
     * The method returns true only after the bytes are written and the stream is closed. A missing
     * parent directory makes createNewFile throw an IOException, so the result is false.
     */
    fun writeStringToFile(
        str: String,
        path: String,
        append: Boolean = false,
        deleteExisting: Boolean = false
    ): Boolean {
        var result = false
        val file = File(path)
        if (deleteExisting && file.exists()) {
            deleteRecursively(file)
        }
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file, append)
            fos.write(str.toByteArray())
            fos.close()
            result = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串写入文件失败:") }
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串写入文件失败") }
        }
        return result
    }

    /**
     * Returns false without touching the target when the source is missing. Otherwise it streams
     * the source into the target in 1024-byte chunks, replacing any existing target content, and
     * returns true once both streams are closed.
     */
    fun copyFile(sourceFile: File, targetFile: File): Boolean {
        if (!sourceFile.exists()) {
            logD("找不到源文件", "FileUtil复制文件失败")
            return false
        }
        var result = false
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            val inputStream: InputStream = FileInputStream(sourceFile)
            val outputStream = FileOutputStream(targetFile)
            // 复制文件
            val buffer = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream. Only the len bytes actually read are written, so a
            // short final read of, say, 300 bytes copies no stale buffer bytes.
            while (inputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)
            }
            inputStream.close()
            outputStream.close()
            result = true
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil复制文件失败") }
            logD("${sourceFile.name}复制文件失败", "FileUtil")
        }
        return result
    }


    /**
     * Creates or overwrites the zip at desZipFilePath. A single file becomes one entry named after
     * it. For a directory, its children are added at the archive root, so the directory's own name
     * does not appear in entry paths. Any IOException makes the result false.
     */
    fun compressToZip(srcFilePath: String?, desZipFilePath: String?): Boolean {
        var flag: Boolean
        // zos is declared outside the try so that finally can close it even when adding entries
        // fails.
        var zos: ZipOutputStream? = null
        try {
            val desFile = File(desZipFilePath)
            val srcFile = File(srcFilePath)
            zos = ZipOutputStream(FileOutputStream(desFile))
            if (srcFile.isFile) {
                addFileToZip(zos, srcFile, "")
            } else {
                // listFiles() returns null when srcFile does not exist or is not a directory,
                // which is reported as an IOException here.
                for (file: File in srcFile.listFiles() ?: throw IOException("无法列出目录: $srcFilePath")) {
                    addFileToZip(zos, file, "")
                }
            }
            flag = true
        } catch (e: IOException) {
            flag = false
            e.printStackTrace()
        } finally {
            if (zos != null) {
                try {
                    zos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return flag
    }

    /**
     * Recursively adds sFile using tmp as its path prefix. A directory produces no entry of its
     * own and only extends the prefix with its name plus "/". For example, directory a containing
     * b/c.txt, added with tmp "", yields "a/b/c.txt". Empty directories therefore leave no trace.
     * Errors are rethrown after the input is closed, so compressToZip sees them.
     */
    private fun addFileToZip(zos: ZipOutputStream, sFile: File, tmp: String) {
        var subFp: FileInputStream? = null
        try {
            if (sFile.isDirectory) {
                for (sSubFile in sFile.listFiles() ?: throw IOException("无法列出目录: ${sFile.path}")) {
                    addFileToZip(zos, sSubFile, tmp + sFile.name + "/")
                }
            } else {
                // Each file is copied in 4096-byte chunks between putNextEntry and closeEntry.
                // Entry order follows listFiles, whose order is unspecified.
                val b = ByteArray(4096)
                subFp = FileInputStream(sFile)
                val entry = ZipEntry(tmp + sFile.name)
                zos.putNextEntry(entry)
                var len = subFp.read(b)
                while (len != -1) {
                    zos.write(b, 0, len)
                    len = subFp.read(b)
                }
                zos.closeEntry()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            if (subFp != null) {
                try {
                    subFp.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 根据路径创建文件夹
     */
    fun ensureDirectory(path: String): Boolean {
        // The result is true when mkdirs succeeds or something already exists at path. Because
        // only exists() is checked, an existing plain file also counts as success.
        var result = false
        val dir = File(path)
        if (!dir.exists()) {
            val hasMkdir = dir.mkdirs()
            if (hasMkdir) {
                result = true
            }else{
                logD("${path}创建失败", "FileUtil")
            }
        } else {
            result = true
        }
        return result
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete fails on a
     * non-empty directory. A null listFiles result is skipped, and failed deletions are only
     * logged.
     */
    fun deleteRecursively(file: File) {
        if (file.exists()) {
            if (file.isDirectory) {
                val children = file.listFiles()
                children?.forEach {
                    deleteRecursively(it)
                }
            }
            val result = file.delete()
            logD("删除:${file.path} -> $result", "FileUtil")
        }
    }

    fun deleteByPath(path: String) {
        deleteRecursively(File(path))
    }

    /**
     * InputStream写入本地文件
     * @param filePath
     * @param inputStream
     * @throws IOException
     */
    fun writeStream(filePath: String, inputStream: InputStream) {
        // The output stream is opened before the try, so a FileNotFoundException from it
        // propagates directly; once opened, the stream is always closed in finally. inputStream is
        // read to its end but never closed. unzipStream depends on this: for a ZipInputStream, the
        // end is the end of the current entry.
        val fileOutStream = FileOutputStream(filePath)
        try {
            val buffer = ByteArray(4096)
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                fileOutStream.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            println("解压文件时，写出到文件出错")
            throw e
        } finally {
            fileOutStream.close()
        }
    }

    /**
     * 保存R.drawable资源为png
     * @param id drawable id
     * @param imagePath String
     */
    fun saveResourceAsPng(id: Int, imagePath: String) {
        val bitmap =
            BitmapFactory.decodeResource(DwApplication.instance().resources, id)
        // The quality value 100 has no effect for PNG, which is lossless.
        val fos = FileOutputStream(imagePath)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    }

    /**
     * InputStream => String
     * @param fis
     * @return
     */
    fun readStreamAsString(fis: InputStream): String? {
        // Reads with the platform default charset and drops line terminators, so "a\nb" comes back
        // as "ab". It returns null if reading throws. Closing fis, isr and br also closes the
        // caller's stream.
        var result: String? = null
        val buffer = StringBuilder()
        try {
            val isr = InputStreamReader(fis)
            val br = BufferedReader(isr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                buffer.append(line)
            }
            fis.close()
            isr.close()
            br.close()
            result = buffer.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        }
        return result
    }

    /**
     * 文件路径 => String
     * @param path
     * @return
     */
    fun readFileAsString(path: String): String? {
        // Returns null when the file does not exist. Otherwise it delegates to readStreamAsString,
        // which closes the stream opened here.
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        val fis = FileInputStream(file)
        return readStreamAsString(fis)
    }

    /**
     * Replaces any existing file with a PNG. createNewFile and the output stream throw an
     * IOException when the parent directory is missing.
     */
    fun saveBitmap(path: String, bitmap: Bitmap) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val f = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, f)
        f.close()
    }

    /**
     * The work runs on Dispatchers.IO so that suspending callers are not held on disk writes.
     * toBitmap rasterises the drawable at its intrinsic size, and the path is returned unchanged.
     */
    suspend fun saveDrawable(path: String, drawable: Drawable): String {
        return withContext(Dispatchers.IO) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            val f = FileOutputStream(file)
            drawable.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, f)
            f.close()
            return@withContext path
        }
    }

    /**
     * 解压缩zip文件
     * @param zipPath String
     * @param targetDirPath String
     */
    fun unzipFile(zipPath: String, targetDirPath: String) {
        // Creates the target directory if needed and passes the zip stream to unzipStream. Every
        // exception, including FileNotFoundException when the zip is missing, is caught and
        // logged, so callers get neither a result nor a throw.
        try {
            val zip = File(zipPath)
            if (!zip.exists()) {
                logE("要解压的压缩文件不存在", "FileUtil")
            }
            val dir = File(targetDirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fis = FileInputStream(zipPath)
            unzipStream(fis, targetDirPath)
        } catch (e: Exception) {
            logE("解压失败: ${e.message}", "FileUtil")
        }
    }

    /**
     * Extracts every entry under targetPath, decoding entry names as GBK. Entries whose canonical
     * path falls outside targetPath, such as "../x", are skipped. Directory entries are created,
     * and file entries are written through writeStream. An IOException stops extraction and is
     * logged, leaving the entries already written in place.
     */
    fun unzipStream(inputStream: InputStream?, targetPath: String?) {
        val zis = ZipInputStream(inputStream, Charset.forName("GBK"))
        try {
            // basePath is made canonical once, so isInsideDir compares canonical paths on both
            // sides, with ".." and symlinks resolved.
            val basePath = File(targetPath ?: "").canonicalPath
            while (true) {
                // getNextEntry returns null after the last entry, which ends the loop.
                val entry: ZipEntry = zis.getNextEntry() ?: break
                val fileName = entry.name
                val entryFile = File(targetPath, fileName)
                if (!isInsideDir(entryFile, basePath)) {
                    logE("跳过路径超出目标目录的条目: $fileName", "FileUtil")
                    zis.closeEntry()
                    continue
                }
                // Parent directories are created here because an archive can list a file before
                // its directory entry, or without one at all.
                val parent = entryFile.getParentFile()
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                }
                // Directory entries are created as directories; other entries are written out.
                if (entry.isDirectory) {
                    entryFile.mkdirs()
                } else {
                    // writeStream reads zis only to the end of the current entry and leaves it
                    // open, so the loop can continue with the next entry.
                    writeStream(entryFile.getAbsolutePath(), zis)
                    zis.closeEntry()
                }
            }
            logD("解压成功", "FileUtil")
        } catch (e: IOException) {
            logE("解压失败：" + e.message, "FileUtil")
        }
    }

    /**
     * A separator is appended to basePath before the prefix test, so a sibling such as
     * "/data/out2/x" does not match the base "/data/out". The base itself also fails the test; for
     * example, an entry "./" resolves to the base and is skipped.
     */
    private fun isInsideDir(file: File, basePath: String): Boolean {
        val path = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return path.startsWith(prefix)
    }

    /**
     * 打开文件链接的输入流
     * @param uri Uri
     * @return InputStream?
     */
    fun openUriStream(uri: Uri): InputStream? {
        // A file Uri opens its path directly, a content Uri goes through the ContentResolver, and
        // any other scheme, such as http, yields null. A file Uri without a path makes
        // requireNotNull throw IllegalArgumentException.
        return when {
            uri.scheme == ContentResolver.SCHEME_FILE -> File(
                requireNotNull(uri.path)
            ).inputStream()
            uri.scheme == ContentResolver.SCHEME_CONTENT -> with(DwApplication.instance()) {
                contentResolver.openInputStream(uri)
            }
            else -> null
        }
    }

}
