/*
 * A stateless singleton of file helpers for copying, deleting, creating directories, writing or
 * reading a whole file as one string, and zip archiving. Most methods report failure through a
 * false or null result and a log entry instead of throwing. For zipping, zip opens the archive
 * stream and passes each top-level file to zipFileOrDirectory. That method recurses through
 * directories and builds each entry name from a path prefix that grows at each level.
 */
package com.fenverix.desktopnote.model.file

import com.fenverix.desktopnote.util.logD
import com.fenverix.desktopnote.util.logE
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtil {
  /**文件复制
   * @param sourcePath 源文件路径
   * @param targetPath 目标文件路径
   */
  fun copyFile(sourcePath: String, targetPath: String): Boolean{
    logD("源文件路径$sourcePath")
    logD("目标文件路径$targetPath")
    val srcFile = File(sourcePath)
    // 源文件不存在时直接返回
    if (!srcFile.exists()) {
      logE("找不到源文件", "复制文件失败")
      return false
    }
    val targetFile = File(targetPath)
    try {
      // createNewFile runs only when the target is missing; an existing target is still
      // overwritten from its start, because FileOutputStream opens in truncate mode.
      if (!targetFile.exists()){
        targetFile.createNewFile()
      }
      val inputStream = FileInputStream(srcFile)
      val outputStream = FileOutputStream(targetFile)
      // The copy runs in 1024-byte chunks and writes only the count that read returned. A
      // 2500-byte file goes through as 1024, 1024 and 452 bytes, then read returns -1 and the loop
      // ends.
      val buf = ByteArray(1024)
      var c: Int
      while ((inputStream.read(buf).also { c = it }) != -1 ) {
        outputStream.write(buf, 0, c)
      }
      inputStream.close()
      outputStream.close()
      return true
    } catch (e: IOException) {
      e.printStackTrace()
      e.message?.let { logE(it, "复制文件失败") }
      logD("${srcFile.name}复制文件失败")
    }
    return false
  }
  /**删除文件
   * @param path 文件路径
   */
  fun deleteFile(path: String) {
    // A missing path is ignored, with no log entry.
    val file = File(path)
    if (file.exists()) {
      file.delete()
      logD("$path 删除成功")
    }
  }

  /**
   * Same as the String overload but takes a File and does not log.
   */
  fun deleteFile(file: File){
    if(file.exists()){
      file.delete()
    }
  }
  /**建立文件夹
   * @param path 新文件夹的路径
   * @return 如果已经存在或者创建成功则返回true, 否则为false
   */
  fun createDirectory(path: String): Boolean {
    val file = File(path)
    var ret = true
    if (!file.exists()) {
      if (!file.mkdirs()) {
        logE("${path}创建失败", "")
        ret = false
      }
    } else {
      logE("${path}文件已经存在", "创建失败:")
    }
    return ret
  }
  /**
   * 文件中写入字符串，如果不存在将自动创建
   * @param str 字符串
   * @param path 文件路径
   * @return 写入成功与否
   */
  fun writeStr(str: String, path: String): Boolean{
    var ret = false
    val file = File(path)
    try {
      if (!file.exists()){
        file.createNewFile()
      }
      // Truncates any previous content; Kotlin's toByteArray encodes the string as UTF-8.
      val fileOutputStream = FileOutputStream(file)
      fileOutputStream.write(str.toByteArray())
      fileOutputStream.close()
      ret = true
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
      e.message?.let { logE(it, "字符串写入文件失败") }
    } catch (e: IOException) {
      e.printStackTrace()
      e.message?.let { logE(it, "字符串写入文件失败") }
    }
    return ret
  }
  /**
   * 读取字符串
   * @param path 文件路径
   * @return 字符串
   */
  fun readStr(path: String): String?{
    val file = File(path)
    var ret: String? = null
    if(file.exists()){

      try {
        val fileInputStream = FileInputStream(file)
        val reader = InputStreamReader(fileInputStream)
        val bufReader = BufferedReader(reader)
        // readLine drops line terminators and the lines are joined with no separator, so a file
        // holding "a\nb" reads back as "ab". A missing file gives null and an empty file gives "".
        var line=""
        var str: String? = bufReader.readLine()
        while (str != null){
          line += str
          str = bufReader.readLine()
        }
        fileInputStream.close()
        reader.close()
        bufReader.close()
        ret = line

      } catch (e: FileNotFoundException) {
        e.printStackTrace()
        e.message?.let { logE(it, "字符串读取文件失败") }
      } catch (e: IOException) {
        e.printStackTrace()
        e.message?.let { logE(it, "字符串读取文件失败") }
      }

    }
    return ret
  }

  /** 对文件进行压缩的方法 */
  @Throws(IOException::class)
  fun zip(src: String?, dest: String?): Boolean { // 定义ZipOutputStream对象
    var out: ZipOutputStream? = null // 实例化zip文件对应的写入流
    try {
      // The archive is opened before src is examined; if it cannot be opened, the method returns
      // false.
      out = ZipOutputStream(FileOutputStream(File(dest)))
    } catch (e: IOException) {
      e.printStackTrace()
      return false
    }
    try { // 创建一个文件对象
      val srcFile =
        File(src)
      // A single file becomes a root entry named after it. For a directory, only its children are
      // added with an empty prefix, so the directory itself is not a folder in the archive. For
      // example, "notes" containing a.txt and sub/b.txt yields the entries "a.txt" and
      // "sub/b.txt".
      if (srcFile.isFile) {
        zipFileOrDirectory(out, srcFile, "")
      } else { // 压缩目录中的文件或子目录
        for (file in srcFile.listFiles()) {
          zipFileOrDirectory(out, file, "")
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
      return false
    } finally {
      try {
        // out is non-null here because a failure to open it already returned.
        out!!.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return true
  }

  /**
   * 压缩指定目录中的所有文件的方法
   * @param out zip写入流
   * @param fileOrDirectory 要压缩的文件或目录
   * @param curPath 在压缩包中的当前路径
   */
  @Throws(IOException::class)
  private fun zipFileOrDirectory(
    out: ZipOutputStream,
    fileOrDirectory: File,
    curPath: String
  ) { // 定义输入文件流
    // Nullable so that the finally block closes a stream only if one was opened for a regular
    // file.
    var input: FileInputStream? = null
    try { // 判断当前指定的是否是目录
      if (!fileOrDirectory.isDirectory) { // 压缩文件并添加压缩文件的目录
        // 定义一个字节数组并将压缩文件读入该数组
        val buffer = ByteArray(4096)
        var bytes_read: Int
        input = FileInputStream(fileOrDirectory)
        // The entry name is the accumulated prefix plus the file name. Directories never get an
        // entry of their own, so empty directories leave no trace in the archive.
        out.putNextEntry(
          ZipEntry(
            curPath + fileOrDirectory.name
          )
        )
        // Bytes are written in 4096-byte chunks into the current entry, and closeEntry ends it
        // before the next putNextEntry.
        while (input.read(buffer).also { bytes_read = it } != -1) {
          out.write(buffer, 0, bytes_read)
        }
        out.closeEntry()
      } else { // 获取某个目录中所包含的文件列表
        for (file in fileOrDirectory.listFiles()) { // 压缩某个目录中的文件
          // Each level appends the directory name and a slash to the prefix, giving names such as
          // "sub/b.txt".
          zipFileOrDirectory(
            out, file, curPath
                    + fileOrDirectory.name + "/"
          )
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      try {
        input?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
  }
}
