// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp reads.
package com.duowan.mobile;

import android.content.Context;

/** The engine's hold on the application's context. */
public final class YYApp {
    public static Context gContext;

    private YYApp() {
    }
}
