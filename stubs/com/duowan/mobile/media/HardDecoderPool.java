// Stand-in for a class of the maker's media engine (com.duowan.mobile), which no registry serves;
// the engine's libraries are not on this host. Only what MediaVideoImp calls.
package com.duowan.mobile.media;

/** The engine's pool of hardware video decoders. */
public final class HardDecoderPool {
    private HardDecoderPool() {
    }

    public static void Release() {
    }
}
