/*
 * Builds one clickable row per configured sign-in provider and runs that provider's login,
 * reporting through OpenIdListener. Facebook rows forward clicks to an externally supplied
 * LoginButton. Its result must be passed back through handleActivityResult, and a Graph "me"
 * request then turns it into credentials. Other providers use AppAuth: the discovery document is
 * fetched and the authorization request opens in a Custom Tab. The result returns as an intent to
 * the host activity, which must hand it to setOpenIdLoginIntent and then call completeOpenIdLogin.
 * setFacebookFakeButton must come before populateProviders when a Facebook provider exists, and
 * populateProviders sets the host that later steps use.
 */
package hr.cs.aviion.common.layout;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import hr.cs.aviion.common.login.LoginCredentials;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DigestHelper;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.generic.OpenIdPayload;
import hr.cs.aviion.core.model.generic.OpenIdProvider;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class LoginOpenIdProvidersLayout extends LinearLayout {

    /**
     * onLoginStarted fires on every row click. Some paths end without any further callback, such
     * as a missing code or a null payload in completeOpenIdLogin.
     */
    public interface OpenIdListener {
        void onLoginStarted();

        void onLoginFailed();

        void onLoginCancelled();

        void onLoginSucceeded(LoginCredentials credentials);
    }

    /**
     * Supplied from outside; provider rows call performClick on it instead of showing it
     * themselves.
     */
    private LoginButton facebookButton;
    private OpenIdListener openIdListener;
    /**
     * Set by populateProviders. Supplies the API, the progress display and the activity class the
     * OpenID callback intent targets.
     */
    private BaseActivity loginHost;
    /**
     * Non-null only after a Facebook row was created while facebook_app_id is non-empty.
     */
    private CallbackManager facebookCallbackManager;
    private Intent openIdCallbackIntent;

    public LoginOpenIdProvidersLayout(Context context) {
        super(context);
    }

    public LoginOpenIdProvidersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginOpenIdProvidersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFacebookFakeButton(LoginButton loginButton) {
        this.facebookButton = loginButton;
    }

    public void setOpenIdListener(OpenIdListener openIdListener) {
        this.openIdListener = openIdListener;
    }

    public void setOpenIdLoginIntent(Intent openIdCallbackIntent) {
        // Intents with any other action are ignored, so an earlier stored callback intent is kept.
        // StringUtils.equals tolerates a null action.
        if (StringUtils.equals(openIdCallbackIntent.getAction(), "open_id_callback_intent_action")) {
            this.openIdCallbackIntent = openIdCallbackIntent;
        }
    }

    /**
     * Lets handleActivityResult forward only the first result after our own Facebook click.
     */
    private boolean awaitingFacebookResult = false;
    private void triggerFacebookButton() {
        // Logs out any current Facebook session first, so the button click starts a login.
        LoginManager.getInstance().logOut();
        awaitingFacebookResult = true;
        facebookButton.performClick();
    }

    /**
     * Rows come from AppConfig's provider list in its order and are appended after existing
     * children, so a second call adds duplicates.
     */
    public void populateProviders(BaseActivity host, ArrayList<OpenIdProvider> openIdProviders) {
        this.loginHost = host;
        for (OpenIdProvider provider : AppConfig.getOpenIdProviders()) {
            addView(createProviderView(provider));
        }
    }

    private View createProviderView(OpenIdProvider provider) {
        // Inflated with no parent, so the item root's XML layout params are dropped; they are set
        // explicitly below.
        View providerView = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.login_open_id_item, null);

        ImageView providerImage = (ImageView) providerView.findViewById(R.id.login_open_id_provider_image);
        TextView providerName = (TextView) providerView.findViewById(R.id.login_open_id_provider_name);

        // Matching is by lowercase substring, so any reference id containing "facebook" qualifies.
        // Facebook is tested first, so an id containing both words is treated as Facebook.
        if (provider.getOpenIdProviderReferenceId().toLowerCase().contains("facebook")) {
            DrawableHelper.applyBackground(providerView, Color.parseColor("#3b5998"), ThemeDrawables.getColor2("highlight_secondary"));
            providerName.setTextColor(Color.parseColor("#ffffff"));
            // Writes to a shared enum constant, so the name is visible to every later use of
            // FACEBOOK.
            LoginCredentials.LoginProvider.FACEBOOK.setExternalName(provider.getOpenIdProviderReferenceId());
            // Registers the Facebook callback while building the row, which needs facebookButton
            // already set.
            startFacebookLogin();
        } else if (provider.getOpenIdProviderReferenceId().toLowerCase().contains("google")) {
            DrawableHelper.applyBackground(providerView, Color.parseColor("#ffffff"), ThemeDrawables.getColor2("highlight_secondary"));
            providerName.setTextColor(Color.parseColor("#000000"));
            LoginCredentials.LoginProvider.GOOGLE.setExternalName(provider.getOpenIdProviderReferenceId());
        }

        ImageLoader loader = new ImageLoader(getContext());
        loader.setSize(providerImage.getWidth(), providerImage.getHeight());
        loader.load(provider.getOpenIdProviderImage());
        loader.skipUrlTransform();
        loader.into(providerImage);

        // For example, reference id "google" looks up the key "login.openid_google".
        String langProviderKey = "login.openid_" + provider.getOpenIdProviderReferenceId();
        providerName.setText(TranslationRegistry.translate(langProviderKey));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.padding_normal) ,0, getResources().getDimensionPixelSize(R.dimen.padding_normal));
        providerView.setLayoutParams(params);

        providerView.setFocusable(true);
        providerView.setOnClickListener(createProviderClickListener(provider));

        return providerView;
    }

    private View.OnClickListener createProviderClickListener(final OpenIdProvider provider) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openIdListener != null) {
                    openIdListener.onLoginStarted();
                }
                // Google and every other non-Facebook provider take the same AppAuth path.
                if (provider.getOpenIdProviderReferenceId().toLowerCase().contains("facebook")) {
                    triggerFacebookButton();
                } else if (provider.getOpenIdProviderReferenceId().toLowerCase().contains("google")) {
                    startOpenIdAuthorization(provider);
                } else { // Any other
                    startOpenIdAuthorization(provider);
                }
            }
        };
    }

    /* FACEBOOK-SPECIFIC METHODS */

    private void startFacebookLogin() {
        // With no app id configured nothing is registered, facebookCallbackManager stays null, and
        // handleActivityResult ignores every result.
        if (StringUtils.isNotEmpty(getResources().getString(R.string.facebook_app_id))) {
            facebookCallbackManager =  CallbackManager.Factory.create();
            // public_profile and email are needed for the name and email fields the Graph request
            // reads.
            facebookButton.setReadPermissions("public_profile", "email");
            facebookButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fetchFacebookProfile(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    if (openIdListener != null) {
                        openIdListener.onLoginCancelled();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (openIdListener != null) {
                        openIdListener.onLoginFailed();
                    }
                }
            });
        }
    }

    /**
     * The host must forward its onActivityResult here. Only one result is passed per triggered
     * click, because the flag is cleared first.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookCallbackManager != null && awaitingFacebookResult) {
            awaitingFacebookResult = false;
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void fetchFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // A missing field or a non-String value throws. That is reported as
                    // failure, and applies to email too.
                    String externalId = (String) object.get("id");

                    LoginCredentials.Builder loginCredentialsBuilder = new LoginCredentials.Builder();
                    loginCredentialsBuilder.withExternalId(externalId);
                    // Credentials carry the raw Facebook id and its salted hash.
                    loginCredentialsBuilder.withHashedData(DigestHelper.hashWithSalt(externalId));
                    loginCredentialsBuilder.withFirstName((String)object.get("first_name"));
                    loginCredentialsBuilder.withLastName((String)object.get("last_name"));
                    loginCredentialsBuilder.withEmail((String)object.get("email"));
                    loginCredentialsBuilder.withProvider(LoginCredentials.LoginProvider.FACEBOOK);

                    if (openIdListener != null) {
                        openIdListener.onLoginSucceeded(loginCredentialsBuilder.build());
                    }
                } catch (Exception ex) {
                    if (openIdListener != null) {
                        openIdListener.onLoginFailed();
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        // Limits the Graph response to the four fields read above.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /* OPEN ID/GOOGLE SPECIFIC METHODS */

    private void startOpenIdAuthorization(final OpenIdProvider provider) {
        // Provider settings are read by fixed keys and cast to String.
        String providerConfigEndpoint = (String)provider.getOpenIdProviderSettings().get("ConfigurationEndpoint");
        final String providerClientId = (String)provider.getOpenIdProviderSettings().get("ClientIdAndroid");
        final String providerRedirectEndpoint = (String)provider.getOpenIdProviderSettings().get("RedirectEndpointAndroid");

        // Fails at once if any setting is empty or the configuration endpoint does not start with
        // "https". That test is case-sensitive, so "HTTPS" is rejected.
        if (StringUtils.isAnyEmpty(new CharSequence[]{providerConfigEndpoint, providerClientId, providerRedirectEndpoint}) || !StringUtils.startsWith(providerConfigEndpoint,"https")) {
            openIdListener.onLoginFailed();
            return;
        }

        Uri googleDiscoveryUri = Uri.parse(providerConfigEndpoint);
        // Fetches the discovery document asynchronously; everything below runs in the callback.
        AuthorizationServiceConfiguration.fetchFromUrl(googleDiscoveryUri, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration serviceConfig, AuthorizationException ex) {
                // An error, a missing configuration or a missing discovery document ends in
                // onLoginFailed.
                if (ex != null || serviceConfig == null || serviceConfig.discoveryDoc == null) {
                    openIdListener.onLoginFailed();
                    return;
                }

                AuthorizationServiceDiscovery discoveryDocument = serviceConfig.discoveryDoc;
                // Response type "code" asks for an authorization code, which completeOpenIdLogin
                // later sends to the backend.
                AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                        serviceConfig,
                        providerClientId,
                        "code",
                        Uri.parse(providerRedirectEndpoint));

                // Requests every scope the provider advertises. For example, ["openid","email"]
                // becomes "openid email".
                authRequestBuilder.setScope(StringUtils.join(discoveryDocument.getScopesSupported(), " "));
                // A null code verifier leaves PKCE off, so the request carries no code challenge.
                authRequestBuilder.setCodeVerifier(null);

                AuthorizationRequest authRequest = authRequestBuilder.build();

                AuthorizationService authService = new AuthorizationService(getContext());
                // The result returns to the host activity's class under a custom action. CLEAR_TOP
                // with SINGLE_TOP reuses an existing top instance, which receives the intent
                // through onNewIntent.
                Intent callbackIntent = new Intent(loginHost.getApplicationContext(), loginHost.getClass());
                callbackIntent.setAction("open_id_callback_intent_action");
                callbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // An empty string is stored when the discovery document has no userinfo endpoint.
                callbackIntent.putExtra("user_info_endpoint", discoveryDocument.getUserinfoEndpoint() != null ? discoveryDocument.getUserinfoEndpoint().toString() : "");
                callbackIntent.putExtra("open_id_provider_reference_id", provider.getOpenIdProviderReferenceId());
                // The request's hash code serves as the request code, so separate requests get
                // separate PendingIntents.
                PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), authRequest.hashCode(), callbackIntent, 0);

                androidx.browser.customtabs.CustomTabsIntent.Builder customTabsIntent = authService.createCustomTabsIntentBuilder();
                int primaryColor = ThemeDrawables.getColor2("highlight_primary");
                customTabsIntent.setToolbarColor(primaryColor);

                // AppAuth opens the Custom Tab and, when it finishes, sends pendingIntent with the
                // response or error added as extras.
                authService.performAuthorizationRequest(authRequest, pendingIntent, customTabsIntent.build());
            }
        });
    }

    /**
     * No stored intent reports a cancel. A response fetches user info from the backend. An error
     * alone reports a failure. An intent with neither does nothing.
     */
    public void completeOpenIdLogin() {
        if (openIdCallbackIntent != null) {
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(openIdCallbackIntent);
            AuthorizationException ex = AuthorizationException.fromIntent(openIdCallbackIntent);
            if (resp != null) {
                String providerReferenceId = null;
                if (openIdCallbackIntent.getExtras() != null) {
                    providerReferenceId = openIdCallbackIntent.getStringExtra("open_id_provider_reference_id");
                }

                final String accessToken;
                // The authorization code itself is what gets sent to the backend as the token.
                accessToken = resp.authorizationCode;

                // A response without host, provider id or authorization code returns without notifying
                // the listener.
                if (loginHost == null ||
                        TextUtils.isEmpty(providerReferenceId) ||
                        TextUtils.isEmpty(accessToken)) {
                    return;
                }

                final String finalProvider = providerReferenceId;

                // The backend is asked for user info by provider id and code; the result arrives
                // asynchronously.
                loginHost.getApi().getOpenIdUserInfo(providerReferenceId, accessToken).enqueue(new ServiceListener<String>() {
                    @Override
                    public void onError(CloudServiceException exception) {
                        // On error the progress is hidden and the listener is told of the failure.
                        loginHost.hideProgress();
                        if (openIdListener != null) {
                            openIdListener.onLoginFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        loginHost.hideProgress();
                        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                        // Snake-case mapping lets a field named givenName read the JSON key
                        // given_name.
                        gsonBuilder.setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
                        OpenIdPayload payload = gsonBuilder.create().fromJson(response, OpenIdPayload.class);
                        // A null payload hides progress but notifies no one.
                        if (payload != null) {
                            try {
                                // For example, sub "123" and iss "issuer" give the external id
                                // "123@issuer".
                                String externalId = String.format(Locale.getDefault(), "%s@%s", payload.getSub(), payload.getIss());
                                LoginCredentials.LoginProvider.OPENID.setExternalName(finalProvider);

                                LoginCredentials.Builder loginCredentialsBuilder = new LoginCredentials.Builder();
                                loginCredentialsBuilder.withExternalId(externalId);
                                loginCredentialsBuilder.withHashedData(DigestHelper.hashWithSalt(externalId));
                                loginCredentialsBuilder.withFirstName(payload.getGivenName());
                                loginCredentialsBuilder.withLastName(payload.getFamilyName());
                                loginCredentialsBuilder.withEmail(payload.getEmail());
                                loginCredentialsBuilder.withProvider(LoginCredentials.LoginProvider.OPENID);

                                // Progress is shown again because the listener continues the login
                                // with these credentials.
                                loginHost.showProgress();
                                if (openIdListener != null) {
                                    openIdListener.onLoginSucceeded(loginCredentialsBuilder.build());
                                }
                            } catch (Exception ex) {
                                if (openIdListener != null) {
                                    openIdListener.onLoginCancelled();
                                }
                            }
                        }
                    }
                });

            } else if (ex != null) {
                if (openIdListener != null) {
                    openIdListener.onLoginFailed();
                }
            }
        } else {
            // Calling this with no stored callback intent counts as a cancelled login.
            if (openIdListener != null) {
                openIdListener.onLoginCancelled();
            }
        }
    }
}
