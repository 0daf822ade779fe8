package com.brivolor.brivolor.ui

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object Downloader {
fun DownloadFile(fileURL:String,directory: File):Unit{
try {
    // The file named by directory is created or truncated before the request starts. Any exception
    // is only printed, so callers cannot tell a failed download.
    val f = FileOutputStream(directory)

    val myurl = URL(fileURL)

    val conn = myurl.openConnection() as HttpURLConnection
    conn.requestMethod="GET"
    conn.doOutput = true
    conn.connect()

    val in1 = conn.inputStream
    in1.copyTo(f)
    in1.close()

    f.close()
}catch (e: Exception ){e.printStackTrace()}
}
}
