/*
 * Builds and caches the one Retrofit instance that services are created from. A static OkHttp
 * builder backs every Retrofit it makes; the static block sets it up once with timeouts, a JSON
 * header interceptor and a logging interceptor. getRetrofit picks the base URL from a type code
 * only when nothing is cached. Later calls return the cached instance whatever type they pass. The
 * createServiceFresh methods clear the cache first, so the next build uses the type they are
 * given.
 */
package hr.cs.aviion.core.async;

import hr.cs.aviion.core.common.AppConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * Sets Accept and Content-type to JSON on every outgoing request; header replaces any value
     * the request already carries.
     */
    private static Interceptor jsonHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.header("Accept", "application/json");
            requestBuilder.header("Content-type", "application/json; charset=utf-8");
            Request request = requestBuilder.build();
            Response rc = chain.proceed(request);

            return rc;
        }
    };
    /**
     * At BASIC level, set in the static block, the logger records only the request and response
     * lines.
     */
    private static HttpLoggingInterceptor loggingInterceptor= new HttpLoggingInterceptor();
    private static OkHttpClient.Builder clientBuilder;
    /**
     * Holds the cached instance; null means the next getRetrofit call builds a new one from its
     * type.
     */
    private static Retrofit retrofit = null;

    static {
        // Wraps the "<endpoint>Result" payload into an errorCode/errorDescription/result envelope
        Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                okhttp3.ResponseBody responseBody = response.body();

                if (responseBody != null) {
                    try {
                        JSONObject jo = new JSONObject();
                        String endpoint = chain.request().url().pathSegments().get(chain.request().url().pathSize() - 1);
                        String json = response.body().string();
                        JSONObject dataObject = new JSONObject(json);

                        if (response.code() == 200) {
                            jo.put("errorCode", 200);
                            jo.put("errorDescription", "OK");
                            jo.put("result", dataObject.get(endpoint + "Result"));
                        } else {
                            jo.put("errorCode", 404);
                            jo.put("errorDescription", "ERROR");
                            jo.put("result", dataObject.get(endpoint + "Result"));
                        }

                        ResponseBody body = ResponseBody.create(response.body().contentType(), jo.toString());
                        return response.newBuilder()
                                .body(body)
                                .build();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }
        };

        // Interceptors run in the order they are added, so the JSON headers are set before the
        // logger sees the request.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Allows 30 seconds to connect and 15 seconds each to read and write.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.writeTimeout(15, TimeUnit.SECONDS);
        httpClient.addInterceptor(jsonHeaderInterceptor);
        httpClient.addInterceptor(loggingInterceptor);
        // Kept as a builder, so each Retrofit built later gets its own OkHttpClient with these
        // settings.
        clientBuilder = httpClient;
    }

    private static Retrofit.Builder retrofitBuilder(String url) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        // Converts responses with the Gson factory from GsonFactoryProvider.
        builder.addConverterFactory(GsonFactoryProvider.create());
        builder.client(clientBuilder.build());
        return builder;
    }

    public static <S> S createServiceFresh(Class<S> serviceClass) {
        // Clearing the cache makes createService rebuild with type 2.
        retrofit = null;
        return createService(serviceClass);
    }

    public static <S> S createServiceFreshForUrl(Class<S> serviceClass, int type) {
        retrofit = null;
        return createServiceForUrl(serviceClass, type);
    }

    public static Retrofit getRetrofit(int type) {
        String url;

        // The type matters only here: a cached instance is returned as is, so
        // createServiceForUrl(cls, 1) after a type-2 build still uses the type-2 URL.
        if (retrofit == null) {

            switch (type) {
                case 0:
                    // With a base URL of B, type 0 gives "B/", type 1 gives the image base plus
                    // "/", and type 2 gives "B/restService/"; any other type leaves the URL empty.
                    url = AppConfig.getActiveBaseUrl() + "/";
                    break;
                case 1:
                    url = AppConfig.getImageBaseUrl() + "/";
                    break;
                case 2:
                    url = AppConfig.getActiveBaseUrl() + "/restService/";
                    break;
                default:
                    url = "";
                    break;
            }

            Retrofit.Builder builder = retrofitBuilder(url);
            retrofit = builder.build();
        }

        return retrofit;
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Type 2 places the service under the restService path of the active base URL, but only
        // when nothing is cached yet.
        return getRetrofit(2).create(serviceClass);
    }

    public static <S> S createServiceForUrl(Class<S> serviceClass, int type) {
        return getRetrofit(type).create(serviceClass);
    }
}
