/*
 * Builds the app skin from a server JSON document, or from the copy cached in default shared
 * preferences when the fetch returns nothing. loadSkin fills the Skin held by AppConfig in place,
 * so AppConfig.initialize must have created it first. applySkin then reads the Colors, Images and
 * Settings arrays, parsing colors through expandShortHex and getting images from disk or the
 * network through loadImage. Preference keys and the image folder are built from the operator and
 * suboperator ids, so each operator keeps its own cached skin and files. After a newer skin is
 * applied, its JSON and the local download time are stored for the next run.
 */
package hr.cs.aviion.core.async.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.model.Skin;

import org.apache.commons.lang3.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SkinDownloadTask {

	private Context context;
	/**
	 * Source of the skin request; a null result from fetchSkin().execute() sends loadSkin to the
	 * cached copy.
	 */
	private ApiGateway callback;
	/**
	 * Optional set of image keys to load; while null, every image in the skin is loaded.
	 */
	private ArrayList<String> imageKeyFilter;

	public SkinDownloadTask(final Context context, final ApiGateway callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Parses each comma-separated gradient stop in order; one bad stop makes Color.parseColor
	 * throw IllegalArgumentException, which applySkin catches for the whole key.
	 */
	private Integer[] parseColors(final String[] values) {
		final Integer[] result = new Integer[values.length];

		for (int i = 0; i < values.length; i++) {
			result[i] = Color.parseColor(expandShortHex(values[i]));
		}

		return result;
	}

	public Skin loadSkin() {
		final Skin skin = AppConfig.getSkin();
		// A null or JSON-null result takes the cached branch below.
		JsonObject json = this.callback.fetchSkin().execute();

		Date changedDate = null;

		boolean updatedSkin = false;
		// These keys must match the one hasCachedSkin in AppConfig builds, operator id then
		// suboperator id then the suffix.
		String skinKey = AppConfig.getOperatorReferenceId() + AppConfig.getSuboperatorReferenceId() + "_last_downloaded_skin";
		String skinDownloadTimeKey = AppConfig.getOperatorReferenceId() + AppConfig.getSuboperatorReferenceId() + "_skin_download_time_millis";

		if (json != null && !json.isJsonNull()) {
			changedDate = this.parseChangeTime(json.getAsJsonPrimitive("ChangeTime"));
			// Reads the local time of the last stored download, 0 (the epoch) if none, so a first
			// run counts as updated for any later change time.
			Date serverChangeTime = new Date(PreferenceManager.getDefaultSharedPreferences(context).getLong(skinDownloadTimeKey, 0));
			// Example: last download at T and server change at T plus one hour gives true, which
			// forces every image to be downloaded again.
			updatedSkin = serverChangeTime.before(changedDate);
			skin.setChangeTime(changedDate);
		} else {
			// A cached value that is not a JSON object makes the whole load return null. On this
			// branch updatedSkin stays false, so images come from files already on disk, and the
			// skin's change time is not set.
			String cachedSkin = PreferenceManager.getDefaultSharedPreferences(context).getString(skinKey, "");
			try {
				json = new JsonParser().parse(cachedSkin).getAsJsonObject();
			} catch (IllegalStateException | JsonSyntaxException e) {
				return null;
			}
		}

		applySkin(skin, json, updatedSkin);

		// Only a newer server skin is cached; the stored time is the local clock now, not the
		// server's change time, and the next run compares against it.
		if (updatedSkin) {
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(skinKey, json.toString()).apply();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(skinDownloadTimeKey, new Date().getTime()).apply();
		}

		return skin;
	}

	/**
	 * Each of the three arrays must be present, since getAsJsonArray gives null for a missing
	 * member and the for-each would then throw.
	 */
	private void applySkin(final Skin skin, final JsonObject json, final boolean updatedSkin) {
		// Read colors and gradients
		for (final JsonElement color : json.getAsJsonArray("Colors")) {
			String key = color.getAsJsonObject().get("Key").getAsString();
			String value = color.getAsJsonObject().get("Value").getAsString();
			// The raw text is stored before the empty-value fallback, so colorsHex keeps the value
			// as the server sent it.
			skin.getColorsHex().put(key, value);
			// An empty value is replaced by the string resource named default_ plus the key, e.g.
			// key Primary reads default_Primary.
			if (StringUtils.isEmpty(value)) {
				Resources resources = context.getResources();
				value = resources.getString(resources.getIdentifier("default_" + key, "string",
						context.getPackageName()));
			}

			String[] colorComponents = value.split(",");
			try {
				// A comma marks a gradient, e.g. "#fff,#000" gives two stops in colorsGradients; a
				// single value goes to colors.
				if (colorComponents.length > 1) {
					skin.getColorsGradients().put(key, parseColors(colorComponents));
				} else {
					skin.getColors().put(key, parseColor(colorComponents));
				}
			} catch (IllegalArgumentException e) {
				// On a color Color.parseColor rejects, the key is left out of colors and gradients
				// and the loop moves on to the next key.
				String errorMessage = "Unknown color for key " + key + ": " + Arrays.toString(colorComponents);
			}
		}

		// Read and download images
		for (final JsonElement image : json.getAsJsonArray("Images")) {
			String key = image.getAsJsonObject().get("Key").getAsString();
			// With a filter, keys outside it are skipped and get neither a path nor a drawable.
			if (imageKeyFilter != null) {
				if (imageKeyFilter.contains(key)) {
					String link = image.getAsJsonObject().get("Value").getAsString();
					skin.getImagePaths().put(key, link);
					// Null is stored for an image that fails to load.
					Drawable drawable = loadImage(link, updatedSkin);
					skin.getImages().put(key, drawable);
				}
			} else {
				String link = image.getAsJsonObject().get("Value").getAsString();
				skin.getImagePaths().put(key, link);
				Drawable drawable = loadImage(link, updatedSkin);
				skin.getImages().put(key, drawable);
			}
		}

		// Read settings
		for (final JsonElement setting : json.getAsJsonArray("Settings")) {
			String key = setting.getAsJsonObject().get("Key").getAsString();
			String value = setting.getAsJsonObject().get("Value").getAsString();
			// Only TileCornerRadius is read, matched ignoring case; value "1" turns it on and any
			// other value off.
			if ("TileCornerRadius".equalsIgnoreCase(key)) {
				skin.setTileCornerRadius("1".equals(value));
			}
		}
	}

	/**
	 * Expects /Date(millis plus a five-character offset)/; e.g. "/Date(1500000000000+0200)/" loses
	 * its wrapper, then the last five characters "+0200", leaving 1500000000000 ms. The offset is
	 * dropped, not applied; a string shorter than five characters or with non-digits left over
	 * throws.
	 */
	private Date parseChangeTime(final JsonPrimitive element) {
		String dateTimeString = element.getAsString()
				.replace("/Date(", "")
				.replace(")/", "");
		dateTimeString = dateTimeString.substring(0, dateTimeString.length() - 5);
		return new Date(Long.parseLong(dateTimeString));
	}

	/**
	 * Uses only the first component; applySkin calls it only for one-element arrays.
	 */
	private Integer parseColor(final String[] parts) {
		return Color.parseColor(expandShortHex(parts[0]));
	}

	/**
	 * Returns the image as a drawable from the file cache or a download, or null for an empty URL,
	 * a path outside the folder, an undecodable image or any exception.
	 */
	private Drawable loadImage(final String imageUrl, final boolean forceDownload) {
		if (StringUtils.isNotEmpty(imageUrl)) {
			InputStream istream = null;
			FileOutputStream ostream = null;
			try {
				final URL aURL = new URL(imageUrl);

				String root = context.getFilesDir().getPath();
				File dir = new File(root + "/" + AppConfig.getOperatorReferenceId()
						+ AppConfig.getSuboperatorReferenceId());
				dir.mkdirs();
				// The file name is the URL's path and query with every slash removed, e.g.
				// /skins/logo.png becomes skinslogo.png.
				File destination = new File(dir, StringUtils.remove(aURL.getFile(), "/"));
				// Rejects names whose canonical path leaves the operator folder, e.g. a URL path
				// of /.. becomes .., which resolves to the parent.
				if (!isInsideDirectory(dir, destination)) {
					return null;
				}

				// A file already on disk is reused unless the skin was updated, in which case it
				// is downloaded again and overwritten.
				if (!forceDownload && destination.exists()) {
					return Drawable.createFromPath(destination.getPath());
				} else {
					final URLConnection conn = aURL.openConnection();
					// Five-second connect and read timeouts; a timeout is caught below and gives
					// null.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					istream = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(istream);
					if (bitmap == null) {
						return null;
					}
					// Opened only after a successful decode, so an undecodable download leaves any
					// existing file untouched.
					ostream = new FileOutputStream(destination);

					int finalHeight = 0, finalWidth = 0;
					// Each side is first capped at the screen size recorded in AppConfig.
					if (bitmap.getHeight() > AppConfig.getScreenHeight()) {
						finalHeight = AppConfig.getScreenHeight();
					} else {
						finalHeight = bitmap.getHeight();
					}

					if (bitmap.getWidth() > AppConfig.getScreenWidth()) {
						finalWidth = AppConfig.getScreenWidth();
					} else {
						finalWidth = bitmap.getWidth();
					}

					double heightRatio = (double) finalHeight / (double) bitmap.getHeight();
					double widthRatio = (double) finalWidth / (double) bitmap.getWidth();

					// An image that already fits is stored unchanged as PNG.
					if (finalWidth == bitmap.getWidth() && finalHeight == bitmap.getHeight()) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
						return new BitmapDrawable(context.getResources(), bitmap);
					} else {
						// Otherwise the smaller ratio is applied to both sides so the aspect ratio
						// holds. Example: 4000x1000 on a 1920x1080 screen gives ratios 1.0 and
						// 0.48, so the height becomes 480 and the result is 1920x480.
						if (heightRatio < widthRatio) {
							finalWidth = (int) (bitmap.getWidth() * heightRatio);
						} else {
							finalHeight = (int) (bitmap.getHeight() * widthRatio);
						}
					}

					Bitmap scaledImage = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
					scaledImage.compress(Bitmap.CompressFormat.PNG, 100, ostream);
					return new BitmapDrawable(context.getResources(), scaledImage);
				}

			} catch (final Exception ex) {
				String errorMessage = "Download failed for: " + imageUrl;
			} finally {
				// Both streams are closed on every path, early returns included.
				closeQuietly(istream);
				closeQuietly(ostream);
			}
		}

		return null;
	}

	/**
	 * Skips null and ignores a failing close, so cleanup in finally cannot replace the method's
	 * result.
	 */
	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Nothing more to do once the stream is finished.
			}
		}
	}

	/**
	 * Appending the separator stops a sibling such as dir2 from passing as inside dir.
	 */
	private static boolean isInsideDirectory(final File dir, final File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Turns three-digit shorthand into six digits, e.g. #abc into #aabbcc; any other length is
	 * returned unchanged, so #rrggbb and #aarrggbb pass through.
	 */
	private String expandShortHex(String val) {
		if (val.length() == 4) {
			String r = val.substring(1, 2);
			String g = val.substring(2, 3);
			String b = val.substring(3);
			val = "#" + r + r + g + g + b + b;
		}

		return val;
	}

	/**
	 * Fixed name for this request.
	 */
	public String getRequestName() {
		return "GetSkinTask";
	}
}
