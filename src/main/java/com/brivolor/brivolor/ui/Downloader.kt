package com.brivolor.brivolor.ui

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object Downloader {
fun DownloadFile(fileURL:String,directory: File):Boolean{
try {
    // The file named by directory is created or truncated before the request starts. On any
    // exception it is deleted again and false is returned, so callers can tell a failed download.
    val f = FileOutputStream(directory)

    val myurl = URL(fileURL)

    val conn = myurl.openConnection() as HttpURLConnection
    conn.requestMethod="GET"
    conn.doInput = true
    conn.connect()

    val in1 = conn.inputStream
    in1.copyTo(f)
    in1.close()

    f.close()
    return true
}catch (e: Exception ){e.printStackTrace(); directory.delete(); return false}
}
}
