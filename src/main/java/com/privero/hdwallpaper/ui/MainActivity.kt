package com.privero.hdwallpaper.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.privero.hdwallpaper.R

class MainActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // Forces the dark theme app-wide, whatever the system setting, before the layout is
        // inflated. Set before super.onCreate, so AppCompat does not recreate the activity (and
        // run the splash again) to apply it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
