package hr.cs.aviion.core.async;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Gson converter for Retrofit, with the service's upper camel case field names.
 */
public final class GsonFactoryProvider {

    private GsonFactoryProvider() {
    }

    public static GsonConverterFactory create() {
        return GsonConverterFactory.create(new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .create());
    }
}
