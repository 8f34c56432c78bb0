/*
 * Reads and writes dates in the text form "/Date(<milliseconds>)/" as a DateFormat subclass.
 * format writes the epoch milliseconds with no offset. parse reads the number between the
 * parentheses, first splitting off any +hhmm or -hhmm suffix with splitOnDelimiter. The suffix
 * does not change the resulting Date. The class has no fields, so clone just makes a new instance.
 */
package hr.cs.aviion.core.async;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsDateFormat extends DateFormat {

    private static final long serialVersionUID = -2802317799055078191L;

    /**
     * Splits s at each occurrence of delimiter and keeps empty fields: "a+b+" with "+" gives "a",
     * "b" and "". Text with no match gives a one-element list.
     */
    public static List<String> splitOnDelimiter(String s, String delimiter) {
        List<String> fields = new ArrayList<String>();
        int pos;

        while ((pos = s.indexOf(delimiter)) != -1) {
            fields.add(s.substring(0, pos));
            s = s.substring(pos + delimiter.length());
        }

        fields.add(s);

        return fields;
    }

    @Override
    public Object clone() {
        return new MsDateFormat();
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        long utcMillis = date.getTime();
        return toAppendTo.append("/Date(" + utcMillis + ")/");
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        String milliseconds = source.substring(source.indexOf("(") + 1, source.indexOf(")")); // Between parenthesis
        String timeZone = "";

        if (milliseconds.contains("+")) {
            List<String> split = splitOnDelimiter(milliseconds, "+");
            milliseconds = split.get(0); // Milliseconds since UTC epoch in a time zone
            timeZone = split.get(1); // such as "0000" or "0100"
        }
        else if (milliseconds.lastIndexOf("-") > 0) {
            List<String> split = splitOnDelimiter(milliseconds, "-");
            milliseconds = split.get(0); // Milliseconds since UTC epoch in a time zone
            timeZone = split.get(1); // such as "0000" or "0100"
        }

        Date asDate = new Date(Long.parseLong(milliseconds));
        // A nonzero index tells DateFormat.parse(String) that parsing succeeded.
        pos.setIndex(source.length() - 1);
        return asDate;
    }

}
