/*
 * Estimates the display diagonal in inches and shows it, with pixel width, height and density, in
 * four long toasts.
 */
package com.brivolor.brivolor.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brivolor.brivolor.R;

/**
 * Get the screen size of the device
 */
public class ScreenSize extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_size);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int dens = displayMetrics.densityDpi;
        // Pixels divided by dots per inch give inches per side, and densityDpi is a density
        // bucket, so the result is an estimate. Example: 1080 by 1920 at 480 dpi gives 2.25 and
        // 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        Toast.makeText(this,"width "+ String.valueOf(width),Toast.LENGTH_LONG).show();
        Toast.makeText(this,"height "+ String.valueOf(height),Toast.LENGTH_LONG).show();
        Toast.makeText(this,"dens "+ String.valueOf(dens),Toast.LENGTH_LONG).show();
        Toast.makeText(this,"screenInches "+ String.valueOf(screenInches),Toast.LENGTH_LONG).show();


    }
}
