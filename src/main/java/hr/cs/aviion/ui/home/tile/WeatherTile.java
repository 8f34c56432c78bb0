package hr.cs.aviion.ui.home.tile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.databinding.HomeItemWeatherBinding;
import app.databinding.HomeWeatherItemBinding;
import app.databinding.WeatherItemBindingImpl;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.WeatherCityHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.WeatherCity;
import hr.cs.aviion.ui.home.HomeTile;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Home tile of the weather type: shows the city, weather and temperature of the server's weather
 * (GetWeather) for the city stored for this tile; a click moves the tile to the next city, as the
 * TV's weather tile does.
 */
public class WeatherTile extends HomeTile {

    private TextView titleText;     // city name
    private TextView subtitleText;  // weather
    private TextView valueText;     // temperature
    private ImageView imageView;    // weather image; the small tile has none
    private String cityKey;

    public WeatherTile(Context context, HomeItem item) {
        super(context, item);
    }

    @Override
    protected void initLayout() {
        if (item.getDimensionType() == HomeItem.DimensionType.LARGE) {
            HomeWeatherItemBinding binding = inflateBinding(R.layout.home_item_weather_large);
            titleText = binding.titleText;
            subtitleText = binding.subtitleText;
            valueText = binding.footerText;
        } else if (item.getDimensionType() == HomeItem.DimensionType.MEDIUM) {
            WeatherItemBindingImpl binding = inflateBinding(R.layout.home_item_weather_medium);
            titleText = binding.titleText;
            subtitleText = binding.subtitleText;
            valueText = binding.badgeText;
        } else {
            HomeItemWeatherBinding binding = inflateBinding(R.layout.home_item_weather_small);
            titleText = binding.titleText;
            subtitleText = binding.subtitleText;
            valueText = binding.temperatureText;
        }
        imageView = findViewById(R.id.home_item_weather_image);
        // The key is tied to the tile's order number, so several weather tiles keep separate cities.
        cityKey = "home_item_weather_" + item.getOrderNumber();
    }

    @Override
    public void bindData() {
        showWeather(WeatherCityHelper.resolveCity(host, cityKey, item));
        host.getApi().getWeather().enqueue(new WeatherListener());
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void release() {
    }

    @Override
    public void onClick(View v) {
        showWeather(WeatherCityHelper.cycleCity(host, cityKey));
    }

    private void showWeather(WeatherCity weatherCity) {
        // A null city (no weather yet) leaves the views as they are.
        if (weatherCity == null) {
            return;
        }
        if (org.apache.commons.lang3.math.NumberUtils.isCreatable(weatherCity.getTemperature())) {
            valueText.setText(String.format(Locale.getDefault(), "%.0f\u00B0C", Double.parseDouble(weatherCity.getTemperature())));
        } else {
            valueText.setText(String.format("%s\u00B0C", weatherCity.getTemperature()));
        }
        titleText.setText(weatherCity.getCityName());
        subtitleText.setText(TranslationRegistry.translate(weatherCity.getWeatherKey()));
        if (imageView == null) {
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(weatherCity.getImage())) {
            ImageLoader loader = new ImageLoader(host.getApplicationContext());
            loader.load(weatherCity.getImage());
            loader.setWidth(getWidth());
            loader.setErrorRes(R.drawable.weather_default);
            loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loader.into(imageView);
        } else {
            imageView.setImageResource(R.drawable.weather_default);
        }
    }

    private class WeatherListener extends ServiceListenerAdapter<ArrayList<WeatherCity>> {

        @Override
        public void onSuccess(ArrayList<WeatherCity> data) {
            // An empty answer keeps the cities stored before and what the tile shows.
            if (!data.isEmpty()) {
                WeatherCityHelper.setCities(data);
                host.runOnUiThread(new Runnable() {
                    public void run() {
                        showWeather(WeatherCityHelper.resolveCity(host, cityKey, item));
                    }
                });
            }
        }
    }
}
