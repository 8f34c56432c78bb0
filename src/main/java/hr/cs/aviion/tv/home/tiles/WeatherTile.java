package hr.cs.aviion.tv.home.tiles;

import android.view.View;
import android.widget.ImageView;

import app.databinding.HomeItemBaseBinding2;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.WeatherCityHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.WeatherCity;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Weather tile whose city choice is stored per tile and cycled by clicking.
 */
public class WeatherTile extends HomeTileViewHolder<HomeItemBaseBinding2> {

    private String cityKey;

    public WeatherTile(TvHomeActivity activity, HomeItemBaseBinding2 binding) {
        super(activity, binding);
    }

    @Override
    public void onViewAttached() {
        // Fresh weather is fetched on every attach. Until it arrives, the tile shows what bind
        // resolved.
        activity.getApi().getWeather().execute(new WeatherListener());
    }

    public void refreshWeather() {
        WeatherCity weatherCity = WeatherCityHelper.resolveCity(activity, cityKey, item);
        showWeather(weatherCity);
    }

    @Override
    public void bind(HomeItem item) {
        super.bind(item);

        // The key is tied to the tile's order number, so several weather tiles keep separate
        // cities, e.g. order 3 gives "home_item_weather_3".
        cityKey = "home_item_weather_" + item.getOrderNumber();
        WeatherCity weatherCity = WeatherCityHelper.resolveCity(activity, cityKey, item);

        showWeather(weatherCity);
    }

    @Override
    public void onClick(View view) {
        // Each click moves this tile to another city.
        WeatherCity weatherCity = WeatherCityHelper.cycleCity(activity, cityKey);
        showWeather(weatherCity);
    }

    private void showWeather(WeatherCity weatherCity) {
        // A null city leaves every view as it was.
        if (weatherCity != null) {

            // show the weather layout
            binding.container.setVisibility(View.VISIBLE);

            if (org.apache.commons.lang3.math.NumberUtils.isCreatable(weatherCity.getTemperature())) {
                double temperature = Double.parseDouble(weatherCity.getTemperature());
                // %.0f rounds half up, e.g. 21.6 becomes "22°C". The other branch shows the raw
                // text with °C appended.
                binding.valueText.setText(String.format(Locale.getDefault(), "%.0f\u00B0C", temperature));
            } else {
                binding.valueText.setText(String.format("%s\u00B0C", weatherCity.getTemperature()));
            }

            binding.titleText.setText(weatherCity.getCityName());
            binding.subtitleText.setText(TranslationRegistry.translate(weatherCity.getWeatherKey()));

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(weatherCity.getImage())) {
                ImageLoader loader = new ImageLoader(activity.getApplicationContext());
                loader.load(weatherCity.getImage());
                loader.setWidth(binding.getRoot().getWidth());
                // A failed load falls back to the default weather image, the same one used when
                // there is no image.
                loader.setErrorRes(R.drawable.weather_default);
                loader.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loader.setTransition(ImageLoader.TransitionType.TRANSITION);
                loader.into(binding.iconImage);
            } else {
                binding.iconImage.setImageResource(R.drawable.weather_default);
            }
        }
    }

    private class WeatherListener extends ServiceListenerAdapter<ArrayList<WeatherCity>> {

        @Override
        public void onError(CloudServiceException ex) {
            super.onError(ex);
        }

        @Override
        public void onSuccess(ArrayList<WeatherCity> data) {
            // An empty response keeps the previously stored cities and the current display.
            if (!data.isEmpty()) {
                WeatherCityHelper.setCities(data);
                refreshWeather();
            }
        }
    }
}
