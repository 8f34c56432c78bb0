/*
 * Holds one city's weather reading as display strings (temperature, description, key and image)
 * and passes it through a Parcel with the five strings in a fixed order. Equality and hashing rest
 * on the city name alone, so a set keeps at most one reading per city.
 */
package hr.cs.aviion.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WeatherCity implements Serializable, Parcelable {
    private String cityName;
    private String temperature;
    private String weather;
    private String weatherKey;
    private String image;

    public WeatherCity() {

    }

    public String getCityName() {
        return cityName;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherKey() {
        return weatherKey;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherKey(String weatherKey) {
        this.weatherKey = weatherKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Compares only cityName, so two readings for the same city with different temperatures are
     * equal; cityName has to be set before this is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeatherCity)) return false;

        WeatherCity that = (WeatherCity) o;

        return cityName.equals(that.cityName);

    }

    /**
     * Consistent with equals, because it hashes the city name only.
     */
    @Override
    public int hashCode() {
        return cityName.hashCode();
    }

    /**
     * For cityName Oslo and temperature 12, this gives "Oslo - 12".
     */
    @Override
    public String toString() {
        return cityName + " - " + temperature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the same five strings in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.temperature);
        dest.writeString(this.weather);
        dest.writeString(this.weatherKey);
        dest.writeString(this.image);
    }

    protected WeatherCity(Parcel in) {
        this.cityName = in.readString();
        this.temperature = in.readString();
        this.weather = in.readString();
        this.weatherKey = in.readString();
        this.image = in.readString();
    }

    public static final Parcelable.Creator<WeatherCity> CREATOR = new Parcelable.Creator<WeatherCity>() {
        public WeatherCity createFromParcel(Parcel source) {
            return new WeatherCity(source);
        }

        public WeatherCity[] newArray(int size) {
            return new WeatherCity[size];
        }
    };
}
