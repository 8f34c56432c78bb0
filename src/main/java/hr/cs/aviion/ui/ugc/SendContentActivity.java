/*
 * Lets the user pick a video, prepare it and queue it for upload with a title, category and
 * message, showing the customer's name and email beside the form. A tap on the picker area checks
 * storage permission and opens the system video picker, and ContentCopyTask copies the result into
 * an app temp file. If the copy is over the configured size limit, transcodeVideo re-encodes it.
 * finalFile then points at whichever file showFileInfo accepted, and the send button queues a
 * unique WorkManager job for it. Progress arrives through a local broadcast registered between
 * onResume and onPause and through a WorkInfo observer. The temp files live in fields, and
 * deleteTempFiles removes them on reset, on success and when the screen finishes.
 */
package hr.cs.aviion.ui.ugc;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import app.databinding.ContentLayoutBinding;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.playback.MediaUtils;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.webview.WebViewActivity;
import hr.hajduk.tv.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SendContentActivity extends BaseActivity
{
    /**
     * Requested with code 15 from onCreate and from the picker tap, and checked through
     * hasPermissions before the picker opens.
     */
    final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, };
    /**
     * Lower-case extensions accepted by hasSupportedExtension, which matches them exactly against
     * the last dot-separated part of the picked file's name.
     */
    private final String[] supportedExtensions = new String[] {
            "mp4", "3gp", "mkv"
    };
    /**
     * Set from the background copy task to the path resolved for the picked Uri. It supplies the
     * extension check, the displayed name and the original filename sent to the worker, so it must
     * be set before buildWorkData runs.
     */
    private File pickedFile;
    /**
     * Re-encoded output created under the "outputs" folder of the app's external files dir;
     * deleted by deleteTempFiles.
     */
    private File transcodedFile;
    /**
     * Byte copy of the picked content created under the "out" folder; deleted by deleteTempFiles.
     */
    private File copyFile;
    /**
     * The file the send button uploads. It is only ever assigned copyFile or transcodedFile, so
     * deleteTempFiles also removes it, and the send button's exists check fails until a new file
     * is picked.
     */
    private File finalFile;
    /**
     * Kept so a tap on subtitleText can cancel a transcode that is still running.
     */
    private Future<Void> transcodeFuture;
    /**
     * Source descriptor kept in a field so each transcoder callback and the IOException path can
     * close it.
     */
    private ParcelFileDescriptor transcodeSource;
    /**
     * Non-null once a send has been queued; the subtitle tap uses it to decide whether to cancel
     * the unique "UGCWORKER" job.
     */
    private OneTimeWorkRequest uploadWork;
    private ContentLayoutBinding binding;
    /**
     * Index of the chosen category in the picker dialog; -1 means none, so the dialog opens with
     * no item checked.
     */
    private int categoryIndex = -1;

    @Override
    protected void onUpPressed()
    {
        super.onUpPressed();
        // Closes the screen after the base handling, so onStop sees isFinishing() and deletes the
        // temp files.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the flag set by the picker tap, which blocks repeated taps while the picker is
        // open, whatever the result.
        binding.contentLayout.setSelected(false);
        // Request code 8 matches pickVideo. A cancelled pick or an empty result does nothing, and
        // a valid Uri starts the background copy with the progress indicator shown.
        if (requestCode == 8 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showProgress();
            new ContentCopyTask(this, data.getData()).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = (ContentLayoutBinding) inflateBinding(R.layout.activity_send_content);
        setupToolbar();
        setTitle(TranslationRegistry.translate("ugc.send_content"));
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) binding.scrollContainer.getLayoutParams();
        // Tablets get a scroll container 80% of the parent's width; phones use the full width.
        params.matchConstraintPercentWidth = (getResources().getBoolean(R.bool.isTablet)) ? .8f : 1f;
        // Asks for storage access on start with code 15, which onRequestPermissionsResult handles.
        if (!hasPermissions(this, storagePermissions)) {
            ActivityCompat.requestPermissions(this, storagePermissions, 15);
        }
        // The hint shows the current limit in place of "{0}", e.g. "50" when no setting is
        // configured.
        binding.hintText.setText(
                TranslationRegistry.translate("ugc.file_size")
                        .replace("{0}", String.valueOf(getMaxFileSizeMb()))
        );
        binding.termsText.setText(
                TranslationRegistry.translate("ugc.terms_label")
                        .replace("{0}", TranslationRegistry.translate("common.here"))
        );
        // Resets the same terms text, now with the translated "here" part as a tappable span that
        // opens the terms page.
        setLinkSpan(
                binding.termsText,
                TranslationRegistry.translate("ugc.terms_label")
                        .replace("{0}", TranslationRegistry.translate("common.here")),
                TranslationRegistry.translate("common.here"),
                createTermsLink()
        );
        fillCustomerInfo();
        setupButtons();
        setupCategoryPicker();
        addTextWatchers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_ugc, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Second clean-up point besides onStop, so temp files are removed when the activity is
        // destroyed without finishing.
        deleteTempFiles();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the registration in onResume, so upload progress only updates the views
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults holds 0 (PERMISSION_GRANTED) or a non-zero denial per requested permission.
        // An empty array, as when the request is interrupted, is ignored.
        if (requestCode == 15 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //Storage permission
                    if (grantResults[i] != 0) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) { //If the permission can no longer be requested, offer to open the app settings
                            showPermissionDeniedDialog();
                        }
                    }
                } else if (permissions[i].equals(
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                ) { //Storage permission
                    if (grantResults[i] != 0) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        ) { //If the permission can no longer be requested, offer to open the app settings
                            showPermissionDeniedDialog();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter("UPLOAD_ACTION");
        // Listens for the "UPLOAD_ACTION" local broadcast, which carries an integer
        // "UPLOAD_PROGRESS".
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (isFinishing()) {
            // Temp files are only removed when the activity is really leaving, not when it is only
            // hidden, for example behind the system picker.
            deleteTempFiles();
        }
    }

    // Returns true and marks the missing fields when the form is incomplete.
    private boolean markMissingFields()
    {
        // A category counts as chosen only when categoryText no longer shows the "ugc.category"
        // placeholder that resetForm restores.
        boolean requiredFieldsFilled = StringUtils.isNotEmpty(binding.titleInput.getText().toString()) &&
                !binding.categoryText.getText().equals(TranslationRegistry.translate("ugc.category")) &&
                StringUtils.isNotEmpty(binding.messageInput.getText().toString()) &&
                binding.groupSection.getVisibility() == View.VISIBLE;

        // Unlike the return value, the marking runs only on failure. A complete form returns false
        // and the send continues.
        if (!requiredFieldsFilled) {
            updateErrorVisibility();
            return true;
        }
        return false;
    }

    /**
     * Each broadcast shows "sending N %" with the progress indicator. A missing extra counts as 0,
     * and exactly 100 swaps to the sent text, which resetForm clears when tapped.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showProgress();
            int progress = intent.getIntExtra("UPLOAD_PROGRESS", 0);
            binding.sentText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.sendingText.setVisibility(View.VISIBLE);
            binding.sendingText.setText(
                    TranslationRegistry.translate("ugc.sending")
                            .concat(" ")
                            .concat(String.valueOf(progress))
                            .concat(" %")
            );
            if (progress == 100) {
                binding.subtitleText.setVisibility(View.GONE);
                binding.sendingText.setVisibility(View.GONE);
                binding.sentText.setVisibility(View.VISIBLE);
                binding.sentText.setText(TranslationRegistry.translate("ugc.sent"));
                hideProgress();
            }
        }
    };

    private void resetForm()
    {
        // Clears the inputs, restores the category placeholder that markMissingFields tests, and
        // hides every error label before the picker area is shown again.
        binding.titleInput.setText(null);
        binding.titleLabel.setVisibility(View.INVISIBLE);
        binding.categoryText.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
        binding.categoryText.setText(TranslationRegistry.translate("ugc.category"));
        binding.captionText.setVisibility(View.INVISIBLE);
        binding.messageInput.setText(null);
        binding.messageLabel.setVisibility(View.INVISIBLE);
        setPickerVisible(true);
        binding.titleText.setVisibility(View.INVISIBLE);
    }

    private void deleteTempFiles()
    {
        // The picked source is only deleted when its path contains "cloudoutputs". Any other
        // picked file stays where it is, while both app temp files are always passed to
        // MediaUtils.deleteFile.
        if (pickedFile != null && pickedFile.getAbsolutePath().contains("cloudoutputs")) {
            MediaUtils.deleteFile(pickedFile);
        }
        MediaUtils.deleteFile(transcodedFile);
        MediaUtils.deleteFile(copyFile);
    }

    private static void closeDescriptor(@Nullable ParcelFileDescriptor pfd)
    {
        // A null descriptor is skipped, and a failing close only prints the stack trace, so
        // callers can use this in every exit path.
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private ClickableSpan createTermsLink()
    {
        return new ClickableSpan() {

            @Override
            public void onClick(View view)
            {
                // The terms URL comes from the app settings under the key named by a string
                // resource. If it is empty or missing, the tap does nothing.
                String url = AppConfig.getSettings()
                        .get(SendContentActivity.this.getResources()
                                .getString(R.string.settings_terms_of_service_url));
                if (StringUtils.isNotEmpty(url)) {
                    Intent webIntent = new Intent(SendContentActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("web_view_url", url);
                    bundle.putString("web_view_title",
                            TranslationRegistry.translate("common.menu.terms_of_use"));

                    webIntent.putExtras(bundle);

                    SendContentActivity.this.startActivity(webIntent);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint)
            {
                super.updateDrawState(textPaint);
                // Drawn in the theme highlight colour without the default underline.
                textPaint.setUnderlineText(false);
                textPaint.setColor(ThemeDrawables.getColor2("highlight_primary"));
            }
        };
    }

    private int getMaxFileSizeMb()
    {
        // Uses the configured limit when settings exist and the value is not blank, otherwise
        // "50". For example, a setting of "100" gives 100 and a missing one gives 50, while a
        // non-numeric setting makes parseInt throw NumberFormatException.
        return Integer.parseInt(
                AppConfig.getSettings() != null && StringUtils.isNotBlank(AppConfig.getSettings()
                        .get(getResources().getString(R.string.settings_ugc_max_file_sie))) ?
                        AppConfig.getSettings().get(
                                getResources()
                                        .getString(R.string.settings_ugc_max_file_sie)
                        ) : "50"
        );
    }

    private void onMkdirFailed()
    {
    }

    private void collapseProgress()
    {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) binding.bottomLayout.getLayoutParams();
        // Height 0 is restored and the sending text cleared, undoing expandProgress. In
        // ConstraintLayout a height of 0 means match-constraint, so the resulting size follows the
        // layout's constraints.
        params.height = 0;
        binding.sendingText.setText(null);
        binding.bottomLayout.setLayoutParams(params);
    }

    private void setupButtons()
    {
        // In increased-visibility mode the picker area and send button get a text_primary border.
        // Otherwise they get fully rounded fills in the same theme colours.
        if (WcagHelper.isIncreaseVisibility()) {
            binding.contentLayout.setBackground(
                    ThemeDrawables.createColoredBorder("text_primary",
                            ThemeDrawables.getColor2("background_tertiary"))
            );
            binding.actionButton.setBackground(ThemeDrawables.createColoredBorder("text_primary",
                    (ThemeDrawables.getColor2("highlight_primary"))
            ));
        } else {
            binding.contentLayout.setBackground(
                    DrawableHelper.createCornerDrawable(ThemeDrawables.getColor2(
                            "background_tertiary"),
                            DrawableHelper.CornerMode.FULL)
            );
            binding.actionButton.setBackground(
                    DrawableHelper.createCornerDrawable(ThemeDrawables.getColor2(
                            "highlight_primary"),
                            DrawableHelper.CornerMode.FULL)
            );
        }
        binding.contentLayout.setOnClickListener((v) -> {
            // The selected flag acts as a guard against double taps. It is cleared right away when
            // permission must be requested, and otherwise in onActivityResult.
            if (!binding.contentLayout.isSelected()) {
                binding.contentLayout.setSelected(true);
                if (binding.errorText.getVisibility() == View.VISIBLE) {
                    binding.errorText.setVisibility(View.GONE);
                }
                if (!hasPermissions(this, storagePermissions)) {
                    ActivityCompat.requestPermissions(this, storagePermissions, 15);
                    binding.contentLayout.setSelected(false);
                } else {
                    pickVideo();
                }
            }
        });
        binding.actionButton.setOnClickListener((arg) -> {
            if (markMissingFields()) {
                return;
            }
            // Nothing happens when no file was prepared or it has already been deleted; the form
            // errors are the only feedback.
            if (finalFile != null && finalFile.exists()) {
                Constraints.Builder builder = new Constraints.Builder();
                builder.setRequiredNetworkType(NetworkType.CONNECTED);
                Constraints constraints = builder.build();
                // Retries back off linearly from 10 seconds, and the job only runs while a network
                // connection is available.
                OneTimeWorkRequest.Builder request =
                        new OneTimeWorkRequest.Builder(UgcListenableWorker.class).setBackoffCriteria(
                                BackoffPolicy.LINEAR, 10000,
                                TimeUnit.MILLISECONDS);
                request = request.setInputData(buildWorkData(finalFile));
                request = request.setConstraints(constraints);
                uploadWork = (OneTimeWorkRequest) request.build();
                showProgress();
                expandProgress();
                // REPLACE under the single name "UGCWORKER" means a new send replaces any earlier
                // job still pending or running.
                WorkManager.getInstance(getApplicationContext())
                        .enqueueUniqueWork("UGCWORKER", ExistingWorkPolicy.REPLACE, uploadWork);
                // The observer is tied to this activity's lifecycle. Success removes the temp
                // files, while failure and cancellation only hide the progress, so the file stays
                // ready for another send.
                WorkManager.getInstance(this).getWorkInfoByIdLiveData(uploadWork.getId())
                        .observe(this, (stat) -> {
                            if (stat != null && stat.getState() == WorkInfo.State.SUCCEEDED) {
                                hideProgress();
                                deleteTempFiles();
                            } else if (stat != null && stat.getState() == WorkInfo.State.FAILED) {
                                hideProgress();
                                showToast(TranslationRegistry.translate("error.general.message"));
                                collapseProgress();
                            } else if (stat != null && stat.getState() == WorkInfo.State.CANCELLED) {
                                hideProgress();
                                collapseProgress();
                            }
                        });
            }
        });
        binding.iconImage.setBackground(
                WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline(
                        "text_primary") : null
        );
        // Tapping the file icon discards the chosen file and brings the picker back.
        binding.iconImage.setOnClickListener((arg) -> {
            setPickerVisible(true);
            deleteTempFiles();
        });
        binding.subtitleText.setOnClickListener((arg) -> {
            // One tap cancels both stages: an unfinished transcode through its future, and the
            // queued upload by its unique name.
            if (transcodeFuture != null && !transcodeFuture.isDone()) {
                transcodeFuture.cancel(true);
            }
            if (uploadWork != null) {
                WorkManager.getInstance(this)
                        .cancelUniqueWork("UGCWORKER");
            }
        });
        // After a successful send this resets everything so a new video can be chosen.
        binding.sentText.setOnClickListener((arg) -> {
            setPickerVisible(true);
            deleteTempFiles();
            resetForm();
            collapseProgress();
        });
    }

    private void setupCategoryPicker()
    {
        binding.categoryText.setOnClickListener((arg) -> {
            // Category names are rebuilt from the customer's UGC categories on each tap, so the
            // dialog reflects the current list.
            String[] cats = MediaUtils.getCategoryNames(
                    Customer.getInstance().getUgcCategories()
            );

            ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
            builder.setTitle(TranslationRegistry.translate("ugc.category"));

            // Choosing an item stores its index for the next opening and writes its name into
            // categoryText. That name is what markMissingFields checks and buildWorkData sends.
            builder.setSingleChoiceItems(cats, categoryIndex, (dialog, i) -> {
                categoryIndex = i;
                binding.categoryText.setTextColor(
                        ThemeDrawables.getColor2("selfcare_input_text_color"));
                binding.categoryText.setText(cats[i]);
                binding.captionText.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            });

            builder.show();
        });
    }

    private void addTextWatchers()
    {
        binding.titleInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                // The label under each input shows while the input is empty and hides once
                // anything is typed.
                binding.titleLabel.setVisibility(
                        StringUtils.isNotEmpty(binding.titleInput.getText().toString())
                                ? View.INVISIBLE
                                : View.VISIBLE
                );
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
        });
        binding.messageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                binding.messageLabel.setVisibility(
                        StringUtils.isNotEmpty(binding.messageInput.getText().toString())
                                ? View.INVISIBLE
                                : View.VISIBLE
                );
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }
        });
    }

    private boolean hasSupportedExtension()
    {
        // Splitting on dots gives the last part as the extension: "clip.mkv" gives "mkv" and
        // matches. "clip.MP4" gives "MP4" and does not, and an empty name leaves only "" and
        // fails. pickedFile must be non-null.
        String[] list = pickedFile.getName()
                .split("\\.");
        for (String supportedExtension : supportedExtensions) {
            if (list[list.length - 1].equals(supportedExtension)) {
                return true;
            }
        }
        return false;
    }

    private void showPermissionDeniedDialog()
    {
        ThemedAlertBuilder builder = new ThemedAlertBuilder(this);
        // The app name replaces "{0}" in the message about library access.
        builder.setMessage(TranslationRegistry.translate("ugc.warning.library_access")
                .replace("{0}", getResources().getString(R.string.app_name)));
        builder.setPositiveButton(TranslationRegistry.translate("ugc.app_settings"), (v, s) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Opens this app's details screen in system settings, where the user can grant the
            // denied permission by hand.
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        });
        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), ((dialog, which) -> {
            dialog.dismiss();
        }));
        // The dialog cannot be dismissed by back or outside taps; one of the two buttons must be
        // pressed.
        builder.setCancelable(false);
        builder.show();
    }

    private void pickVideo()
    {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK);
        // Picks from the external video collection; the result returns with request code 8 to
        // onActivityResult.
        pickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(pickIntent, 8);
    }

    private void fillCustomerInfo()
    {
        String customerFirstName = Customer.getInstance().getFirstName();
        String customerLastName = Customer.getInstance().getLastName();
        // Colours only the label part. With a label of "Name" and name "X Y", the text "Name: X Y"
        // has 9 characters, so the span covers 9 - 3 = 6 characters, "Name: ".
        String displayName = customerFirstName + " " + customerLastName;
        String fullNameText = TranslationRegistry.translate("ugc.full_name")
                .concat(": ")
                .concat(StringUtils.isNotEmpty(displayName) ? displayName : " ");
        binding.nameText.setText(
                ThemeDrawables.createColorSpannable(
                        "text_primary",
                        fullNameText,
                        0,
                        fullNameText.length() - (!StringUtils.isNotEmpty(displayName) ? " " : displayName).length()
                )
        );
        // Same pattern for email; a missing email is replaced by a single space, so the span then
        // covers the label and the colon.
        String email = TranslationRegistry.translate("common.email")
                .concat(": ")
                .concat(StringUtils.isNotEmpty(Customer.getInstance().getEmail()) ? Customer.getInstance()
                        .getEmail() : " ");
        binding.emailText.setText(
                ThemeDrawables.createColorSpannable(
                        "text_primary",
                        email,
                        0,
                        email.length() - (StringUtils.isNotEmpty(Customer.getInstance().getEmail())
                                ? Customer.getInstance().getEmail() : " ").length()
                )
        );
    }

    private void expandProgress()
    {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) binding.bottomLayout.getLayoutParams();
        // Makes the progress area wrap its content so the preparing or sending text becomes
        // visible.
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        binding.bottomLayout.setLayoutParams(params);
    }

    private void updateErrorVisibility()
    {
        // Checks the same conditions as markMissingFields and shows the label of each one that
        // fails. titleText shows when no file is chosen.
        binding.titleLabel.setVisibility(StringUtils.isNotEmpty(binding.titleInput.getText().toString())
                ? View.INVISIBLE
                : View.VISIBLE);
        binding.captionText.setVisibility(binding.categoryText.getText()
                .equals(TranslationRegistry.translate("ugc.category")) ? View.VISIBLE : View.INVISIBLE);
        binding.messageLabel.setVisibility(StringUtils.isNotEmpty(binding.messageInput.getText().toString())
                ? View.INVISIBLE
                : View.VISIBLE);
        binding.titleText.setVisibility(binding.groupSection.getVisibility() == View.VISIBLE ?
                View.INVISIBLE :
                View.VISIBLE);
    }

    private void showError(String msg)
    {
        // The argument is a translation key, not display text. Progress is hidden so an error
        // never sits beside a running indicator.
        binding.errorText.setText(TranslationRegistry.translate(msg));
        binding.errorText.setVisibility(View.VISIBLE);
        hideProgress();
    }

    private void setLinkSpan(TextView view, String fullTextToShow, String linkText,
            ClickableSpan link)
    {
        SpannableString textToShow = new SpannableString(fullTextToShow);
        // If linkText is absent, indexOf gives -1 and the plain text is shown. For "Terms here"
        // and "here" the span covers positions 6 to 10.
        int startLinkIndex = fullTextToShow.indexOf(linkText);
        int endLinkIndex = startLinkIndex + linkText.length();
        if (startLinkIndex >= 0 && endLinkIndex >= 0) {
            textToShow.setSpan(link, startLinkIndex, endLinkIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(textToShow);
            // LinkMovementMethod is what makes the span react to taps, and the transparent
            // highlight avoids a coloured flash on press.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(Color.TRANSPARENT);
        } else {
            view.setText(fullTextToShow);
        }
    }

    private void setPickerVisible(boolean isVisible)
    {
        // The file group and the picker area are never shown together. groupSection being VISIBLE
        // is what markMissingFields and updateErrorVisibility treat as "a file is chosen".
        binding.groupSection.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        binding.contentLayout.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    private void transcodeVideo(File src, String originalName)
    {
        expandProgress();
        try {
            File output;
            // The copy is opened through the content resolver as a file Uri, and its raw
            // descriptor is what the transcoder reads.
            transcodeSource = getContentResolver().openFileDescriptor(
                    Uri.fromFile(src),
                    "r"
            );
            FileDescriptor fd = transcodeSource.getFileDescriptor();
            output = new File(getExternalFilesDir(null), "outputs");
            // mkdir also returns false when the folder already exists, so this branch runs on
            // every transcode after the first. createTempFile only needs the folder to exist.
            if (!output.mkdir()) {
                onMkdirFailed();
            }
            transcodedFile = File.createTempFile("transcoded", ".mp4", output);
            com.otaliastudios.transcoder.TranscoderOptions.Builder transcoder = com.otaliastudios.transcoder.Transcoder.into(transcodedFile.getAbsolutePath());
            transcoder.addDataSource(fd);
            transcoder.setListener(new com.otaliastudios.transcoder.TranscoderListener() {
                // Set by failTranscode so that onTranscodeCompleted stops after verifyOutput has
                // already shown an error.
                private boolean failed;

                @Override
                public void onTranscodeCanceled()
                {
                    closeDescriptor(transcodeSource);
                    hideProgress();
                    collapseProgress();
                }

                @Override
                public void onTranscodeProgress(double progress)
                {
                    binding.sentText.setVisibility(View.GONE);
                    binding.subtitleText.setVisibility(View.VISIBLE);
                    binding.sendingText.setVisibility(View.VISIBLE);
                    // Progress arrives as a fraction and is shown as a whole percentage: 0.456
                    // times 100 is 45.6, which the "#" pattern formats as "46".
                    DecimalFormat decimalFormat = new DecimalFormat("#");
                    binding.sendingText.setText(
                            TranslationRegistry.translate("ugc.preparing")
                                    .concat(" ")
                                    .concat(decimalFormat.format(progress * 100))
                                    .concat(" %")
                    );
                }

                @Override
                public void onTranscodeCompleted(int success)
                {
                    closeDescriptor(transcodeSource);
                    hideProgress();
                    // The output is checked before being accepted. A missing or empty file sets
                    // failed and the completion stops here.
                    verifyOutput();
                    if (failed) {
                        return;
                    }
                    // Only a verified transcode becomes the upload file, and showFileInfo then
                    // checks it against the size limit again.
                    finalFile = transcodedFile;
                    showFileInfo(finalFile, originalName);
                    collapseProgress();
                }

                @Override
                public void onTranscodeFailed(@NonNull Throwable throwable)
                {
                    closeDescriptor(transcodeSource);
                    // A transcoder failure is reported as an unsupported format, unlike the
                    // generic error used for bad output.
                    failTranscode("ugc.warning.unsupported_format");
                }

                // A missing or zero-length output turns into a generic error shown in errorText.
                private void verifyOutput()
                {
                    if (!transcodedFile.exists()) {
                        failTranscode("error.general.title");
                        return;
                    }
                    Uri uri = Uri.fromFile(transcodedFile);
                    if (uri == null) {
                        failTranscode("error.general.title");
                        return;
                    }
                    AssetFileDescriptor fd;
                    try {
                        fd = getApplicationContext().getContentResolver()
                                .openAssetFileDescriptor(uri, "r");
                    } catch (FileNotFoundException e) {
                        failTranscode("error.general.title");
                        return;
                    }
                    if (fd == null) {
                        failTranscode("error.general.title");
                        return;
                    }
                    // The descriptor is only opened to read the output length and is closed before
                    // the length is checked.
                    long length = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (length == 0) {
                        failTranscode("error.general.title");
                    }
                }

                private void failTranscode(String errorKey)
                {
                    // The flag is set first so the completion callback sees it after this returns,
                    // and then the progress area is reset and the error shown.
                    failed = true;
                    collapseProgress();
                    showError(errorKey);
                }
            });
            com.otaliastudios.transcoder.strategy.DefaultVideoStrategy.Builder videoOptions = new com.otaliastudios.transcoder.strategy.DefaultVideoStrategy.Builder();
            // Video is re-encoded at 2 Mbps and 30 fps, the same bitrate the copy task uses to
            // estimate whether transcoding can fit the limit.
            videoOptions.bitRate(2000000L);
            videoOptions.frameRate(30);
            videoOptions.addResizer(new com.otaliastudios.transcoder.resize.AtMostResizer(720));
            transcoder.setVideoTrackStrategy(videoOptions.build());
            com.otaliastudios.transcoder.strategy.DefaultAudioStrategy.Builder audioOptions = new com.otaliastudios.transcoder.strategy.DefaultAudioStrategy.Builder();
            // Audio is re-encoded at 192 kbps.
            audioOptions.bitRate(192000L);
            transcoder.setAudioTrackStrategy(audioOptions.build());
            transcoder.setValidator(new com.otaliastudios.transcoder.validator.DefaultValidator());
            // transcode() starts the work and returns a future, which is kept so the subtitle tap
            // can cancel it.
            transcodeFuture = transcoder.transcode();
        } catch (IOException e) {
            // Failure to open the source or create the output lands here: the descriptor is
            // closed, the progress area reset and a generic error shown.
            e.printStackTrace();
            closeDescriptor(transcodeSource);
            collapseProgress();
            showError("error.general.title");
        }
    }

    private void showFileInfo(File finalTranscodeFile, String originalName)
    {
        // A null file or one with an empty name is rejected as unsupported, and the temp files are
        // cleared.
        if (finalTranscodeFile == null || !StringUtils.isNotEmpty(finalTranscodeFile.getName())) {
            showError("ugc.warning.unsupported_format");
            deleteTempFiles();
            return;
        }
        long size = MediaUtils.toMegabytes(finalTranscodeFile.length());
        // Sizes are compared in whole units from MediaUtils.toMegabytes. With the default limit of
        // 50, a 50 result is accepted and 51 is rejected.
        if (size <= getMaxFileSizeMb()) {
            setPickerVisible(false);
            binding.summaryText.setText(originalName);
            binding.fileSizeText.setText(
                    MediaUtils.formatDecimal(MediaUtils.toMegabytes(finalTranscodeFile.length()))
                            .concat(" Mb")
            );
            // Falls back to a placeholder icon when no thumbnail can be made from the video.
            if (MediaUtils.createVideoThumbnail(finalTranscodeFile) != null) {
                binding.badgeImage.setImageBitmap(MediaUtils.createVideoThumbnail(finalTranscodeFile));
            } else {
                binding.badgeImage.setImageDrawable(
                        ThemeDrawables.getImage("icon_no_image")
                );
            }
            binding.titleText.setVisibility(View.INVISIBLE);
        } else {
            // An oversized file is discarded together with the other temp files, so the user must
            // pick again.
            showError("ugc.warning.big_file");
            deleteTempFiles();
        }
    }

    public static boolean hasPermissions(Context context, String... permissions)
    {
        // Before Android M, and for a null context or null list, this returns true without
        // checking. Otherwise it returns false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private Data buildWorkData(File file)
    {
        Data.Builder builder = new Data.Builder();
        // The worker gets the absolute path of finalFile plus the form text as entered. The
        // category goes by its displayed name, not its index.
        builder.putString("ugc_file_path", file.getAbsolutePath());
        builder.putString("ugc_title", binding.titleInput.getText().toString());
        builder.putString("ugc_category", binding.categoryText.getText().toString());
        builder.putString("ugc_message", binding.messageInput.getText().toString());
        builder.putString("ugc_original_filename", pickedFile.getName());
        return builder.build();
    }

    private static class ContentCopyTask extends AsyncTask<Void, Void, File>
    {
        /**
         * A weak reference keeps the running task from holding a finished activity in memory;
         * every step checks it first.
         */
        private final WeakReference<SendContentActivity> activityRef;
        private final Uri uri;

        ContentCopyTask(SendContentActivity activity, Uri uri)
        {
            activityRef = new WeakReference<>(activity);
            this.uri = uri;
        }

        @Override
        protected File doInBackground(Void... voids)
        {
            // Nothing is copied when the activity is gone or finishing; returning null ends the
            // task without touching the views.
            if (activityRef == null || activityRef.get() == null ||
                    activityRef.get().isFinishing()) {
                return null;
            }

            File output;
            // The resolved path is used only for the name and extension check. The bytes are read
            // through the content resolver descriptor.
            String path = MediaUtils.getPathFromUri(uri, activityRef.get());
            ParcelFileDescriptor pfd = null;
            try {
                pfd = activityRef.get().getContentResolver().openFileDescriptor(
                        uri,
                        "r"
                );
                FileDescriptor fd = pfd.getFileDescriptor();
                // A blank path gives a File with an empty name, which fails the extension check,
                // so the result is null and the user sees the unsupported-format error.
                activityRef.get().pickedFile = new File(StringUtils.isNotBlank(path) ? path : "");
                if (!activityRef.get().hasSupportedExtension()) {
                    return null;
                }
                output = new File(activityRef.get().getExternalFilesDir(null), "out");
                if (!output.mkdir()) {
                    activityRef.get().onMkdirFailed();
                }
                try {
                    activityRef.get().copyFile = File.createTempFile("copy", ".mp4", output);
                    // Copies the whole content into a "copy*.mp4" temp file under "out", which is
                    // recorded in copyFile for later deletion.
                    FileUtils.copyInputStreamToFile(new FileInputStream(fd), activityRef.get().copyFile);
                    return activityRef.get().copyFile;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The descriptor is closed on every exit: success, unsupported extension or I/O
                // failure.
                closeDescriptor(pfd);
            }
        }

        @Override
        protected void onPostExecute(@Nullable File copyFile)
        {
            // Runs on the main thread, so updating the views below is allowed; it stops if the
            // activity has gone meanwhile.
            if (activityRef == null || activityRef.get() == null ||
                    activityRef.get().isFinishing()) {
                return;
            }
            super.onPostExecute(copyFile);
            if (copyFile == null || activityRef.get().pickedFile == null) {
                activityRef.get().showError("ugc.warning.unsupported_format");
                return;
            } else {
                // With the default limit of 50, a 30 MB copy is used directly, while an 80 MB copy
                // goes to the duration-based check below.
                long size = MediaUtils.toMegabytes(copyFile.length());
                if (size <= activityRef.get().getMaxFileSizeMb()) {
                    // A copy within the limit is uploaded as is, without re-encoding.
                    activityRef.get().finalFile = copyFile;
                    activityRef.get().hideProgress();
                    activityRef.get().showFileInfo(activityRef.get().finalFile, activityRef.get().pickedFile.getName());
                } else if (size > activityRef.get().getMaxFileSizeMb()) {
                    // Too big as is; transcode when the estimated output at 2 Mbps fits the limit
                    if (MediaUtils.calculateSizeKb(MediaUtils.getVideoDurationMs(copyFile), 2000000L)
                            < activityRef.get().getMaxFileSizeMb()) {
                        // Re-encoding runs from here, and its listener sets finalFile when the
                        // output passes verification.
                        activityRef.get().transcodeVideo(copyFile, activityRef.get().pickedFile.getName());
                    } else {
                        activityRef.get().showError("ugc.warning.big_file");
                    }
                }
            }
        }
    }
}
