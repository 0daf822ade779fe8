package com.brivolor.brivolor.ui

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object Downloader {
fun DownloadFile(fileURL:String,file: File):Boolean{
try {
    // The file is created or truncated before the request starts. On any
    // exception it is deleted again and false is returned, so callers can tell a failed download.
    val output = FileOutputStream(file)

    val myurl = URL(fileURL)

    val conn = myurl.openConnection() as HttpURLConnection
    conn.requestMethod="GET"
    conn.doInput = true
    conn.connect()

    val input = conn.inputStream
    input.copyTo(output)
    input.close()

    output.close()
    return true
}catch (e: Exception ){e.printStackTrace(); file.delete(); return false}
}
}
