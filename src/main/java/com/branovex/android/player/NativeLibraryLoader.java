/*
 * Loads a process-wide ordered list of native libraries once, with the default entry first, then
 * runs the post-load actions. registerLibrary appends names without duplicates. Once loading has
 * succeeded, or while enabled is false, loadLibraries does nothing.
 */
package com.branovex.android.player;

import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeLibraryLoader {
    private static final String TAG = "m";

    private static final List<String> defaultLibraries = Collections.singletonList("gnustl_shared");
    private static final List<String> libraries = new ArrayList<String>(defaultLibraries);
    private static final List<PostLoadAction> postLoadActions = new ArrayList<PostLoadAction>();

    private static boolean loaded = false;

    public static boolean enabled = true;

    /**
     * Will be called as soon as the native libraries are successfully loaded.
     */
    public interface PostLoadAction {
        void run();
    }

    public static void registerLibrary(String library) {
        Logger.debug(TAG, "Registering library:" + library);
        // A name registered after loading is still appended but never loaded, because
        // loadLibraries returns early once loaded is set; only a warning is logged.
        if (loaded && !libraries.contains(library)) {
            Logger.warn(TAG, "Libraries are already loaded, unable to add " + library);
        }
        if (!libraries.contains(library)) {
            libraries.add(library);
        }
    }

    public static void loadLibraries() {
        if (loaded || !enabled) {
            return;
        }

        // If a System.loadLibrary call throws, loaded stays false and no post-load action runs, so
        // a later call starts again from the first library.
        final List<String> loadLibs = new ArrayList<String>(libraries);

        for (String library : loadLibs) {
            Logger.debug(TAG, "Loading library: " + library);
            System.loadLibrary(library);
        }
        // loaded is set before the actions run, so an action that calls loadLibraries returns at
        // once.
        loaded = true;

        for (PostLoadAction postLoadAction : postLoadActions) {
            Logger.debug(TAG, "Executing post load action: " + postLoadAction);
            postLoadAction.run();
        }
    }
}
