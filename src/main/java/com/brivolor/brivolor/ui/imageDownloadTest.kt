/*
 * Test screen that creates a folder on external storage and opens a GIF file there. It then
 * downloads one exercise image from Links.exerciseShowImages into that file through
 * Downloader.DownloadFile. Toasts report whether the file opened and whether the download failed.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class imageDownloadTest : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_download_test)
        val localDir = File("/sdcard/Wallpaper/")
        val localFile: File

        localDir.mkdirs()
        localFile = File(localDir, "sample.gif")

        try {
            // Opening the stream creates or truncates the file; the toast shows either a short
            // fixed text or the exception.
            FileOutputStream(localFile)
            Toast.makeText(this, "sa", Toast.LENGTH_LONG).show()
        }catch (e:FileNotFoundException){
            e.printStackTrace()
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show()
        }

        // A toast is shown only when DownloadFile returns false.
        if (!Downloader.DownloadFile(Links.exerciseShowImages + "Barbell_Decline_Wide_grip_Press_Chest.gif",localFile)) {
            Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show()
        }

    }
}
