/*
 * Keeps the registry of lookup servers grouped by ISP, ranks each ISP's servers by measured RTT
 * and picks address lists for queries. Under lock it holds three views. infoByAddr maps an address
 * to its HttpSrvInfo, addrsByIsp holds per-ISP address lists used by pickRandomSrvs, and
 * infosByIsp holds per-ISP info lists, kept sorted by score, used by pickSrvsByIsp. updateScore
 * feeds an RTT sample into the server's estimator for a network and periodically re-sorts that
 * ISP's list. saveInfo writes every server's scores to the cache. The constructor enables the
 * built-in server sets, and setEnabled adds or removes them.
 */
package com.privonix.smartdns.http;

import com.privonix.smartdns.SmartDnsConstants.DnsInfo;
import com.privonix.smartdns.SmartDnsConstants.Timestamp2;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.buffer.PacketBuffer;
import com.privonix.smartdns.timing.RttEstimator;
import com.privonix.smartdns.timing.ScoreStat;
import com.privonix.platform.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class HttpSrvManager {

    private static String[] DEFAULT_SRV_A = new String[] {"", "", "", ""};
    private static String[] DEFAULT_SRV_B = new String[] {"", "", "", ""};
    private static String[] DEFAULT_SRV_C = new String[] {"", ""};
    private static String[] DEFAULT_SRV_D = new String[] {"", ""};

    public HttpSrvSelectPolicy selectPolicy = null;
    public SmartDnsImpl owner = null;

    /**
     * Makes setEnabled idempotent: only an actual change between on and off adds or removes the
     * built-in servers.
     */
    private AtomicBoolean started = null;
    private HashMap<String, HttpSrvInfo> infoByAddr = new HashMap<String, HttpSrvInfo>();
    private HashMap<String, ArrayList<String>> addrsByIsp = new HashMap<String, ArrayList<String>>();
    private HashMap<String, ArrayList<HttpSrvInfo>> infosByIsp = null;
    private ConcurrentHashMap<String, byte[]> savedInfos = null;
    /**
     * Per-ISP update counters that throttle re-sorting in updateScore; a counter is created with
     * the ISP's first server and dropped when its address list empties.
     */
    private ConcurrentHashMap<String, AtomicLong> counters = null;
    /**
     * Guards the three HashMaps and the creation or removal of per-ISP lists. Take it before any
     * per-ISP list monitor, as addSrvs and removeSrvs do.
     */
    private Object lock = null;

    public HttpSrvManager(SmartDnsImpl owner) {
        this.owner = owner;
        started = new AtomicBoolean(false);
        infosByIsp = new HashMap<String, ArrayList<HttpSrvInfo>>();
        selectPolicy = new HttpSrvSelectPolicy(this);
        savedInfos = new ConcurrentHashMap<String, byte[]>();
        counters = new ConcurrentHashMap<String, AtomicLong>();
        lock = new Object();

        // 默认启用
        setEnabled(true);
    }

    public final void setEnabled(boolean enabled) {
        if (enabled == true) {
            if (started.getAndSet(true) == true) {
                return;
            }

            // 添加默认服务器
            ArrayList<String> addrs = new ArrayList<String>();
            addrs.addAll(Arrays.asList(DEFAULT_SRV_D));
            // addSrvs skips an address already registered under any ISP, so each address belongs
            // to the first ISP it was added with.
            addSrvs(addrs, "");

            addrs.clear();
            addrs.addAll(Arrays.asList(DEFAULT_SRV_A));
            addSrvs(addrs, "");

            addrs.clear();
            addrs.addAll(Arrays.asList(DEFAULT_SRV_B));
            addSrvs(addrs, "ISP_LianTong");

            addrs.clear();
            addrs.addAll(Arrays.asList(DEFAULT_SRV_C));
            addSrvs(addrs, "");

        } else {
            if (started.getAndSet(false) == false) {
                return;
            }

            // 移除默认服务器
            ArrayList<String> addrs = new ArrayList<String>();
            // Removal names each built-in entry by index, so these indexes must stay within the
            // arrays' lengths.
            addrs.add(DEFAULT_SRV_D[0]);
            addrs.add(DEFAULT_SRV_D[1]);
            addrs.add(DEFAULT_SRV_A[0]);
            addrs.add(DEFAULT_SRV_A[1]);
            addrs.add(DEFAULT_SRV_A[2]);
            addrs.add(DEFAULT_SRV_A[3]);
            addrs.add(DEFAULT_SRV_B[0]);
            addrs.add(DEFAULT_SRV_B[1]);
            addrs.add(DEFAULT_SRV_B[2]);
            addrs.add(DEFAULT_SRV_B[3]);
            addrs.add(DEFAULT_SRV_C[0]);
            addrs.add(DEFAULT_SRV_C[1]);
            removeSrvs(addrs);
        }
    }

    /*
     * 更新分数
     */
    public final void updateScore(DnsInfo networkInfo, String srvAddr, long rtt) {
        HttpSrvInfo info = null;
        synchronized (lock) {
            info = infoByAddr.get(srvAddr);
        }

        if (info == null) {
            return;
        }

        Timestamp2 timestamp = new Timestamp2(rtt);
        ScoreStat score = null;
        synchronized (info) {
            score = info.scores.get(networkInfo);
            if (score == null) {
                score = new RttEstimator();
                info.scores.put(networkInfo, score);
            }
        }
        score.update(timestamp);

        AtomicLong count = counters.get(info.isp);
        if (count != null) {
            long updateCount = count.getAndAdd(1);
            // Re-sorting happens on the first ten updates for an ISP and then on every fifth:
            // counts 0 to 10 sort, 11 to 14 do not, and 15 does.
            if (updateCount < 10 || updateCount % 5 == 0) {
                ArrayList<HttpSrvInfo> infos = null;
                synchronized (lock) {
                    infos = infosByIsp.get(info.isp);
                }
                if (infos != null) {
                    synchronized (infos) {
                        // Sorting holds the list's monitor, so pickSrvsByIsp never reads a
                        // half-sorted list. The order is ascending score for the current network,
                        // best first.
                        Collections.sort(infos, new ScoreComparator(this));
                    }
                }
            }
        }
    }

    /*
     * 保存当前评分
     */
    public final void saveInfo() {
        synchronized (lock) {
            try {
                Set<Entry<String, HttpSrvInfo>> entries = infoByAddr.entrySet();

                PacketBuffer buf = new PacketBuffer(true);
                // Layout: the server count, then for each server its address bytes and its
                // serialized scores. Any exception leaves the cache unwritten.
                buf.writeInt(infoByAddr.size());

                for (Entry<String, HttpSrvInfo> e : entries) {
                    buf.writeBytes(e.getKey().getBytes());
                    buf.writeBytes(e.getValue().serialize());
                }

                Common.cacheData("", buf.toBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addSrvs(ArrayList<String> addrs, String isp) {
        if (addrs.size() == 0) {
            return;
        }

        synchronized (lock) {
            // Both per-ISP lists are created on demand here, so an ISP gets empty lists even if
            // every given address is already known.
            ArrayList<String> addrsList = getAddrsOf(isp);
            ArrayList<HttpSrvInfo> infosList = getInfosOf(isp);

            synchronized (infosList) {
                for (String addr : addrs) {
                    if (!infoByAddr.containsKey(addr)) {
                        HttpSrvInfo info = new HttpSrvInfo(isp, addr);
                        infoByAddr.put(addr, info);
                        infosList.add(info);
                        addrsList.add(addr);
                        // Scores held in savedInfos under this address are restored when the
                        // server is first registered.
                        byte[] stored = savedInfos.get(addr);
                        if (stored != null) {
                            info.restore(stored);
                        }
                    }
                }
            }

            // The address list is reshuffled on every add.
            Collections.shuffle(addrsList);
            if (!counters.containsKey(isp)) {
                counters.put(isp, new AtomicLong(0));
            }
        }
    }

    private void removeSrvs(ArrayList<String> addrs) {
        if (addrs.size() == 0) {
            return;
        }

        synchronized (lock) {
            for (String addr : addrs) {
                HttpSrvInfo info = infoByAddr.get(addr);
                if (info == null) {
                    continue;
                }

                // Lists are looked up by the server's own ISP. That ISP's address list and counter
                // are dropped when the address list empties, and its info list is dropped when it
                // empties.
                ArrayList<String> addrsList = getAddrsOf(info.isp);
                if (addrsList != null) {
                    addrsList.remove(addr);
                    if (addrsList.size() == 0) {
                        addrsByIsp.remove(info.isp);
                        counters.remove(info.isp);
                    }
                }

                ArrayList<HttpSrvInfo> infosList = getInfosOf(info.isp);
                synchronized (infosList) {
                    if (infosList != null) {
                        infosList.remove(info);
                        if (infosList.size() == 0) {
                            infosByIsp.remove(info.isp);
                        }
                    }
                }

                infoByAddr.remove(addr);
            }
        }
    }

    /**
     * The caller must hold lock, since addrsByIsp is a plain HashMap.
     */
    private ArrayList<String> getAddrsOf(String isp) {
        ArrayList<String> addrs = addrsByIsp.get(isp);
        if (addrs == null) {
            addrs = new ArrayList<String>();
            addrsByIsp.put(isp, addrs);
        }
        return addrs;
    }

    private ArrayList<HttpSrvInfo> getInfosOf(String isp) {
        ArrayList<HttpSrvInfo> infos = infosByIsp.get(isp);
        if (infos == null) {
            infos = new ArrayList<HttpSrvInfo>();
            infosByIsp.put(isp, infos);
        }
        return infos;
    }

    /*
     * 获取随机服务列表
     */
    public final ArrayList<String> pickRandomSrvs(int count) {
        // Takes up to three random addresses per ISP from copies of the lists, then shuffles the
        // combined list. For example, ISPs with four and two addresses give five addresses.
        // Returns null when no ISP has any address.
        ArrayList<String> srvs = new ArrayList<String>();

        synchronized (lock) {
            Set<Entry<String, ArrayList<String>>> entries = addrsByIsp.entrySet();
            for (Entry<String, ArrayList<String>> e : entries) {
                List<String> addrs = new ArrayList<String>(e.getValue());
                Collections.shuffle(addrs);
                srvs.addAll(addrs.size() > 3 ? addrs.subList(0, 3) : addrs);
            }
        }

        if (srvs.size() == 0) {
            srvs = null;
        } else {
            Collections.shuffle(srvs);
        }

        return srvs;
    }

    /*
     * 按ISP选择
     */
    public final ArrayList<String> pickSrvsByIsp(int count, int minCount, String isp) {
        // Returns null for a non-positive count, the ISP_UNKNWON label or an ISP with no list.
        if (count <= 0 || isp.equals("ISP_UNKNWON")) {
            return null;
        }

        ArrayList<HttpSrvInfo> infos = null;
        synchronized (lock) {
            infos = infosByIsp.get(isp);
        }

        if (infos == null) {
            return null;
        }

        synchronized (infos) {
            ArrayList<String> addrs = new ArrayList<String>();
            ArrayList<String> candidates = new ArrayList<String>();
            int i = 0;
            // The list is kept sorted by score, so its first entry, the best-scoring server, is
            // always taken.
            for (HttpSrvInfo info : infos) {
                if (i++ <= 0) {
                    addrs.add(info.httpAddr);
                } else {
                    candidates.add(info.httpAddr);
                }
            }

            // Then count-1 more are drawn at random from the rest. For example, sorted [a, b, c,
            // d] with count 3 gives a plus two of b, c, d in random order, while count 1 gives
            // only a.
            int remains = count - 1;
            remains = remains > candidates.size() ? candidates.size() : remains;
            if (remains > 0) {
                Collections.shuffle(candidates);
                i = 0;
                for (String addr : candidates) {
                    if (i++ >= remains) {
                        break;
                    }
                    addrs.add(addr);
                }
            }

            // An existing but empty list gives an empty result, not null.
            return addrs;
        }
    }

    public static final class ScoreComparator implements java.util.Comparator {
        private HttpSrvManager manager;

        public ScoreComparator(HttpSrvManager manager) {
            this.manager = manager;
        }

        @Override
        public final int compare(Object o1, Object o2) {
            HttpSrvInfo i1 = (HttpSrvInfo) o1;
            HttpSrvInfo i2 = (HttpSrvInfo) o2;

            // Each comparison reads the current network info, so the ranking follows network
            // changes at the next sort.
            DnsInfo networkInfo = manager.owner.getCurrentNetworkInfo();
            // Ascending by score: 120 against 300 gives -180, which puts the 120 server first.
            return (int) (i1.getScore(networkInfo) - i2.getScore(networkInfo));
        }
    }
}
