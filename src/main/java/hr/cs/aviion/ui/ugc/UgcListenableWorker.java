/*
 * Runs as a WorkManager job that uploads a user-supplied video and then registers its metadata.
 * startWork reads the file path and metadata from the input data and streams the file in a signed
 * multipart Retrofit call, broadcasting progress locally as it goes. On a successful response it
 * submits the metadata through ApiGateway and shows a notification when that call succeeds. The
 * shared completer future is the job's result. startWork creates it, and whichever of onStopped,
 * the upload callbacks or the metadata callbacks settles it first decides the result, because a
 * set on an already completed future has no effect.
 */
package hr.cs.aviion.ui.ugc;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.MediaUtils;
import hr.hajduk.tv.R;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UgcListenableWorker extends ListenableWorker {

    /**
     * Counts onFailure calls on this instance. The run attempt count decides when Result.retry() gives way to Result.failure().
     */
    private int retryCount = 0;
    /**
     * Application context from the constructor, used for the progress broadcasts and to read the
     * access token for the metadata call.
     */
    private Context context;

    /**
     * Result future handed to WorkManager; it stays pending while the asynchronous upload and
     * metadata calls run.
     */
    private androidx.work.impl.utils.futures.SettableFuture<Result> completer;

    public UgcListenableWorker(
        Context appContext,
        WorkerParameters params) {
        super(appContext, params);
        this.context = appContext;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStopped() {
        super.onStopped();

        completer.set(Result.success());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public com.google.common.util.concurrent.ListenableFuture<Result> startWork() {
        completer = androidx.work.impl.utils.futures.SettableFuture.create();

        // Get File path from input params
        File file = new File(getInputData().getString("ugc_file_path"));

        // Get metadata from input params
        final String title = getInputData().getString("ugc_title");
        final String category = getInputData().getString("ugc_category");
        final String source = getInputData().getString("ugc_message");
        final String originalFileName = getInputData().getString("ugc_original_filename");

        // One random UUID serves as the upload reference id, as the base of the container name and
        // inside the signature, and later as the metadata reference id, tying the two requests
        // together.
        String uuid = java.util.UUID.randomUUID().toString();

        // Each chunk written by the body reports a percentage here, which sendProgress turns into
        // a local broadcast.
        ProgressRequestBody fileBody = new ProgressRequestBody(file, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int percentage) {
                sendProgress(percentage, context);
            }
        });

        // The multipart field is named file and carries the file's own name, with the
        // progress-reporting body as its content.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        String path = AppConfig.getOperatorReferenceId();
        String containerId = uuid + ".mp4";

        // The signature covers the same path, uuid and container name sent in the call. Changing
        // any of them means changing both places.
        String sign = DigestHelper.hashWithSalt(path + uuid + containerId + "11");
        // createServiceFresh builds a new NetworkManager service for this call. The endpoint, the
        // operator reference id, the UUID and the container name are passed first, and the sign
        // computed above comes just before the file part.
        Call<ResponseBody> caller = RetrofitClient
            .createServiceFresh(NetworkManager.class)
            .call(
                "/Upload",
                path,
                uuid,
                containerId,
                1,
                1,
                sign,
                filePart
            );


        // enqueue is asynchronous, so startWork returns the still pending completer and the
        // callbacks below settle it later.
        caller.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // isStopped() is checked before the response, so its branch wins even when the upload
                // succeeded.
                if (isStopped()) {
                    completer.set(Result.success());
                } else if (response != null && response.isSuccessful()) {
                    // uuid + ".mp4" equals containerId, so the metadata points at the container
                    // just uploaded.
                    uploadMetadata(title, category, source, uuid, uuid + ".mp4", originalFileName);
                } else {
                    // A response that arrives but is unsuccessful fails the job at once, without a
                    // retry.
                    completer.set(Result.failure());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Three failures settle with Result.retry() as the run attempt count goes 0, 1, 2.
                // The fourth failure settles with Result.failure().
                if (getRunAttemptCount() < 3) {
                    completer.set(Result.retry());
                    retryCount++;
                } else {
                    completer.set(Result.failure());
                }
            }
        });

        return completer;
    }

    private void uploadMetadata(String title, String category, String description, String referenceId, String fileName, String originFileName) {
        // Metadata goes through a second, freshly built service, wrapped in ApiGateway.
        NetworkManager networkManager = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);

        final ApiGateway gateway = new ApiGateway(networkManager);
        // The category name from the input data is mapped to an id using the current customer's
        // UGC category list before it is sent.
        gateway.submitUgcContent(
            title,
            MediaUtils.findCategoryId(Customer.getInstance().getUgcCategories(), category),
            description,
            referenceId,
            fileName,
            originFileName
        )
            .enqueueClient(new ServiceListener<Boolean>() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onError(CloudServiceException exception) {

                    // An error here fails the job even though the file itself was uploaded.
                    completer.set(Result.failure());
                }

                @SuppressLint("RestrictedApi")
                @Override
                public void onSuccess(Boolean o) {
                    // The notification is shown only once the metadata has been accepted.
                    showNotification(TranslationRegistry.translate("ugc.sent"));
                    completer.set(Result.success());
                }
            }, LoginHelper.getAccessToken(context));
    }

    private void showNotification(final String content) {
        Context ctx = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0 on; registering the same channel id again
        // on later runs keeps the existing channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("aviion_ugc_channel", "Upload content", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("These notifications will inform you about upload success");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "aviion_ugc_channel")
            .setContentText(content)
            .setSmallIcon(R.mipmap.ic_launcher);
        if (notificationManager != null) {
            // The fixed notification id makes each new upload notice replace the previous one
            // rather than stack.
            notificationManager.notify(8686, builder.build());
        }
    }

    public void sendProgress(int uploadProgress, Context context) {
        // Progress broadcasts are skipped under the same isStopped() check that onResponse makes first.
        if (!isStopped()) {
            // Receivers must listen for the UPLOAD_ACTION action and read the percentage from the
            // UPLOAD_PROGRESS int extra.
            Intent intent = new Intent("UPLOAD_ACTION");
            intent.putExtra("UPLOAD_PROGRESS", uploadProgress);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
