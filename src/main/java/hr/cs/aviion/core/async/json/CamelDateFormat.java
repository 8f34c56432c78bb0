package hr.cs.aviion.core.async.json;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Format for this kind of date. /Date(1374853573752+0100)/
 */
public class CamelDateFormat extends DateFormat {

	private static final long serialVersionUID = -2802317799055078191L;

	@Override
	public Object clone() {
		// The class holds no state of its own, so a fresh instance stands in for a copy.
		return new CamelDateFormat();
	}

	@Override
	public StringBuffer format(Date date, StringBuffer sbuf, FieldPosition pos) {
		long ms = date.getTime();
		// The offset is always written as +0100 whatever the date's zone, e.g. 1374853573752 gives
		// "/Date(1374853573752+0100)/". The passed position is not used.
		return sbuf.append("/Date(" + ms + "+0100)/");
	}

	@Override
	public Date parse(String source, ParsePosition pos) {
		String data = StringUtils.substringBetween(source, "(", ")");
		if (data == null) {
			return null;
		}
		// Splitting on a sign that follows a digit leaves the milliseconds, with any leading minus,
		// in the first part. The offset after the sign is dropped when parsing.
		String[] timezoneSplit = data.split("(?<=\\d)[+-]");

		if (org.apache.commons.lang3.math.NumberUtils.isDigits(StringUtils.removeStart(timezoneSplit[0], "-"))) {

			pos.setIndex(source.length() - 1);
			return new Date(Long.parseLong(timezoneSplit[0]));

		}
		return null;
	}

}
