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
		// "/Date(1374853573752+0100)/". The passed buffer and position are not used.
		return new StringBuffer("/Date(" + ms + "+0100)/");
	}

	@Override
	public Date parse(String source, ParsePosition pos) {
		String data = StringUtils.substringBetween(source, "(", ")");
		// Splitting on either sign leaves the milliseconds in the first part. The offset after the
		// sign is dropped when parsing.
		String[] timezoneSplit = data.split("[+-]");

		pos.setIndex(source.length() - 1);
		if (org.apache.commons.lang3.math.NumberUtils.isDigits(timezoneSplit[0])) {

			return new Date(Long.parseLong(timezoneSplit[0]));

		}
		return null;
	}

}
