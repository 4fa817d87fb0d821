package Clima;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * One day of the daily forecast: its date ("dt", seconds), temperatures and weather icon.
 */
public class DayForecast {

    public ForecastTemp forecastTemp = new ForecastTemp();
    private long timestamp;

    public DayForecast(JSONObject day) throws JSONException {
        timestamp = day.getLong("dt");
        JSONObject temp = day.getJSONObject("temp");
        forecastTemp.min = (float) temp.getDouble("min");
        forecastTemp.max = (float) temp.getDouble("max");
        forecastTemp.icon = day.getJSONArray("weather").getJSONObject(0).getString("icon");
    }

    /**
     * The day of the month of this entry.
     */
    public int getDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp * 1000);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public class ForecastTemp {
        public float min;
        public float max;
        private String icon;

        public String getIconUrl() {
            return "http://openweathermap.org/img/w/" + icon + ".png";
        }
    }
}
