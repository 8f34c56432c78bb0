/*
 * Downloads the EPG file for one day, decodes it and deserializes it into a RootWrapperReduced.
 * loadEpg builds the URL from the host of url, an optional "OTTResources" segment, "channelepg",
 * the operator id and the start day as yyyyMMdd.txt. It then Base64-decodes the body, decrypts it
 * with AES/CBC, gunzips it, wraps the JSON in a result object and parses it with Jackson. Every
 * failure is caught and yields null, which onPostExecute reports as an error. Run through
 * execute(), the first two params replace the dates, while ChannelEpgTask calls loadEpg directly
 * with constructor dates.
 */
package hr.cs.aviion.core.async.skin;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import hr.cs.aviion.core.async.MsDateFormat;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.RootWrapperReduced;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EpgFileTask extends AsyncTask<Object, Void, RootWrapperReduced> {
	private ServiceListener<RootWrapperReduced> listener = null;
	private String url;
	private Date dateStart = null;
	private Date dateEnd = null;
	/**
	 * True leaves out the "OTTResources" path segment, false inserts it before "channelepg".
	 */
	private boolean useOttResources;

	public EpgFileTask(ServiceListener<RootWrapperReduced> listener, String url) {
		this(listener, null, null, url);
	}

	public EpgFileTask(ServiceListener<RootWrapperReduced> listener, Date dateStart, Date dateEnd, String url) {
		this(listener, dateStart, dateEnd, url, false);
	}

	@Override
	protected  RootWrapperReduced doInBackground(Object... params) {
		// execute needs at least two params, each a Date or null. Fewer throw
		// ArrayIndexOutOfBoundsException and other types throw ClassCastException on the
		// background thread.
		dateStart = (Date)params[0];
		dateEnd = (Date)params[1];
		return loadEpg();
	}

	@Override
	protected void onPostExecute(RootWrapperReduced result) {
		if (result==null) {
			// When both dates were set, the error carries code 40404, otherwise a generic wrapped
			// exception.
			if (dateStart!=null && dateEnd!=null) {
				listener.onError(new CloudServiceException(40404, "data grab failed"));
			} else {
				listener.onError(new CloudServiceException(new Exception("rootWrapper is null")));
			}
		} else {
			listener.onSuccess(result);
		}
	}

	public EpgFileTask(ServiceListener<RootWrapperReduced> listener, Date dateStart, Date dateEnd, String url, boolean useOttResources) {
		this.listener = listener;
		this.url = url;
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		this.useOttResources = useOttResources;
	}

	public RootWrapperReduced loadEpg() {
		RootWrapperReduced rootWrapperReduced = null;

		try {
			// Only dateStart selects the file and dateEnd is unused here, so one call covers one
			// day. A null dateStart throws and ends in a null result.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String d = sdf.format(dateStart);

			// Only the scheme and authority of url are kept, so any path in it is dropped. A base
			// ending in /api still yields /OTTResources/channelepg/<operator>/<day>.txt on the
			// same host.
			Uri uri = Uri.parse(url);
			Uri.Builder builder = new Uri.Builder()
					.scheme(uri.getScheme())
					.encodedAuthority(uri.getEncodedAuthority())
					;
			if (!useOttResources) {
				builder.appendPath("OTTResources");
			}
			builder
					.appendPath("channelepg")
					.appendPath(AppConfig.getOperatorReferenceId())
					.appendPath(d + ".txt");
			uri = builder.build();

			URL channelEpgServiceUrl = new URL(uri.toString());
			URLConnection connection = channelEpgServiceUrl.openConnection();
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream baos;
			byte[] data;
			try {
				// available() only sizes the buffer initially. The whole body comes from
				// toByteArray, and the network stream is closed before any decoding.
				baos = new ByteArrayOutputStream(is.available());
				data = IOUtils.toByteArray(is);
			} finally {
				is.close();
			}
			baos.write(data);
			byte[] encData = Base64.decode(baos.toByteArray(), Base64.DEFAULT);
			
			SecretKeySpec skeySpec = null;
			IvParameterSpec iv = null;
			Cipher cipher = null;
			byte[] aesData = null;
			ByteArrayInputStream bais = null;
			GZIPInputStream gis = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			JsonParser jp = null;
			ObjectMapper mapper = null;
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				// The key and IV are fixed Base64 literals. A body not encrypted with them fails
				// in doFinal, usually with BadPaddingException.
				skeySpec = new SecretKeySpec(Base64.decode("YXPezI0rBmERFzSRAaZDLb==", Base64.DEFAULT), "AES");
				iv = new IvParameterSpec(Base64.decode("YVZJaU9uRkVzVzJvbUc3bw==", Base64.DEFAULT));
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
				aesData = cipher.doFinal(encData);
				bais = new ByteArrayInputStream(aesData);
				// The decrypted bytes are gzip data whose text is read as UTF-8.
				gis = new GZIPInputStream(bais);
				isr = new InputStreamReader(gis, "UTF-8");
				br = new BufferedReader(isr);
				// The file holds only the inner result, so it is wrapped under this key, allowing
				// the same RootWrapperReduced mapping to parse it.
				sb.append("{\"ChannelEpgGetByDateIntervalReducedResult\":");

				// Lines are joined without their terminators, which JSON tolerates because raw
				// newlines can only be whitespace between tokens.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				sb.append("}");
				JsonFactory jsonFactory  = new JsonFactory();
				jp = jsonFactory.createParser(sb.toString());

				mapper = new ObjectMapper();
				mapper.setPropertyNamingStrategy(PropertyNamingStrategy.PASCAL_CASE_TO_CAMEL_CASE);
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				// This uses MsDateFormat, unlike the CamelDateFormat of the POST route in
				// ChannelEpgTask.
				mapper.setDateFormat(new MsDateFormat());

				jp.setCodec(mapper);
				rootWrapperReduced = jp.readValueAs(RootWrapperReduced.class);
			} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException e) {
				// Crypto and encoding failures are printed here, and IO, gzip and JSON failures in
				// the outer catch; both leave the result null.
				e.printStackTrace();
			} finally {
				// Closing the reader closes the chain beneath it down to the byte array stream.
				if (br!=null) {
					br.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rootWrapperReduced;
	}

}
