/*
 * Shows the help page: a FaqFragment embedded in a child container plus a contact link. Tapping
 * the link, for a customer who passes PlaybackRules.checkAnonymousLogin, authenticates again
 * through a freshly created service and opens the contact form URL from the app settings, with the
 * new token and its expiry when that succeeds and without them when it fails. A language change
 * retranslates the texts and puts in a new FaqFragment, since FaqFragment ignores language
 * changes.
 */
package hr.cs.aviion.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.TextPairBinding2;
import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.SettingsHelper;
import hr.hajduk.tv.R;

public class HelpFragment extends Fragment implements SettingsActivity.SettingsPageListener {

	private TextPairBinding2 binding;


	/**
	 * Called from onCreateView and applyLanguage, so both texts follow the current language.
	 */
	private void populateTexts() {
		binding.subtitleText.setText(TranslationRegistry.translate("settings.help.still_need_help"));
		binding.titleText.setText(TranslationRegistry.translate("common.contact_us"));
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen("Frequently asked questions");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = (TextPairBinding2) DataBindingUtil.inflate(inflater, R.layout.settings_help_feedback_fragment, container, false);

		// Each new view gets a fresh FaqFragment through the child fragment manager, replacing
		// whatever the container held.
		FaqFragment questionsFragment = new FaqFragment();
		FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.settings_questions_container, questionsFragment);
		transaction.commit();

		populateTexts();

		binding.titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// When checkAnonymousLogin returns true the tap ends here.
				if (PlaybackRules.checkAnonymousLogin((SettingsActivity) getActivity())) return;

				// Without loaded settings there is no URL to open, so the tap does nothing.
				if (AppConfig.getSettings() != null) {
					NetworkManager service = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
					ApiGateway apiGateway = new ApiGateway(service);

					apiGateway.authenticateCustomer(Customer.getInstance())
							.enqueue(new ServiceListener<AccessToken>() {

								@Override
								public void onSuccess(AccessToken accessToken) {
									String url = AppConfig.getSettings().get(getActivity().getResources().getString(R.string.settings_contact_form_url));

									SettingsHelper.openUrlWithToken(getActivity(), url, accessToken.getToken(), accessToken.getValidTo().getTime());
								}


								@Override
								public void onError(CloudServiceException error) {
									// On failure the form still opens, only with a null token and
									// a 0 expiry.
									String url = AppConfig.getSettings().get(getActivity().getResources().getString(R.string.settings_contact_form_url));

									SettingsHelper.openUrlWithToken(getActivity(), url, null, 0);
								}
							});

				}

			}
		});


		return binding.getRoot();
	}

	@Override
	public void applyLanguage(Language language) {
		populateTexts();
		FaqFragment questionsFragment = new FaqFragment();
		FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.settings_questions_container, questionsFragment);
		transaction.commit();
	}

	@Override
	public void setHeader(String header) {
	}
}
