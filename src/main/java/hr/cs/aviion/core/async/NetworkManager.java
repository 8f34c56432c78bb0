/*
 * Declares the Retrofit calls. Every method is a POST to a URL given at call time and returns the
 * raw ResponseBody for the caller to decode.
 */
package hr.cs.aviion.core.async;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetworkManager {
    @POST
    Call<ResponseBody> call(@Url String url);

    @POST
    Call<ResponseBody> call(@Url String url, @Body JsonObject jsonObject);

    /**
     * Sends a prebuilt OkHttp RequestBody as is, instead of a JsonObject that Gson converts.
     */
    @POST
    Call<ResponseBody> call(@Url String url, @Body RequestBody jsonObject);

    @POST
    Call<ResponseBody> call(@Url String url, @Body RequestBody file, @Header("Authorization") String authorization);

    /**
     * Uploads one chunk of a file as a multipart part, sending the operator, identifier, file
     * name, chunk number, chunk total and hash as query parameters.
     */
    @Multipart
    @POST
    Call<ResponseBody> call(@Url String url, @Query("operatorReferenceId") String operatorReferenceId, @Query("identifier") String customerID,
                            @Query("filename") String filename, @Query("chunknumber") int chunkNumber,
                            @Query("totalchunks") int totalChuncksNumber, @Query("hash") String fileHash, @Part MultipartBody.Part sendFileMultipartPart);
}
