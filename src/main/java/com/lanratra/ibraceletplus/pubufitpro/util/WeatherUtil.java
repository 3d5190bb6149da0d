/*
 * Fetches the current weather for a position. getWeather fills the URL with the coordinates and
 * the key from setAPI_KEY, queues the request on Volley and turns the JSON answer into a
 * WeatherInfo through parse. Both the result and any network or parse failure go to the listener,
 * which must be set before getWeather because the callbacks call it without a null check.
 */
package com.lanratra.ibraceletplus.pubufitpro.util;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;
import com.lanratra.ibraceletplus.pubufitpro.bean.WeatherInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather at a place, asked of the server's weather query with the weather key that
 * gps_upload hands out. The answer's dt, weather[0].id, main.temp / temp_min / temp_max (degrees
 * Celsius) and name reach the listener as a WeatherInfo.
 */
public class WeatherUtil {

    /**
     * %1$s and %2$s take latitude and longitude, and %3$s takes the key.
     */
    private static final String URL_WEATHER = CommonAttributes.SERVER_URL + "data/2.5/weather?lat=%1$s&lon=%2$s&appid=%3$s&units=metric";

    private RequestQueue requestQueue;
    private String API_KEY = "";
    private OnWeatherListener onWeatherListener;

    public WeatherUtil(Context context) {
        // The queue is built on the application context, so it does not hold the calling screen.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void setAPI_KEY(String key) {
        API_KEY = key;
    }

    public void setOnWeatherListener(OnWeatherListener listener) {
        onWeatherListener = listener;
    }

    public void getWeather(double latitude, double longitude) {
        // The coordinates go in through %s, so they read as Double.toString writes them, such as
        // 52.52.
        String url = String.format(Locale.US, URL_WEATHER, latitude, longitude, API_KEY);
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        WeatherInfo weather;
                        try {
                            // A missing or mistyped field becomes a ParseError, so the listener
                            // gets exactly one of its two calls.
                            weather = parse(response);
                        } catch (JSONException e) {
                            onWeatherListener.getWeatherError(new ParseError(e));
                            return;
                        }
                        onWeatherListener.getCurrentWeather(weather);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onWeatherListener.getWeatherError(error);
                    }
                }));
    }

    /**
     * dt, the first weather id and the three temperatures are required, and a missing one throws
     * JSONException. name is optional and becomes "" when absent.
     */
    static WeatherInfo parse(JSONObject response) throws JSONException {
        JSONObject main = response.getJSONObject("main");
        WeatherInfo weather = new WeatherInfo();
        weather.setDt(response.getLong("dt"));
        // Only the first weather entry is kept; an empty array throws.
        weather.setWeatherId(response.getJSONArray("weather").getJSONObject(0).getInt("id"));
        weather.setMainTemp(main.getDouble("temp"));
        weather.setMainTempMin(main.getDouble("temp_min"));
        weather.setMainTempMax(main.getDouble("temp_max"));
        weather.setCityName(response.optString("name"));
        return weather;
    }

    public interface OnWeatherListener {
        void getCurrentWeather(WeatherInfo weather);

        void getWeatherError(VolleyError volleyError);
    }
}
