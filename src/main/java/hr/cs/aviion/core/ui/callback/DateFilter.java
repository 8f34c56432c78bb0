/*
 * Predicate that answers whether a given Joda DateTime counts as available.
 */
package hr.cs.aviion.core.ui.callback;

import org.joda.time.DateTime;

public interface DateFilter {
    boolean isDateAvailable(DateTime dateTime);
}
