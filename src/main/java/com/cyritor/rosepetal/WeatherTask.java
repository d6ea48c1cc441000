package com.cyritor.rosepetal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON from a URL on a worker thread, then reduces it to a small JSON object for the
 * listener.
 */
public class WeatherTask extends AsyncTask<String,  String, String> {

	String data =null;
	String weather = null;
	String image_code = null;
	String location = null;
	String temp = null;
	String min_temp = null;
	String max_temp = null;

	private WeatherTaskListener wListener;
	public interface WeatherTaskListener {
		void onPreExecuteConcluded();
		void onPostExecuteConcluded(String result);
	}

    /**
     * Set this before execute() or onPreExecuteConcluded is never delivered.
     */
    public final void setListener(WeatherTaskListener listener) {
		Log.d("Devon", "set listener called weather task");
		this.wListener = listener;
	}

    /** The system calls this to perform work in a worker thread and
      * delivers it the parameters given to AsyncTask.execute() */
    @Override
    protected final String doInBackground(String... params) {

		Log.d("Devon", "doinBackground weather task");

		// Only the first argument is used, as the request URL. Executing with no arguments throws.
		return getWeatherDataFromAPI(params[0]);
    }

    /** The system calls this to perform work before starting the task */
    @Override
    protected final void onPreExecute() {
		if (wListener != null)
		wListener.onPreExecuteConcluded();
    }

    /** The system calls this to perform work in the UI thread and delivers 
      * the result. */
    @Override
    protected final void onPostExecute(String result) {

		// A null result from a failed request, or one of 5 characters or fewer, reaches the
		// listener unchanged. A response without a weather "main" reaches it raw, as on any
		// other failed step.
		if(result != null && result.length() > 5){
			try{
	            Log.d("Devon", result);
	            image_code = getWeatherInfo(result, "icon");

	            weather = getWeatherInfo(result, "main");
	            if (weather == null)
					throw new JSONException("No weather in the response");

	            JSONObject jsonObj = new JSONObject();
	            JSONObject jsonTempObj = new JSONObject(result);
	            
	            location = getLocation(jsonTempObj);
	            temp = getTemprature("temp",jsonTempObj);
	            min_temp = getTemprature("temp_min",jsonTempObj);
	            max_temp = getTemprature("temp_max",jsonTempObj);
	            
	            min_temp ="L: "+ min_temp;
	            max_temp = "H: "+ max_temp;
	            
	            jsonObj.put("image_code", image_code);
	            jsonObj.put("weather", weather);
	            jsonObj.put("location", location);
	            jsonObj.put("current_temp", temp);
	            jsonObj.put("min_temp", min_temp);
	            jsonObj.put("max_temp", max_temp);
	            
	            if(image_code == null) {
	            	jsonObj.put("image_str", "iconNotFound");
	            }
            	data = jsonObj.toString();
            	// On success the listener gets the reduced object. If any step throws, it gets the
            	// raw response instead.
            	result = data;
	        }catch(Exception e){
	            e.printStackTrace();
	        }

		} 

		if(wListener != null) {
			wListener.onPostExecuteConcluded(result);
		}
	}
    
    /**
     * This method is used to get JSON data from the server
     */
    public String getWeatherDataFromAPI(String link) {
        // Connecting and each read are bounded, at 5000 ms.
        int timeout = 5000;

        HttpURLConnection c = null;
        InputStream is = null;

        try {
            URL u = new URL(link);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoInput(true);
            c.connect();

            StringBuffer buffer = new StringBuffer();
            is = c.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null)
                buffer.append(line + "\r\n");

            is.close();
            c.disconnect();

            return buffer.toString();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                c.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }
    
    /**
     * This method is used to parse the weather code by key.
     */
    public String getWeatherInfo(String response, String key) {
        String weather = null;
        if (response == null)
            return null;

        try {
            // get the key
            JSONObject JObject = new JSONObject(response);
            if (JObject.isNull("weather"))
                return null;
            JSONArray JArray = (JSONArray) JObject.get("weather");
            for (int i = 0; i < JArray.length(); i++) {
                JObject = (JSONObject) JArray.get(i);
                weather = (String) JObject.get(key);
            }

            return weather;
        }
        catch (JSONException jse) {
            jse.printStackTrace();
        }
        return weather;
    }
    
    /**
     * This method is used to get the temperature
     */
    public String getTemprature(String tempType, JSONObject jsonTemp) {
        String temperature = null;
        try {
        	// The values under "main" are taken as kelvin and rounded to whole degrees Celsius,
        	// for example 293.65 gives 20.5, which rounds to 21.
        	long rounded = Math.round(((JSONObject) jsonTemp.get("main")).getDouble(tempType) - 273.15);
            if (tempType == "temp") {
				temperature = String.format("%.0f", (double) rounded) + " \u2103";
            }else{
            	temperature = String.format("%.0f", (double) rounded) + "\u00B0";
            }

            return temperature;
        }
        catch (JSONException jse) {
            jse.printStackTrace();
        }
        return null;
    }
    
    /**
     * This method is used parse the location
     */
    public String getLocation(JSONObject jsonTemp) {
        String location = null;
        try {
            JSONObject sysBlock = (JSONObject) jsonTemp.get("sys");
            // Builds "name, country" from the top-level "name" and the "country" field inside
            // "sys". If either is missing, the result is null.
            location = jsonTemp.getString("name") + ", " + sysBlock.getString("country");
            return location;
        }
        catch (JSONException jse) {
            jse.printStackTrace();
        }
        return null;
    }
}
