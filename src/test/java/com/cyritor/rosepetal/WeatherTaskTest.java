/*
 * Tests WeatherTask both end to end through HomeActivity and by calling onPostExecute directly.
 * Before each test, a local HTTP server from stubs.WeatherServer starts on the port named in the
 * weather_url resource, and it is stopped afterwards. The server reads stubs/cities.tsv by a
 * relative path, so the tests need the project root as working directory. With the AsyncTask
 * executor replaced, the request runs during the caller's call, and only the listener callback
 * waits for the main looper to be drained.
 */
package com.cyritor.rosepetal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {

    HttpServer server;
    String weatherUrl;

    @Before
    public void startStandIn() throws Exception {
        // Tasks run on the calling thread; their results still reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        weatherUrl = RuntimeEnvironment.getApplication().getString(R.string.weather_url);
        // weather_url must name an explicit port, since Uri.getPort gives -1 when there is none.
        server = WeatherServer.start(Uri.parse(weatherUrl).getPort());
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenShowsTheWeatherOfTheCityInTheSetting() {
        // onCreate executes the request during setup, and startHome's idle delivers the result.
        // The expected texts come from the London row of cities.tsv.
        HomeActivity home = HomeActivityTest.startHome().get();
        assertEquals("London, GB", text(home, R.id.weather_location));
        assertEquals("21 \u2103", text(home, R.id.weather_current_temp));
        assertEquals("Clouds", text(home, R.id.weather_main));
        assertEquals("L: 18\u00B0", text(home, R.id.weather_min_temp));
        assertEquals("H: 22\u00B0", text(home, R.id.weather_max_temp));
    }

    @Test
    public void withTheStandInStoppedTheWeatherStaysEmpty() {
        // With the server stopped before the activity starts, the request fails. The views keep
        // their empty text, and the activity keeps running.
        server.stop(0);
        HomeActivity home = HomeActivityTest.startHome().get();
        assertEquals("", text(home, R.id.weather_location));
        assertEquals("", text(home, R.id.weather_current_temp));
        assertFalse(home.isFinishing());
    }

    /** Records what reaches the listener. */
    static class Results implements WeatherTask.WeatherTaskListener {
        /**
         * Keeps every result in the order it arrived, so tests can count the calls as well as read
         * them.
         */
        List<String> results = new ArrayList<>();

        @Override
        public void onPreExecuteConcluded() {
        }

        @Override
        public void onPostExecuteConcluded(String result) {
            results.add(result);
        }
    }

    @Test
    public void aResponseWithoutWeatherStillReachesTheListener() {
        Results listener = new Results();
        WeatherTask task = new WeatherTask();
        task.setListener(listener);
        String error = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        // The 404 body carries no weather fields, and the test expects it to reach the listener
        // unchanged.
        task.onPostExecute(error);
        assertEquals(1, listener.results.size());
        assertEquals(error, listener.results.get(0));
    }

    @Test
    public void theIconIsMarkedNotFoundOnlyWhenItIsMissing() throws Exception {
        Results listener = new Results();
        WeatherTask task = new WeatherTask();
        task.setListener(listener);
        String rest = "\"main\":{\"temp\":293.65,\"temp_min\":291.15,\"temp_max\":295.15},"
                + "\"sys\":{\"country\":\"GB\"},\"name\":\"London\"}";
        // The two bodies differ only in whether the weather entry has an icon. The first result
        // should keep "04d" as image_code with no image_str, and the second should get image_str
        // "iconNotFound".
        task.onPostExecute("{\"weather\":[{\"main\":\"Clouds\",\"icon\":\"04d\"}]," + rest);
        task.onPostExecute("{\"weather\":[{\"main\":\"Clouds\"}]," + rest);
        JSONObject withIcon = new JSONObject(listener.results.get(0));
        assertEquals("04d", withIcon.getString("image_code"));
        assertFalse(withIcon.has("image_str"));
        assertEquals("iconNotFound", new JSONObject(listener.results.get(1)).getString("image_str"));
    }

    @Test
    public void aFailedRequestReachesTheListenerAsNull() {
        Results listener = new Results();
        WeatherTask task = new WeatherTask();
        task.setListener(listener);
        // The server answers 404 for a city it does not list. The test expects a single null
        // result once the main looper has run.
        task.execute(weatherUrl.replace("London", "Atlantis"));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, listener.results.size());
        assertNull(listener.results.get(0));
    }
}
