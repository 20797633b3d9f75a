// Stands in for the maker's base library (com.edu.base.base, not served by any registry): a network
// check by TCP connections to the given addresses.
package com.edu.base.base.networkUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NetworkChecker {
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private volatile boolean cancel;

    public void setCancle(boolean cancel) {
        this.cancel = cancel;
    }

    /** Emits the address that connects fastest; an error when none connects. */
    public Observable<IpAndPort> getBestIp(final List<IpAndPort> ips) {
        return Observable.create(new Observable.OnSubscribe<IpAndPort>() {
            @Override
            public void call(Subscriber<? super IpAndPort> subscriber) {
                IpAndPort best = null;
                long bestMs = Long.MAX_VALUE;
                for (IpAndPort ip : ips) {
                    long ms = connectMillis(ip.ip, ip.port, CONNECT_TIMEOUT_MS);
                    if (ms >= 0 && ms < bestMs) {
                        best = ip;
                        bestMs = ms;
                    }
                }
                if (best == null) {
                    subscriber.onError(new java.io.IOException("no test address answers"));
                } else {
                    subscriber.onNext(best);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Probes ip:port count times, interval ms apart, each within timeout ms (size, the probe's
     * packet size, is not used by TCP probes); emits the progress after each probe, then the result.
     */
    public Observable<NetResult> sendSearchGateWay(int size, final String ip, final int port, final int timeout,
                                                   final int interval, final int count) {
        return Observable.create(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {
                int answered = 0;
                for (int i = 1; i <= count && !cancel; i++) {
                    if (connectMillis(ip, port, timeout) >= 0) {
                        answered++;
                    }
                    subscriber.onNext(new NetResult(0, 20 + 80 * i / count));
                    if (i < count) {
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (!cancel) {
                    subscriber.onNext(new NetResult(answered == count ? 2 : answered > 0 ? 1 : 3, 100));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static long connectMillis(String ip, int port, int timeout) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), timeout);
            return (System.nanoTime() - start) / 1000000;
        } catch (Exception e) {
            return -1;
        }
    }
}
