/*
 * Shows a daily weather forecast as a horizontal row of day items inside a pull-to-refresh layout.
 * onCreateView binds the views and calls startLoading, which runs loadWeather when a network is
 * available; onRefresh follows the same path. loadWeather starts an AsyncTask that fetches and
 * parses the forecast JSON, downloads each day's icon, builds each row off the main thread and
 * posts it to the holder. Its onPostExecute then sets the date-range title, shows the holder and
 * stops the spinner. The running task is kept in loadTask so refresh and teardown can cancel it.
 */
package Fragments;

import Clima.DayForecast;
import Clima.WeatherForecast;

import Util.NetUtil;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberix.Rabolagartija.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

public class WeatherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_weather, container,
				false);
        horizontalHolder = (LinearLayout)rootView.findViewById(R.id.horizontalWeatherHolder);
        titleWeather = (TextView)rootView.findViewById(R.id.titleWeather);
        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        // The container and inflater are kept so that later refreshes can inflate rows without
        // another onCreateView call.
        this.container = container;
        this.inflater = inflater;
        startLoading();
		return rootView;
	}
    /**
     * Does nothing when offline, so the spinner is not started in that case; onRefresh stops it
     * itself.
     */
    private void startLoading(){
        if(NetUtil.hasNet(getActivity().getApplicationContext())){
            horizontalHolder.removeAllViews();
            titleWeather.setText("");
            loadWeather(horizontalHolder, container, inflater);
        }
    }
    /**
     * Held so that onRefresh, onDestroyView and onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void,Void,Activity> loadTask;
    private TextView titleWeather;
    private LinearLayout horizontalHolder;
    private LinearLayout itemLayout;
    private ViewGroup container;
    private LayoutInflater inflater;
    /**
     * Written on the background thread from the first and last forecast entries and read by
     * onPostExecute for the title. If the forecast has no entries, they keep their earlier values,
     * which are 0 on the first load.
     */
    private int startDay,endDay;
    private ImageView imgWeatherIcon;
    private void loadWeather(final LinearLayout holder, final ViewGroup container,final LayoutInflater inflater){
        // Keep the refresh spinner below the action bar
        TypedValue tv = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.support.design.R.attr.actionBarSize, tv, true);
        // The theme attribute resolves to a dimension resource id, which is then converted to
        // pixels for the spinner offset.
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        swipeLayout.setProgressViewOffset(false, 0, actionBarHeight);
        swipeLayout.setRefreshing(true);
        loadTask = new AsyncTask<Void,Void,Activity>(){
            private TextView txtMin,txtMax,txtDay;
            @Override
            protected Activity doInBackground(Void... params) {
                // Runs off the main thread because the forecast request and every icon download
                // block. Any exception ends the loop, but onPostExecute still runs and shows the
                // rows added so far.
                try {
                    JSONObject weatherJSON = NetUtil.getWeather("http://api.openweathermap.org/data/2.5/forecast/daily?id=2509463&APPID=YOUR_OPENWEATHERMAP_APPID");
                    WeatherForecast forecastWeather = WeatherForecast.getForecastWeather(weatherJSON);
                    final Activity activity = getActivity();
                    // getActivity() is null once the fragment is detached; then no views are
                    // touched and the task only returns.
                    if(activity != null){
                        // runOnUiThread posts these blocks in order, so this clear runs before any
                        // row posted below. The holder stays hidden until onPostExecute.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.removeAllViews();
                                holder.setVisibility(View.GONE);
                            }
                        });

                        for(int i=0;i<forecastWeather.getLength();i++){
                            DayForecast dayForecast = forecastWeather.getForecast(i);
                            int day = dayForecast.getDay();
                            // For a seven-entry forecast, entry 0 sets startDay and entry 6 sets
                            // endDay; with a single entry, both come from it.
                            if(i==0) startDay = day;
                            if(i==(forecastWeather.getLength()-1)) endDay = day;

                            // Each icon is fetched synchronously from the URL the forecast gives
                            // and decoded into a Drawable before its row is built.
                            URL weatherURL = new URL(dayForecast.forecastTemp.getIconUrl());
                            InputStream content = (InputStream)weatherURL.getContent();
                            Drawable weatherDraw = Drawable.createFromStream(content, null);
                            content.close();
                            float maxTemp = dayForecast.forecastTemp.max;
                            float minTemp = dayForecast.forecastTemp.min;
                            // The row is inflated with attachToRoot false and is only attached to
                            // the holder later, on the main thread.
                            itemLayout = (LinearLayout)inflater.inflate(R.layout.weather_item, container,false);

                            imgWeatherIcon = (ImageView)itemLayout.findViewById(R.id.imgWeather);
                            txtMin = (TextView)itemLayout.findViewById(R.id.tempDayMin);
                            txtMax = (TextView)itemLayout.findViewById(R.id.tempDayMax);
                            txtDay = (TextView)itemLayout.findViewById(R.id.txtDay);
                            txtMax.setText((maxTemp + " ºc"));
                            txtMin.setText((minTemp+ " ºC"));

                            txtDay.setText(day + "");

                            imgWeatherIcon.setImageDrawable(weatherDraw);
                            // A final copy is needed because the next iteration overwrites
                            // itemLayout before the posted block may run.
                            final LinearLayout row = itemLayout;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.addView(row);
                                }
                            });
                        }

                    }
                }
                catch(Exception e){
                }
                // Returned so that onPostExecute can tell whether the fragment is still attached.
                return getActivity();
            }

            @Override
            protected void onPostExecute(Activity result) {
                super.onPostExecute(result);
                // onPostExecute already runs on the main thread, so runOnUiThread executes the
                // block at once. For example, startDay 12 and endDay 18 give "Previsión del día 12
                // al 18", which is underlined by OR-ing the flag into the current paint flags.
                if(result != null){
                    result.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                titleWeather.setText("Previsión del día " + startDay + " al " + endDay);
                                titleWeather.setPaintFlags(titleWeather.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                holder.setVisibility(View.VISIBLE);
                                swipeLayout.setRefreshing(false);
                            }
                            catch(Exception e){
                            }
                        }
                    });
                }
            }
        };
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        // A cancelled AsyncTask does not reach onPostExecute, so the old load cannot overwrite the
        // new one. When offline, the spinner started by the swipe gesture is stopped here, because
        // startLoading would not run.
        if(loadTask != null) loadTask.cancel(true);
        if(NetUtil.hasNet(getActivity().getApplicationContext()))
            startLoading();
        else{
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner and cancels the load so the task does not keep updating views that are
        // being torn down.
        if(swipeLayout!= null && swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        if(loadTask != null) loadTask.cancel(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        if(loadTask != null) loadTask.cancel(true);
    }
}
