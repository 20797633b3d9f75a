// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile;

/** Loads one of the engine's native libraries. */
public final class LoadLibraryHelper {
    private LoadLibraryHelper() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
