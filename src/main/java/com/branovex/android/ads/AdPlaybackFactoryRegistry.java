package com.branovex.android.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of {@link AdPlaybackFactory} instances.
 *
 * @exclude
 */
public class AdPlaybackFactoryRegistry {

    /**
     * Static and unsynchronized, so calls to register from several threads at once are not
     * guarded.
     */
    private static List<AdPlaybackFactory> factories = new ArrayList<AdPlaybackFactory>();

    /**
     * Registers a new factory unless it is already registered.
     *
     * @param factory the new factory
     */
    public static void register(AdPlaybackFactory factory) {
        // Duplicates are found with equals, so a factory equal to one already registered is
        // ignored.
        if (!factories.contains(factory)) {
            factories.add(factory);
        }
    }

    /**
     * Returns all registered factories.
     *
     * @return the unmodifiable list of factories
     */
    public static List<AdPlaybackFactory> getFactories() {
        // The view is read-only but live: factories registered later appear in it.
        return Collections.unmodifiableList(factories);
    }

}
