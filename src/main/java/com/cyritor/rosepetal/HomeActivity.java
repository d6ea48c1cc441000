package com.cyritor.rosepetal;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.HorizontalGridView;

import com.bumptech.glide.Glide;
import com.cyritor.rosepetal.Adapter.AppSettingsAdapter;
import com.cyritor.rosepetal.Adapter.AppsAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen that Android starts. It shows the weather, the launchable apps in a row and a
 * settings row, over the background theme chosen on the themes screen.
 */
public class HomeActivity extends AppCompatActivity implements AppsAdapter.OnApplicationClickListener,
        AppSettingsAdapter.OnSettingsClickListener, AppSettingsAdapter.OnSettingsFocusListener,
        WeatherTask.WeatherTaskListener {

    /** The preference file, and the key under which the chosen background's image name is kept. */
    public static String sharedPrefName = "rosepetal";
    public static String sharedPrefBackGround = "background";

    /** The launchable apps that the apps row shows, read by AppsAdapter. */
    public static List<ResolveInfo> allApps = new ArrayList<>();

    ImageView backgroundIv;
    TextView settingsNameTv, locationTv, currentTempTv, weatherTv, minTempTv, maxTempTv;

    /** The settings row's tiles, in the order of the settings_names array: Themes, then Settings. */
    int[] settingsImages = {R.drawable.settings_themes, R.drawable.settings_device};
    String[] settingsNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        backgroundIv = findViewById(R.id.home_background);

        try{
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            allApps = getPackageManager().queryIntentActivities(launcherIntent, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        HorizontalGridView appsGridView = findViewById(R.id.apps_view);
        appsGridView.setAdapter(new AppsAdapter(this, allApps, this));

        settingsNameTv = findViewById(R.id.settings_name);
        settingsNames = getResources().getStringArray(R.array.settings_names);
        HorizontalGridView settingsGridView = findViewById(R.id.settings_view);
        settingsGridView.setAdapter(new AppSettingsAdapter(this, settingsImages, settingsNames, this, this));

        locationTv = findViewById(R.id.weather_location);
        currentTempTv = findViewById(R.id.weather_current_temp);
        weatherTv = findViewById(R.id.weather_main);
        minTempTv = findViewById(R.id.weather_min_temp);
        maxTempTv = findViewById(R.id.weather_max_temp);
        WeatherTask weatherTask = new WeatherTask();
        weatherTask.setListener(this);
        weatherTask.execute(getString(R.string.weather_url));
    }

    /**
     * Shows the background saved by the themes screen, so a newly picked theme shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{
            SharedPreferences prefs = getSharedPreferences(sharedPrefName, MODE_PRIVATE);
            String backgroundName = prefs.getString(sharedPrefBackGround, "back_1");
            int drawableResourceId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
            Glide.with(this).load(drawableResourceId).into(backgroundIv);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onApplicationClick(int position) {
        try{
            ActivityInfo activityInfo = allApps.get(position).activityInfo;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSettingsFocus(int position, boolean hasFocus) {
        settingsNameTv.setText(hasFocus ? settingsNames[position] : "");
    }

    @Override
    public void onSettingsClick(int position) {
        try{
            if (position == 0) {
                startActivity(new Intent(this, ThemesActivity.class));
            } else {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecuteConcluded() {
    }

    /**
     * Shows the reduced weather object that WeatherTask hands on. Anything else, such as null after
     * a failed request, leaves the views as they were.
     */
    @Override
    public void onPostExecuteConcluded(String result) {
        try{
            JSONObject weather = new JSONObject(result);
            locationTv.setText(weather.getString("location"));
            currentTempTv.setText(weather.getString("current_temp"));
            weatherTv.setText(weather.getString("weather"));
            minTempTv.setText(weather.getString("min_temp"));
            maxTempTv.setText(weather.getString("max_temp"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
