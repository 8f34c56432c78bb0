/*
 * Shows a dialog of OpenID sign-in buttons, one per provider from AppConfig, and turns a chosen
 * provider's result into a LoginTask. Providers whose reference id contains "google" use a
 * device-code flow: DeviceCodeTask asks for a user code, showDeviceCodeDialog shows it with a QR
 * code, and startDevicePolling repeatedly runs GoogleTokenTask until an id token arrives.
 * Providers containing "facebook" go through the Facebook SDK button, whose result comes back
 * through onActivityResult and ends in fetchFacebookProfile. Both paths store the remember-me flag
 * before logging in, and pollExecutor and deviceLoginDialog are shared between the tasks and the
 * fragment's dismissal.
 */
package hr.cs.aviion.tv.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.DeviceLoginButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hr.cs.aviion.common.login.LoginCredentials;
import hr.cs.aviion.common.login.LoginResultListener;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.common.login.LoginTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.generic.OpenIdProvider;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.QrCodeGenerator;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.databinding.DeviceLoginBaseBinding;

import org.json.JSONObject;

/**
 * The dialog is built in onCreateDialog, and onActivityCreated fills it with buttons afterwards,
 * so binding is already set when the buttons are added.
 */
public class OpenIdLoginFragment extends DialogFragment {
    /**
     * Set in onAttach by casting the activity, so a host that is not a BaseActivity fails there
     * with a ClassCastException.
     */
    private BaseActivity host;
    private DeviceLoginBaseBinding binding;

    private DeviceLoginButton facebookButton;
    /**
     * Stays null unless a Facebook provider button was built, which is why onActivityResult checks
     * it before forwarding.
     */
    private CallbackManager facebookCallbacks;

    /**
     * Wires the hidden SDK login button in the layout to a fresh callback manager, and is called
     * once for each Facebook provider button that is created.
     */
    private void initFacebookLogin() {
        this.facebookButton = binding.loginButton;
        this.facebookCallbacks = CallbackManager.Factory.create();

        facebookButton.setReadPermissions("public_profile", "email");
        // Binding the button to this fragment makes the login activity's result arrive in this
        // fragment's onActivityResult.
        facebookButton.setFragment(this);

        facebookButton.registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful SDK login only yields a token, so the profile is fetched next to
                // build the credentials.
                fetchFacebookProfile(loginResult.getAccessToken());
            }

            // Cancelling leaves the dialog open and shows nothing.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                LoginHelper.showLoginError(host, LoginResultStatus.UNKNOWN_ERROR, false);
            }
        });
    }

    /**
     * Written just before each LoginTask starts, with the value passed to newInstance.
     */
    private void saveRememberMe(boolean rememberMe) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref.edit().putBoolean("remember_me_pref", rememberMe).apply();
    }

    /**
     * Runs the token polling for the current device code; it is shut down on success, on timeout,
     * on a new poll and on dismissal.
     */
    private ScheduledExecutorService pollExecutor;
    private Dialog deviceLoginDialog;

    private String title;
    private boolean rememberMe;

    /**
     * The title and flag go into the arguments bundle and are read back in onCreate. Unboxing a
     * null remember value throws here.
     */
    public static OpenIdLoginFragment newInstance(String title, Boolean remember) {
        OpenIdLoginFragment fragment = new OpenIdLoginFragment();
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putBoolean("remember_me_key", remember);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.host = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title stays null, so the status text is hidden and rememberMe stays
        // false.
        if (this.getArguments() != null) {
            title = this.getArguments().getString("title_key");
            rememberMe = getArguments().getBoolean("remember_me_key");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()),
                R.layout.tv_login_open_id_dialog_fragment, null, false);

        // An empty or null title hides the status line instead of showing a blank row.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.title)) {
            binding.statusText.setText(this.title);
        } else {
            binding.statusText.setVisibility(View.GONE);
        }
        binding.actionButton.setText(TranslationRegistry.translate("common.button.back"));
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button clears the host's progress indicator before closing, since a
                // Google request may have shown it.
                host.hideProgress();
                OpenIdLoginFragment.this.dismiss();
            }
        });

        ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) this.getActivity());
        builder.setSolidBackground();
        builder.setView(binding.getRoot());
        builder.applyButtonStyles(binding.getRoot());
        return builder.create();
    }

    /**
     * Stopping the executor here ends polling when the dialog closes, so no token request outlives
     * the screen.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        host.hideProgress();
        if (this.pollExecutor != null) {
            this.pollExecutor.shutdown();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addProviderButtons(binding.container);
    }

    @SuppressLint("ResourceType")
    private View createProviderButton(OpenIdProvider openIdProvider) {
        View item = this.getLayoutInflater().inflate(R.layout.tv_login_open_id_item, null, false);
        loadProviderImage(openIdProvider.getOpenIdProviderImage(), item);
        TextView providerName = setProviderName(TranslationRegistry.translate("login.openid_" +
                openIdProvider.getOpenIdProviderReferenceId()), item);

        item.setOnFocusChangeListener(new FocusScaleListener(1.15F));
        item.setOnClickListener(createProviderClickListener(openIdProvider));

        // Matching is case-insensitive and by substring, so "MyGoogleProvider" gets the white
        // styling. The same tests in the click listener decide the login path.
        if (openIdProvider.getOpenIdProviderReferenceId().toLowerCase().contains("google")) {
            DrawableHelper.applyBackground(item, Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"));
            providerName.setTextColor(Color.parseColor("#54000000"));
            // This sets the name on a shared enum constant, so it holds for every later use of
            // GOOGLE in the process.
            LoginCredentials.LoginProvider.GOOGLE.setExternalName(openIdProvider.getOpenIdProviderReferenceId());
        } else if (openIdProvider.getOpenIdProviderReferenceId().toLowerCase().contains("facebook")) {
            DrawableHelper.applyBackground(item, Color.parseColor("#3b5998"), Color.parseColor("#3b5998"));
            providerName.setTextColor(Color.parseColor("#FFFFFF"));
            LoginCredentials.LoginProvider.FACEBOOK.setExternalName(openIdProvider.getOpenIdProviderReferenceId());
            // The SDK button is only wired when a Facebook provider exists. A second Facebook
            // provider would replace the callback manager.
            this.initFacebookLogin();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The bottom margin is 0, so stacked buttons are separated only by the top margin of the
        // next one.
        int margins = this.getResources().getDimensionPixelSize(R.dimen.padding_small);
        params.setMargins(margins, margins, margins, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        item.setLayoutParams(params);

        item.setMinimumWidth(this.getResources().getDimensionPixelSize(R.dimen.tv_login_button_width));
        return item;
    }

    /**
     * Logging out first clears any cached session, so the SDK always asks the user to sign in
     * again instead of reusing an old token.
     */
    public void onFacebookLoginClick(View view) {
        LoginManager.getInstance().logOut();
        facebookButton.performClick();
    }

    /**
     * Forwards results to the Facebook callback manager; without this the FacebookCallback above
     * would never be called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.facebookCallbacks != null) {
            this.facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null provider list leaves the container empty, with only the back button in the dialog.
     */
    private void addProviderButtons(LinearLayout container) {
        if (AppConfig.getOpenIdProviders() != null) {
            for (OpenIdProvider provider : AppConfig.getOpenIdProviders()) {
                container.addView(createProviderButton(provider));
            }
        }
    }

    /**
     * The image URL is loaded as given, because skipUrlTransform is set before the load runs.
     */
    private void loadProviderImage(String imageUrl, View parentView) {
        ImageView imageView = parentView.findViewById(R.id.login_open_id_provider_image);
        ImageLoader imageLoader = new ImageLoader(getContext());
        imageLoader.setSize(imageView.getWidth(), imageView.getHeight());
        imageLoader.load(imageUrl);
        imageLoader.skipUrlTransform();
        imageLoader.into(imageView);
    }

    private TextView setProviderName(String name, View parentView) {
        TextView providerName = parentView.findViewById(R.id.login_open_id_provider_name);
        providerName.setText(name);
        return providerName;
    }

    /**
     * Providers that match neither name do nothing when clicked.
     */
    private View.OnClickListener createProviderClickListener(final OpenIdProvider openIdProvider) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openIdProvider != null && org.apache.commons.lang3.StringUtils.isNotEmpty(openIdProvider.getOpenIdProviderReferenceId())) {
                    if (openIdProvider.getOpenIdProviderReferenceId().toLowerCase().contains("google")) {
                        // Progress shows while the device code is requested and is hidden in
                        // DeviceCodeTask.onPostExecute, whether or not a response came back.
                        host.showProgress();
                        new DeviceCodeTask(openIdProvider, "https://accounts.google.com/o/oauth2/device/code")
                                .execute();
                    } else if (openIdProvider.getOpenIdProviderReferenceId().toLowerCase().contains("facebook")) {
                        onFacebookLoginClick(view);
                    }
                }
            }
        };
    }

    /**
     * Opens a second, plain Dialog over this one with the verification URL, the user code and a QR
     * code of the URL, so the user can finish signing in on another device.
     */
    private void showDeviceCodeDialog(final String verificationUrl, final String userCode) {
        View view = this.getLayoutInflater().inflate(R.layout.tv_login_open_id_dialog, null);
        deviceLoginDialog = new Dialog(this.getActivity());
        deviceLoginDialog.setContentView(view);
        deviceLoginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeDrawables.getColor2("background_primary")));

        TextView instructions = deviceLoginDialog.findViewById(R.id.open_id_login_instructions);
        TextView url = deviceLoginDialog.findViewById(R.id.open_id_login_url);
        TextView code = deviceLoginDialog.findViewById(R.id.open_id_login_code);
        ImageView qrCode = deviceLoginDialog.findViewById(R.id.open_id_login_qr_code);

        // On Lollipop and later the dialog is created before its views are filled in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deviceLoginDialog.create();
        }

        String instructionText = TranslationRegistry.translate("login.gmail.instructions");

        instructions.setText(instructionText);
        url.setText(verificationUrl);
        code.setText(userCode);

        QrCodeGenerator qrCodeGenerator = new QrCodeGenerator();
        // The QR code holds only the URL; the user still has to type the code shown next to it.
        Bitmap bitmap = qrCodeGenerator.encodeQrCode(verificationUrl);

        qrCode.setImageBitmap(bitmap);

        deviceLoginDialog.show();
    }

    // Polls the token endpoint every interval seconds until a token arrives, expiresIn seconds have
    // passed or the executor is shut down
    private void startDevicePolling(OpenIdProvider provider, String clientId, String clientSecret,
                                    String code, String grantType, int interval, int expiresIn) {
        // Any earlier poll is stopped so only one device code is polled at a time.
        if (this.pollExecutor != null) {
            this.pollExecutor.shutdown();
        }
        // The multiplication is done in long, so large values do not overflow. For example,
        // expiresIn 1800 puts the deadline 1,800,000 ms after now.
        final long deadline = System.currentTimeMillis() + expiresIn * 1000L;
        this.pollExecutor = Executors.newScheduledThreadPool(1);
        this.pollExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // With interval 5, the first check runs at once and then every 5 seconds, so an
                // 1800-second code allows about 360 token requests before the executor shuts
                // itself down.
                if (System.currentTimeMillis() < deadline) {
                    new GoogleTokenTask(provider, clientId, clientSecret, code, grantType).execute();
                } else {
                    pollExecutor.shutdown();
                }
            }
        }, 0, interval, TimeUnit.SECONDS);
    }

    /**
     * Sends the JSON body synchronously and returns the response body as text, even for error
     * status codes. An IOException returns null, which the callers treat like an empty response.
     * It must run off the main thread, as both tasks do in doInBackground.
     */
    private String postJson(final String url, final String json) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-type", "application/json; charset=utf-8");
        Request request = builder.build();

        String resp = null;
        try {
            resp = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Asks the Graph API for the user's profile and, inside its callback, builds Facebook
     * credentials with the profile id as the user name and its salted hash.
     */
    private void fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // A missing field, such as an email the user did not share, throws
                            // JSONException here. The catch below turns that into the generic
                            // login error.
                            String userName = (String) object.get("id");
                            LoginCredentials.Builder builder = new LoginCredentials.Builder();
                            builder.withUserName(userName);
                            builder.withHashedData(DigestHelper.hashWithSalt(userName));
                            builder.withFirstName((String) object.get("first_name"));
                            builder.withLastName((String) object.get("last_name"));
                            builder.withEmail((String) object.get("email"));
                            builder.withProvider(LoginCredentials.LoginProvider.FACEBOOK);

                            host.showProgress();

                            saveRememberMe(rememberMe);
                            // build() is called twice, so the task and the listener each get their
                            // own credentials object built from the same values.
                            new LoginTask(host.getApi(), host, builder.build(),
                                    new LoginResultListener(host, builder.build())).execute();
                        } catch (Exception e) {
                            LoginHelper.showLoginError(host, LoginResultStatus.UNKNOWN_ERROR, false);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The listed fields are the only ones the callback reads or expects.
        parameters.putString("fields", "id, first_name, last_name, email, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * First step of the Google flow: posts the client id and scopes to the device-code URL and, on
     * a reply, shows the code and starts polling.
     */
    private class DeviceCodeTask extends AsyncTask<Void, String, String> {
        private OpenIdProvider provider;
        private String url;

        public DeviceCodeTask(OpenIdProvider provider, String url) {
            this.provider = provider;
            this.url = url;
        }

        protected String doInBackground(Void... voids) {
            JsonObject jsonBody = new JsonObject();
            // The client id comes from the provider's settings map, and the same value is sent
            // again with each token request.
            jsonBody.addProperty("client_id", (String) provider.getOpenIdProviderSettings().get("ClientIdAndroidTV"));
            jsonBody.addProperty("scope", "email profile");

            return postJson(url, jsonBody.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            host.hideProgress();
            // A failed request returns null, which skips this block, so the user only sees the
            // progress disappear. A reply missing any of the five fields throws here.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
                JsonObject json = new JsonParser().parse(s).getAsJsonObject();
                String verificationUrl = json.get("verification_url").getAsString();
                String deviceCode = json.get("device_code").getAsString();
                String userCode = json.get("user_code").getAsString();
                int interval = json.get("interval").getAsInt();
                int expiresIn = json.get("expires_in").getAsInt();

                // The dialog and polling start together, so polling runs while the user reads the
                // code.
                showDeviceCodeDialog(verificationUrl, userCode);
                startDevicePolling(provider, (String) provider.getOpenIdProviderSettings().get("ClientIdAndroidTV"),
                        (String) provider.getOpenIdProviderSettings().get("ClientSecretAndroidTV"),
                        deviceCode, "http://oauth.net/grant_type/device/1.0", interval, expiresIn);
            }
        }
    }

    /**
     * One token request per poll tick. Replies without an id_token are ignored and the next tick
     * tries again.
     */
    private class GoogleTokenTask extends AsyncTask<Void, String, String> {
        OpenIdProvider provider;
        private String clientId;
        private String clientSecret;
        private String code;
        private String grantType;

        public GoogleTokenTask(OpenIdProvider provider, String clientId, String clientSecret,
                               String code, String grantType) {
            this.provider = provider;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.code = code;
            this.grantType = grantType;
        }

        protected String doInBackground(Void... voids) {
            JsonObject jsonBody = new JsonObject();
            jsonBody.addProperty("client_id", clientId);
            jsonBody.addProperty("client_secret", clientSecret);
            jsonBody.addProperty("code", code);
            jsonBody.addProperty("grant_type", grantType);

            return postJson("https://www.googleapis.com/oauth2/v4/token", jsonBody.toString());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
                JsonObject authToken = new JsonParser().parse(s).getAsJsonObject();
                try {
                    // Until the user approves, the reply has no id_token. Gson's get then returns
                    // null, and getAsString throws into the catch below, so this poll ends quietly
                    // and the executor keeps polling.
                    String idToken = authToken.get("id_token").getAsString();
                    // Polling and the code dialog end only once a token is actually in hand, which
                    // is why they come after the id_token read.
                    if (pollExecutor != null) {
                        pollExecutor.shutdown();
                    }
                    if (deviceLoginDialog != null) {
                        deviceLoginDialog.dismiss();
                    }
                    com.auth0.android.jwt.JWT jwt = new com.auth0.android.jwt.JWT(idToken);
                    // The user name joins the token's subject and issuer. For example, subject
                    // "42" and issuer "X" give "42@X", which also becomes the external id and the
                    // hashed data.
                    String userName = jwt.getSubject() + "@" + jwt.getIssuer();
                    String firstName = jwt.getClaim("given_name").asString();
                    String lastName = jwt.getClaim("family_name").asString();
                    String email = jwt.getClaim("email").asString();

                    // OPENID is a shared enum constant, so setting its external name affects every
                    // other user of it.
                    LoginCredentials.LoginProvider loginProvider = LoginCredentials.LoginProvider.OPENID;
                    loginProvider.setExternalName(provider.getOpenIdProviderReferenceId());

                    LoginCredentials.Builder builder = new LoginCredentials.Builder();
                    builder.withUserName(userName);
                    builder.withHashedData(DigestHelper.hashWithSalt(userName));
                    builder.withExternalId(userName);
                    builder.withFirstName(firstName);
                    builder.withLastName(lastName);
                    builder.withEmail(email);
                    builder.withProvider(loginProvider);

                    host.showProgress();
                    saveRememberMe(rememberMe);
                    new LoginTask(host.getApi(), host, builder.build(),
                            new LoginResultListener(host, builder.build())).execute();
                } catch (Exception e) {
                    // The message is built but not shown or logged, so parse failures and pending
                    // replies look the same.
                    String error = "onPostExecute: ERROR " + e.getMessage();
                }
            }
        }
    }
}
