// Stands in for the maker's base library (com.edu.base.base, not served by any registry): one step
// of a network check. result 0: still running, progress in percent; 2: every probe answered;
// 1: some did; 3: none did.
package com.edu.base.base.networkUtils;

public class NetResult {
    public final int result;
    public final int progress;

    NetResult(int result, int progress) {
        this.result = result;
        this.progress = progress;
    }
}
