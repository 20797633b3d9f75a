/*
 * Queued last by deInit; setting the flag shows that all work posted before it has run.
 */
package com.media.callback;

final class TerminateFlagTask implements Runnable {
    private MediaVideoImp outer;

    TerminateFlagTask(MediaVideoImp mediaImp)
    {
        this.outer = mediaImp;
    }

    @Override
    public void run()
    {
        outer.setTerminateFlag(true);
    }
}
