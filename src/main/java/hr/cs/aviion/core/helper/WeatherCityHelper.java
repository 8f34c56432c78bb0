/*
 * Keeps one shared, replaceable list of weather cities and remembers which city is chosen for each
 * profile key in the core shared preferences under "saved_city_name_key_" plus the key.
 * resolveCity picks the current city and saves whatever it falls back to. cycleCity builds on
 * resolveCity to move the saved choice one step forward through the list. Every lookup compares
 * city names, so list order and name equality decide the results.
 */
package hr.cs.aviion.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.WeatherCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that holds the weather cities and persists the selected city name per key in shared preferences
 */

public final class WeatherCityHelper {
    /**
     * Shared by every caller; starts empty, so both lookups return null until setCities supplies
     * cities.
     */
    private static List<WeatherCity> cities = new ArrayList<>();

    public static void setCities(final List<WeatherCity> cities) {
        // Keeps the caller's list itself; a null list would make later isEmpty and indexOf calls
        // throw NullPointerException.
        WeatherCityHelper.cities = cities;
    }

    /**
     * Advances with wrap-around: with three cities and the current one at index 2, nextIndex 3
     * reaches the size, so the first city is saved and returned.
     */
    public static WeatherCity cycleCity(final Context context, final String personalizedProfileKeyId) {
        final SharedPreferences preferences = AppConfig.getCoreSharedPreferences(context);

        final WeatherCity nowCity = resolveCity(context, personalizedProfileKeyId, null);
        // An empty list makes resolveCity return null, indexOf then gives -1, and the method
        // returns null without saving.
        final int index = cities.indexOf(nowCity);
        if (index > -1) {
            final int nextIndex = index + 1;
            final WeatherCity nextCity = nextIndex >= cities.size() ? cities.get(0) : cities.get(nextIndex);
            preferences.edit().putString("saved_city_name_key_" + personalizedProfileKeyId, nextCity.getCityName()).apply();
            return nextCity;
        }

        return null;
    }

    /**
     * Tries the saved name first, then the item's content identifier, then the first city. A saved
     * name that no longer matches goes straight to the first city, because the item branch is an
     * else-if.
     */
    public static WeatherCity resolveCity(final Context context, final String personalizedProfileKeyId, final HomeItem item) {
        if (!cities.isEmpty()) {
            final SharedPreferences preferences = AppConfig.getCoreSharedPreferences(context);
            String savedCityName = preferences.getString("saved_city_name_key_" + personalizedProfileKeyId, null);

            if (savedCityName != null) {
                for (final WeatherCity city : cities) {
                    if (city.getCityName().equals(savedCityName)) {
                        return city;
                    }
                }
            } else if (item != null) {
                for (final WeatherCity city : cities) {
                    if (city.getCityName().equals(item.getContentIdentifier())) {
                        preferences.edit().putString("saved_city_name_key_" + personalizedProfileKeyId, city.getCityName()).apply();
                        return city;
                    }
                }
            }

            // Overwrites a stale or missing saved name, so the next call finds the first city
            // directly.
            preferences.edit().putString("saved_city_name_key_" + personalizedProfileKeyId, cities.get(0).getCityName()).apply();
            return cities.get(0);
        }

        return null;
    }
}
