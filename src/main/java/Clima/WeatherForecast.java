package Clima;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The days of a daily forecast, read from the weather API's JSON ("list" holds one entry a day).
 */
public class WeatherForecast {

    private ArrayList<DayForecast> days = new ArrayList<DayForecast>();

    public static WeatherForecast getForecastWeather(JSONObject json) throws JSONException {
        WeatherForecast forecast = new WeatherForecast();
        JSONArray list = json.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            forecast.days.add(new DayForecast(list.getJSONObject(i)));
        }
        return forecast;
    }

    public int getLength() {
        return days.size();
    }

    public DayForecast getForecast(int i) {
        return days.get(i);
    }
}
