/*
 * Robolectric tests that start HomeActivity the way Android starts a home screen, then check its
 * apps row, background and settings row. addLauncherApp registers fake launcher activities with
 * the shadow package manager, and it must run before startHome, because onCreate queries the
 * launcher apps only once and stores them in the static HomeActivity.allApps. startHome resolves
 * the home intent, runs the activity up to resumed, and drains the main looper. idleUntil then
 * polls for work that lands later, such as Glide's image loads, and the pixel helpers turn an
 * image into one comparable int.
 */
package com.cyritor.rosepetal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the activity that the home intent resolves to, as Android starts a home screen. */
    static ActivityController<HomeActivity> startHome() {
        // Resolving first proves that the home intent picks HomeActivity before any test relies on
        // it.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo;
        assertEquals(HomeActivity.class.getName(), info.name);
        // setup() drives the activity through create, start and resume, so onCreate's app query
        // and weather request and onResume's background load have all begun by the next line.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after at most 500 rounds of 10 ms, about five seconds, without failing on its
        // own. The caller's assertion that follows reports the timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    static void addLauncherApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity name is derived from the package, so "com.example.tv" gets
        // "com.example.tv.Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component);
        // A filter with ACTION_MAIN and CATEGORY_LAUNCHER is what makes HomeActivity's launcher
        // query return this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void showsTheLaunchableAppsAndStartsTheClickedOne() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : new String[] {"com.android.chrome", "com.example.tv", "com.example.music"}) {
            addLauncherApp(app);
        }
        // Only two of the three apps get an icon, which leaves com.android.chrome without one.
        pm.setApplicationIcon("com.example.tv", new ColorDrawable(Color.RED));
        pm.setApplicationIcon("com.example.music", new ColorDrawable(Color.BLUE));

        HomeActivity home = startHome().get();
        HorizontalGridView row = home.findViewById(R.id.apps_view);
        assertEquals(3, row.getAdapter().getItemCount());
        // Each position is checked against allApps rather than against the order the apps were
        // added, so the test does not depend on the order the query returns. The chrome tile is
        // expected to show banner_tv and hide app_logo_layout, and the other tiles the reverse.
        for (int i = 0; i < 3; i++) {
            View tile = row.findViewHolderForAdapterPosition(i).itemView;
            boolean banner = HomeActivity.allApps.get(i).activityInfo.packageName.equals("com.android.chrome");
            assertEquals(banner ? View.VISIBLE : View.GONE, tile.findViewById(R.id.banner_tv).getVisibility());
            assertEquals(banner ? View.GONE : View.VISIBLE, tile.findViewById(R.id.app_logo_layout).getVisibility());
        }

        // A click on position 1 should reach onApplicationClick(1), which builds an explicit
        // component from allApps[1].
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityInfo second = HomeActivity.allApps.get(1).activityInfo;
        assertEquals(new ComponentName(second.packageName, second.name), started.getComponent());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that this flag is set, so other flags
        // may also be present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anAppWithoutAnIconKeepsItsTile() {
        // com.example.gone gets no icon, yet both tiles must be laid out and show app_logo_layout.
        addLauncherApp("com.example.gone");
        addLauncherApp("com.example.tv");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon("com.example.tv", new ColorDrawable(Color.RED));

        HorizontalGridView row = startHome().get().findViewById(R.id.apps_view);
        // getChildCount counts the tiles actually laid out, not only the adapter's items.
        assertEquals(2, row.getChildCount());
        for (int i = 0; i < 2; i++) {
            View tile = row.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(View.VISIBLE, tile.findViewById(R.id.app_logo_layout).getVisibility());
        }
    }

    @Test
    public void theSavedThemeShowsAsTheBackgroundOnResume() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        ImageView background = controller.get().findViewById(R.id.home_background);
        int back1 = firstPixel(R.drawable.back_1);
        // No background has been saved yet, so onResume falls back to "back_1". Glide loads it
        // asynchronously, hence the polling.
        idleUntil(() -> backgroundPixel(background) == back1);
        assertEquals(back1, backgroundPixel(background));

        RuntimeEnvironment.getApplication().getSharedPreferences(HomeActivity.sharedPrefName, Context.MODE_PRIVATE)
                .edit().putString(HomeActivity.sharedPrefBackGround, "crime3").commit();
        controller.pause().resume();
        int crime3 = firstPixel(R.drawable.crime3);
        idleUntil(() -> backgroundPixel(background) == crime3);
        // If both images shared the same first pixel, the check below would pass without the
        // background changing.
        assertNotEquals(back1, crime3);
        assertEquals(crime3, backgroundPixel(background));
    }

    @Test
    public void settingsRowNamesTheFocusedOptionAndOpensIt() {
        // A launcher app gives the apps row a tile to move focus to, which is what clears the
        // settings name.
        addLauncherApp("com.android.chrome");
        HomeActivity home = startHome().get();
        HorizontalGridView row = home.findViewById(R.id.settings_view);
        TextView name = home.findViewById(R.id.settings_name);
        assertEquals(2, row.getAdapter().getItemCount());

        View themes = row.findViewHolderForAdapterPosition(0).itemView;
        themes.requestFocus();
        // Focus on tile 0 makes onSettingsFocus show settings_names[0], and losing it sets the
        // text to "".
        assertEquals("Themes", name.getText().toString());
        HorizontalGridView apps = home.findViewById(R.id.apps_view);
        apps.getChildAt(0).requestFocus();
        assertEquals("", name.getText().toString());

        themes.performClick();
        // getNextStartedActivity consumes the intent it returns, so the next call sees the intent
        // from the second click.
        assertEquals(new ComponentName(home, ThemesActivity.class), shadowOf(home).getNextStartedActivity().getComponent());
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    static int firstPixel(int drawableId) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId).getPixel(0, 0);
    }

    static int backgroundPixel(ImageView view) {
        Drawable background = view.getDrawable();
        // Anything other than a BitmapDrawable, including no drawable yet, reads as 0. idleUntil
        // then keeps waiting.
        return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getPixel(0, 0) : 0;
    }
}
