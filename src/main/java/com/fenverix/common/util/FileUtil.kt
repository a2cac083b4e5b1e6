/*
 * Gathers the app's file helpers: fixed storage directories, copying, deleting, reading and
 * writing strings, saving bitmaps, zipping, and turning URIs into file paths or streams. The
 * directory paths are built once, when the object is first touched, from the application context's
 * files directory, so that context must be ready before any member is used. Most methods catch I/O
 * errors, log them with logD and report failure as false or null. saveBitmapToFile and uriToStream
 * let their exceptions reach the caller. zip hands each file to zipFileOrDirectory, which recurses
 * through subdirectories into one shared ZipOutputStream.
 */
package com.fenverix.common.util

import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.fenverix.common.app.DwApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtil {
    private const val TAG = "FileUtil"
    /**
     * Each path is a subdirectory of the app's internal files directory; nothing here creates
     * them, so callers use createDirectory before writing into them.
     */
    val IMAGE_DIR_PATH = DwApplication.context.filesDir.path + "/image"
    val TEMPLATE_DIR_PATH = DwApplication.context.filesDir.path + "/new_template"
    val TEMPLATE_COVER_DIR_PATH = DwApplication.context.filesDir.path + "/template_cover"
    val BACKUP_DIR_PATH = DwApplication.context.filesDir.path + "/backup"
    val COLOR_DIR_PATH = DwApplication.context.filesDir.path + "/color"
    val ALBUM_DIR_PATH = DwApplication.context.filesDir.path + "/album"
    val FONTS_DIR_PATH = DwApplication.context.filesDir.path + "/fonts"
    /**
     * Unlike the other paths, this one lies on shared external storage, outside the app's files
     * directory.
     */
    val IMPORT_DIR_PATH = Environment.getExternalStorageDirectory().path + "/DesktopNote/Import"

    /**
     * Copies byte for byte and returns true on success. Returns false when the source is missing
     * or any IOException occurs, for example when the target's parent directory does not exist and
     * createNewFile throws.
     */
    fun copyFile(sourcePath: String, targetPath: String): Boolean {
        logD("源文件路径$sourcePath", "FileUtil")
        logD("目标文件路径$targetPath", "FileUtil")
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
            logD("找不到源文件", "FileUtil复制文件失败")
            return false
        }
        val targetFile = File(targetPath)
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            val fis = FileInputStream(sourceFile)
            // FileOutputStream without append truncates an existing target, so its old content is
            // replaced, not added to.
            val fos = FileOutputStream(targetFile)
            // Copies in 1 KB chunks; readNum is the count actually read, so only that many bytes
            // are written from the last, partly filled buffer.
            val buf = ByteArray(1024)
            var readNum = fis.read(buf)
            while (readNum != -1) {
                fos.write(buf, 0, readNum)
                readNum = fis.read(buf)
            }
            fis.close()
            fos.close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil复制文件失败") }
            logD("${sourceFile.name}复制文件失败", "FileUtil")
        }
        return false
    }

    fun deleteFile(path: String) = deleteFile(File(path))

    /**
     * Removes only one level: each direct child is deleted with File.delete, which succeeds for a
     * subdirectory only when it is already empty. Failures are logged, not thrown, and a missing
     * file is a no-op.
     */
    fun deleteFile(file: File) {
        if (file.exists()) {
            if (file.isDirectory && !(file.listFiles().isNullOrEmpty())) {
                for (f in file.listFiles()) {
                    val delete = f.delete()
                    logD("删除:${f.path} -> $delete", "FileUtil")
                }
            }
            // For a plain file this is the only delete; for a directory it succeeds only if every
            // child was removed above.
            val delete = file.delete()
            logD("删除:${file.path} -> $delete", "FileUtil")
        }
    }

    /**
     * Returns true when the path already exists or mkdirs made it along with any missing parents,
     * and false only when creation failed.
     */
    fun createDirectory(path: String): Boolean {
        val file = File(path)
        if (!file.exists() && !file.mkdirs()) {
            logD("$path" + "创建失败", "FileUtil")
            return false
        }
        return true
    }

    /**
     * Writes str as UTF-8 bytes, Kotlin's toByteArray default. With append false an existing file
     * is overwritten; with true the text goes to its end. Returns false on any I/O error, such as
     * a missing parent directory.
     */
    fun writeStr(str: String, path: String, append: Boolean = false): Boolean {
        val file = File(path)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file, append)
            fos.write(str.toByteArray())
            fos.close()
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串写入文件失败:") }
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串写入文件失败") }
        }
        return false
    }

    /**
     * Returns null for a missing file or a read error, and an empty string for an empty file.
     */
    fun readStr(path: String): String? {
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        try {
            val fis = FileInputStream(file)
            val isr = InputStreamReader(fis)
            val br = BufferedReader(isr)
            var templateStr = ""
            var line = br.readLine()
            while (line != null) {
                // readLine strips line terminators and nothing is added back, so a file with the
                // lines "a" and "b" yields "ab".
                templateStr += line
                line = br.readLine()
            }
            fis.close()
            isr.close()
            br.close()
            return templateStr
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        }
        return null
    }

    /**
     * Joins lines the same way as the path overload. The given stream is closed here on success,
     * so callers must not reuse it.
     */
    fun readStr(fis: InputStream): String? {
        try {
            val isr = InputStreamReader(fis)
            val br = BufferedReader(isr)
            var templateStr = ""
            var line = br.readLine()
            while (line != null) {
                templateStr += line
                line = br.readLine()
            }
            fis.close()
            isr.close()
            br.close()
            return templateStr
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        } catch (e: IOException) {
            e.printStackTrace()
            e.message?.let { logD(it, "FileUtil字符串读取文件失败") }
        }
        return null
    }

    /**
     * Adds a .png suffix to name under IMAGE_DIR_PATH and overwrites any file of that name. That
     * directory must already exist, or FileOutputStream throws FileNotFoundException to the
     * caller.
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(name: String, bitmap: Bitmap) {
        val file = File("$IMAGE_DIR_PATH/$name.png")
        val fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.close()
    }


    /**
     * A single source file becomes one entry. For a directory, each top-level child is added with
     * an empty prefix, so the directory's own name is left out of the entry paths. E.g. src /a
     * holding b.txt and c/d.txt gives the entries "b.txt" and "c/d.txt". Returns false on an
     * IOException such as failing to open dest.
     */
    @Throws(IOException::class)
    fun zip(src: String?, dest: String?): Boolean {
        var out: ZipOutputStream? = null
        try {
            val destFile = File(dest)
            val srcDir = File(src)
            out = ZipOutputStream(FileOutputStream(destFile))
            if (srcDir.isFile) {
                zipFileOrDirectory(out, srcDir, "")
            } else {
                val fileList = srcDir.listFiles()
                for (sourceFile in fileList) {
                    zipFileOrDirectory(out, sourceFile, "")
                }
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }


    /**
     * Writes one file as an entry named curPath plus its name, or walks a directory, adding the
     * directory name and a slash to curPath for each child. IOExceptions are printed here and not
     * rethrown, so zip goes on to its next file.
     */
    @Throws(IOException::class)
    private fun zipFileOrDirectory(
        out: ZipOutputStream, fileOrDirectory: File,
        curPath: String
    ) {
        // 从文件中读取字节的输入流
        var inputStream: FileInputStream? = null
        try {
            if (!fileOrDirectory.isDirectory) {
                // 压缩文件
                val buffer = ByteArray(4096)
                var bytesRead: Int
                inputStream = FileInputStream(fileOrDirectory)
                val entry = ZipEntry(curPath + fileOrDirectory.name)
                out.putNextEntry(entry)
                // bytesRead is assigned inside the condition, so the loop stops at -1 and writes
                // only the bytes read into the 4 KB buffer.
                while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                    out.write(buffer, 0, bytesRead)
                }
                // Each entry is closed before the next putNextEntry starts another in the same
                // stream.
                out.closeEntry()
                // 如果我们有一个目录，那么递归它
            } else {
                val files = fileOrDirectory.listFiles()
                files.forEach { file ->
                    // 递归
                    zipFileOrDirectory(out, file, curPath + fileOrDirectory.name + "/")
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // 最后关闭打开的输入流
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Resolves a URI to a filesystem path through the DATA column of a content query. Returns an
     * empty string for URI kinds not handled here or an unreadable id.
     */
    fun getPathFromUri(uri: Uri): String {
        logD("scheme=${uri.scheme}, authority=${uri.authority}", "FileUtil")
        if (DocumentsContract.isDocumentUri(DwApplication.context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.providers.media.documents" == uri.authority) {
                // Media document ids take the form type:number, e.g. "image:42" gives id "42" and
                // the selection "_id=42" against external images.
                val id = docId.split(":")[1]
                val selection = "_id=$id"
                return getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                // Download ids must parse as a long; anything else returns an empty path at once.
                val id = docId.toLongOrNull() ?: return ""
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id
                )
                return getImagePath(contentUri, null)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getImagePath(uri, null)
        }
        return ""
    }

    /**
     * Reads the DATA column of the first matching row. Returns an empty string if the query gives
     * no cursor or no rows, and any cursor is closed before returning.
     */
    private fun getImagePath(uri: Uri, selection: String?): String {
        var path = ""
        val cursor = DwApplication.context.contentResolver.query(uri, null, selection, null, null)
        if (cursor!=null){
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            cursor.close()
        }
        return path
    }

    /**
     * Opens a file URI directly and a content URI through the content resolver; any other scheme
     * gives null. The caller owns the returned stream and must close it.
     */
    @Throws(FileNotFoundException::class)
    fun uriToStream(uri: Uri): InputStream? {
        return if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(requireNotNull(uri.path))
            FileInputStream(file)
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val contentResolver: ContentResolver =
                DwApplication.context.contentResolver
            contentResolver.openInputStream(uri)
        } else {
            null
        }
    }

}
