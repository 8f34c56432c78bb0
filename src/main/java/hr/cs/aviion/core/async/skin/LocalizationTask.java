/*
 * Loads the localized text properties for a language. It prefers a cached file in app storage and
 * downloads a fresh copy when there is none or the reference change time is newer than the stored
 * download time. Keys are lowercased on both paths. load then records the language code and
 * reference id on the Customer singleton and wraps the properties with the language. Exceptions
 * become a null result, which onPostExecute reports only when a listener was given.
 */
package hr.cs.aviion.core.async.skin;

import android.content.Context;
import android.os.AsyncTask;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.LocalizationResult;
import hr.cs.aviion.resources.StringRes;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class LocalizationTask extends AsyncTask<Void, Void, LocalizationResult> {
	private Context context;
	private ApiGateway source;
	private Language language;
    private ServiceListener<LocalizationResult> listener;

	/**
	 * With no listener, a background run only leaves its side effects: the cached file, the stored
	 * date and the Customer language.
	 */
	public LocalizationTask(Context context, ApiGateway source, Language language) {
		this(context, source, language, null);
	}

    public LocalizationTask(Context context, ApiGateway source, Language language, ServiceListener<LocalizationResult> listener) {
		this.context = context;
		this.source = source;
		this.language = language;
        this.listener = listener;
	}
	
	public LocalizationResult load() throws Exception {
		String localizationUrl = null;

		Date localizationDate = null;
		// The change time held by Customer takes priority, with AppConfig's last update time as
		// the fallback.
		if (Customer.getInstance().getLocalizationLastChangeTime()!=null) {
			localizationDate = Customer.getInstance().getLocalizationLastChangeTime();
		} else {
			localizationDate = AppConfig.getLastUpdate();
		}
		Properties localizations = loadCachedProperties(language.getLanguageReferenceID());

        // && binds tighter than ||, so the download runs when nothing is cached, or when the
        // reference date is after the stored date for this language. With a cache present and a
        // null reference date, the cache is used.
        if (localizations==null || localizationDate!=null && localizationDate.after(DateHelper.getLocalizationDate(context, language.getLanguageReferenceID()))) {

		    InputStreamReader fileReader = null;
		    try {
                // For a package name containing this marker, a fixed URL replaces the gateway
                // lookup.
                if (context.getPackageName() != null && context.getPackageName().contains("at.a1telekom")) {
                    localizationUrl = "https://ott-test.example/OTTResources//localization/operator_texts.properties";
                } else {
                    localizationUrl = source.fetchLocalizationUrl(language.getLanguageReferenceID()).execute();
                }

                // A null URL aborts the whole load, so an existing cache is not used as a
                // fallback.
                if (localizationUrl == null) {
                    throw new Exception("method OperatorGetLocalizationURL returned null");
                }

                // refresh cached localization
                String filename = MessageFormat.format(context.getResources().getString(StringRes.defaultLocalizationFilename), AppConfig.getOperatorReferenceId(), language.getLanguageReferenceID());

                // This is the same app file that loadCachedProperties opens, so the download
                // overwrites the cache.
                File localizationFile = context.getFileStreamPath(filename);
                URL locUrl = new URL(localizationUrl);
                FileUtils.copyURLToFile(locUrl, localizationFile);

                // The date is stored only after the copy succeeds, so a failed download is retried
                // next time. It is the server change time when known, otherwise now.
                if (Customer.getInstance().getLocalizationLastChangeTime() != null)
                    DateHelper.setLocalizationDate(context, Customer.getInstance().getLocalizationLastChangeTime().getTime(), language.getLanguageReferenceID());
                else
                    DateHelper.setLocalizationDate(context, System.currentTimeMillis(), language.getLanguageReferenceID());

                // The properties are read back from the saved file, not from the network.
                fileReader = new InputStreamReader(new FileInputStream(localizationFile), "UTF-8");

                localizations = new Properties();
                localizations.load(fileReader);

                //convert string keys to lower case
                localizations = toLowerCaseKeys(localizations);

            } finally {
                if (fileReader != null) {
                    fileReader.close();
                }
            }
        }

        // These run on cache hits as well as after a download.
        Customer.getInstance().setLanguageCode(language.getLanguageCode());
        Customer.getInstance().setLanguageExternalID(language.getLanguageReferenceID());



        return new LocalizationResult(localizations, language);

	}
	
	/**
	 * Returns null when the file is missing or unreadable, which forces a download in load. An
	 * empty file gives empty Properties, which counts as cached.
	 */
	private Properties loadCachedProperties(String languageReferenceId) {
		String operatorRefId = AppConfig.getOperatorReferenceId();
		String filename = MessageFormat.format(context.getResources().getString(StringRes.defaultLocalizationFilename), operatorRefId, languageReferenceId);
		InputStreamReader fileReader = null;
		try {
			fileReader = new InputStreamReader(context.openFileInput(filename), "UTF-8");

			Properties localizations = new Properties();
			localizations.load(fileReader);

			//convert string keys to lower case
			localizations = toLowerCaseKeys(localizations);
			return localizations;
			
		} catch (FileNotFoundException fnfe) {
			return null;
		} catch (IOException ioe) {
			return null;
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException ioe) { }
		}
	}

    /**
     * Copies string keys lowercased into new Properties, drops non-string keys, and empties source
     * through iterator.remove. Keys that differ only by case, such as "Title" and "TITLE",
     * collapse into "title", keeping whichever the hash iteration meets last. Null or empty input
     * is returned unchanged.
     */
    private Properties toLowerCaseKeys(Properties source) {
        if (source != null && !source.isEmpty()) {
            Properties localizations = new Properties();
            for (Iterator<Map.Entry<Object, Object>> iterator = source.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Object, Object> e = iterator.next();
                if (e.getKey() instanceof String) {
                    localizations.put(((String)e.getKey()).toLowerCase(), e.getValue());
                }
                iterator.remove();
            }
            return localizations;
        }
        return source;
    }

	@Override
	protected LocalizationResult doInBackground(Void... params) {
		try {
			return load();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(LocalizationResult result) {
        super.onPostExecute(result);
		// A run without a listener stops here, after the callbacks' base handling.
		if (listener == null) {
			return;
		}
		if (result!=null) {
            listener.onSuccess(result);
        } else {
            listener.onError(new CloudServiceException(new Exception("result is null")));
        }
	}
	
}
