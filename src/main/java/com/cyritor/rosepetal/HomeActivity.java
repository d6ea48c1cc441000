package com.cyritor.rosepetal;

import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen that Android starts.
 */
public class HomeActivity extends AppCompatActivity {

    /** The preference file, and the key under which the chosen background's image name is kept. */
    public static String sharedPrefName = "rosepetal";
    public static String sharedPrefBackGround = "background";

    /** The launchable apps that the apps row shows, read by AppsAdapter. */
    public static List<ResolveInfo> allApps = new ArrayList<>();
}
