/*
 * Maps the Rotten Tomatoes rating labels to the drawable resource ids of their icons.
 */
package hr.cs.aviion.core.model;

import hr.cs.aviion.resources.DrawableIds;

public enum RottenTomatoesRatings {
    ROTTEN("Rotten", DrawableIds.ic_tomato_rotten),
    FRESH("Fresh", DrawableIds.ic_tomato_fresh),
    CERTIFIED_FRESH("Certified Fresh", DrawableIds.ic_tomato_certified),
    UPRIGHT("Upright", DrawableIds.ic_tomato_upright),
    SPILLED("Spilled", DrawableIds.ic_tomato_spilled);

    /**
     * Display label compared in getIconByName; Enum.name() still returns the constant identifier,
     * such as CERTIFIED_FRESH.
     */
    private final String name;
    private int icon;

    private RottenTomatoesRatings(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    /**
     * Compares the input against each constant's label, ignoring case, so "fresh" and "FRESH" both
     * give FRESH's icon. Null or an unknown label, including "certified_fresh" without the space,
     * returns 0, which callers must treat as having no icon.
     */
    public static int getIconByName(String criticRating) {
        if (ROTTEN.name.equalsIgnoreCase(criticRating)) {
            return ROTTEN.icon;
        } else if (FRESH.name.equalsIgnoreCase(criticRating)) {
            return FRESH.icon;
        } else if (CERTIFIED_FRESH.name.equalsIgnoreCase(criticRating)) {
            return CERTIFIED_FRESH.icon;
        } else if (UPRIGHT.name.equalsIgnoreCase(criticRating)) {
            return UPRIGHT.icon;
        } else if (SPILLED.name.equalsIgnoreCase(criticRating)) {
            return SPILLED.icon;
        }
        return 0;
    }
}
