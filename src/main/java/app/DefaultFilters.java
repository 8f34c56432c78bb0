/*
 * Exposes EraFilter.ALL as the shared default era filter constant.
 */
package app;

import hr.cs.aviion.filter.EraFilter;

public final class DefaultFilters {

    public static final EraFilter defaultFilter = EraFilter.ALL;

}
