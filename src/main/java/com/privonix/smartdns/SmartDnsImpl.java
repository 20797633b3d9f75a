/*
 * Resolves host names through a lazily created singleton. getByName answers IP literals directly,
 * then tries the local cache. Otherwise it queries server lists from HttpSrvManager's selectPolicy
 * through DnsRequestManager, blocks on a per-host monitor until notified or timed out, rereads the
 * cache and finally tries DnsFallbackResolver. The constructor builds its helpers in a fixed
 * order, prepares server links on the pool and starts a periodic timer. Network state lives in
 * atomics, and release tears an instance down once and clears the singleton.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Log;

import com.privonix.platform.PlatformManager;
import com.privonix.smartdns.cache.DnsRecord;
import com.privonix.smartdns.cache.LocalDnsCache;
import com.privonix.smartdns.dns.DnsCacheCleaner;
import com.privonix.smartdns.dns.DnsRequestManager;
import com.privonix.smartdns.http.HttpSrvManager;
import com.privonix.smartdns.monitor.NetMonitor;
import com.privonix.smartdns.net.NetMgr;
import com.yy.android.tutor.biz.message.DensityUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class SmartDnsImpl {

	private static SmartDnsImpl instance = null;
	private static Object instanceLock = new Object();

	private NetMonitor netMonitor = null;

	private HttpSrvManager srvAddrProvider = null;

	private LocalDnsCache localCache = null;

	private DnsRequestManager requestManager = null;

	private DnsStats requestQueue = null;

	/** 定时执行的任务 */
	private Timer timer = null;
	private TimerTask periodicTask = null;

	/** android环境 */
	private AtomicReference<Context> context = new AtomicReference<Context>(null);
	
	/** 当前网络环境 */
	private AtomicReference<SmartDnsConstants.DnsInfo> currentNetInfo = new AtomicReference<SmartDnsConstants.DnsInfo>();

	/** 关联sdk请求的线程对象 */
	private ConcurrentMap<String, Integer> waiters = null;

	/** 异步任务执行 */
	private DnsThreadPool taskExecutor = null;

	/** 判断smartdns是否已经释放 */
	private AtomicBoolean released = null;

	/** 为请求分配一个编号　*/
	private AtomicInteger requestCounter = null;

	/** 当前网络对应的运营商信息 */
	private AtomicReference<String> ispName = null;

	/** 记录最近设置的网络名 */
	private AtomicReference<String> lastNetworkName = null;

	/** 兜底解析 */
	private DnsFallbackResolver dnsFallback = null;
	
	/**
	 * Both the class lock and instanceLock are held during creation, and a call after release
	 * builds a fresh instance.
	 */
	public static synchronized SmartDnsImpl getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new SmartDnsImpl();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The released flag makes teardown run once per instance, in this order: pool shutdown,
	 * monitor unregistering, saving server info, stopping the request manager, NetMgr teardown and
	 * cancelling the timer. The singleton is cleared even when the instance was already released.
	 */
	public static synchronized void release() {
		final SmartDnsImpl to_release = SmartDnsImpl.instance;
		if (to_release != null) {
			Log.i(SmartDnsConstants.LOG_TAG, "SmartDnsImpl release begin");
			
			// 禁止此实例在释放后再次被调用
			if (to_release.released.get() == false) {
				to_release.released.set(true);

				to_release.taskExecutor.shutdown(50L);
				to_release.netMonitor.unregister(to_release.context.get());
				to_release.srvAddrProvider.saveInfo();
				to_release.requestManager.stop();
				
				NetMgr.teardown();
				
				to_release.timer.cancel();
			}

			SmartDnsImpl.instance = null;
			Log.i(SmartDnsConstants.LOG_TAG, "SmartDnsImpl release end");
		}
	}
	
	/**
	 * currentNetInfo and the context are set before any helper receives this, and the request
	 * manager is started before the step 4 task uses its nameQueryScheduler.
	 */
	private SmartDnsImpl() {
		
		final SmartDnsImpl self = this;
		Log.i(SmartDnsConstants.LOG_TAG, "SmartDnsImpl created, version:2.0.23");
		
		// A placeholder so that getCurrentNetworkInfo has a value before the first
		// updateNetworkInfo.
		currentNetInfo.set(new SmartDnsConstants.DnsInfo());
		// The SDK's context (SdkFacade.init hands it to PlatformManager), read by the network
		// checks and the network monitor below.
		context.set(PlatformManager.getContext());
		
		NetMgr.setup();
		
		//
		// #step1 初始化基本类
		//
		timer = new Timer();
		waiters = new ConcurrentHashMap<String, Integer>();
		taskExecutor = new DnsThreadPool(5, 140);
		released = new AtomicBoolean(false);
		// Ids start at 1 and grow by one for each getByName call that is neither made after
		// release nor for an IP literal.
		requestCounter = new AtomicInteger(1);
		ispName = new AtomicReference<String>("ISP_UNKNWON");
		lastNetworkName = new AtomicReference<String>("ISP_UNKNWON");
		dnsFallback = new DnsFallbackResolver();

				
		//
		// #step2 初始化辅助类
		//
		DnsCacheCleaner.initialize(this);
		requestQueue = new DnsStats(this);  
		// Requests are still recorded here, but reportEnabled is off for this instance.
		requestQueue.reportEnabled = false;
		requestManager = new DnsRequestManager(this);
		requestManager.start();

		//
		// #step3 使用外部相关类
		//
		netMonitor = new NetMonitor(this);
		srvAddrProvider = new HttpSrvManager(this);
		localCache = new LocalDnsCache(this);
		

		//
		// #step4 初始化服务器列表
		//
		taskExecutor.execute(new Runnable() { 
			@Override
			public void run() {
				DnsRequestManager requestManager = self.requestManager;
				ArrayList<String> srvs = self.srvAddrProvider.pickRandomSrvs(3);
				Log.i(SmartDnsConstants.LOG_TAG, "initYYHttpSrv, srvAddrs.size=" + srvs.size());
				requestManager.nameQueryScheduler.prepareLinks(srvs);
			}
		});

		
		//
		// #step5 定时执行的任务
		//
		periodicTask = new TimerTask() {
			@Override
			public void run() {
				DnsRequestManager requestManager = self.requestManager;
				requestManager.nameQueryScheduler.checkTimeouts();
				requestManager.ispResolver.clearExpired();
				self.requestQueue.flush();
			}
		};
		// Runs first after 5 s and then every 10 s on the Timer's own thread, concurrently with
		// queries.
		timer.schedule(periodicTask, 5000, 10000);
	}
	
	public final Context getContext() {
		return context.get();
	}

	public final void refreshNetwork(boolean enabled) {
		if (this.released.get()) {
			return;
		}
		this.srvAddrProvider.setEnabled(enabled);
	}

	/**
	 * ispName is always updated, but currentNetInfo is replaced only when the mapped ISP differs,
	 * and then by a copy that keeps the old name and netType. Readers that hold the old object
	 * keep seeing its old values.
	 */
	public final void setCurrentNetworkInfo(String networkName) {
		this.lastNetworkName.set(networkName);

		String isp = DensityUtils.getIspByName(networkName);
		ispName.set(isp);

		// update information to current network
		final SmartDnsConstants.DnsInfo oldHpInfo = this.getCurrentNetworkInfo();
		if (!oldHpInfo.isp.equals(isp)) {
			final SmartDnsConstants.DnsInfo newHpInfo = new SmartDnsConstants.DnsInfo(oldHpInfo.name, oldHpInfo.netType, oldHpInfo.isp);
			newHpInfo.isp = new String(isp);
			this.currentNetInfo.set(newHpInfo);
			Log.i(SmartDnsConstants.LOG_TAG, "setCurentNetworkInfo, hpInfo=" + newHpInfo.toString());
		}
	}

	/**
	 * Replaces the whole network info with a fresh reading, and reloads the local cache only after
	 * the new info is published.
	 */
	public final void updateNetworkInfo() {
		final SmartDnsConstants.DnsInfo currentNetInfo = DensityUtils.getNetworkInfo(context.get());
		this.currentNetInfo.set(currentNetInfo);
		localCache.reload();
	}
	
	/**
	 * Callers for the same host share the Integer first stored in waiters and wait on it. A
	 * timeout is scheduled, then the list for the given ISP is queried, and the list excluding it
	 * is tried if that returns 0 or less. Returns -3 when that second query is negative, 0 once
	 * the wait ends by notify or timeout, and -4 if interrupted.
	 */
	private int queryIspAware(String hostname, String ispName, int requestId, long time_out) {
		int ret;
		waiters.putIfAbsent(hostname, requestId);
		Integer waiter = waiters.get(hostname);
		synchronized (waiter) {
			requestManager.scheduleTimeout(hostname, requestId, waiter, time_out);
			ArrayList<String> urls = srvAddrProvider.selectPolicy.makeSrvListByIsp(ispName, 3);
			ret = requestManager.queryHosts(urls, hostname, requestId, waiter, 3);
			if (ret <= 0) {
				ArrayList<String> urls_exclu = srvAddrProvider.selectPolicy.makeSrvListExcluIsp(ispName, 2);
				ret = requestManager.queryHosts(urls_exclu, hostname, requestId, waiter, 7);
				if (ret < 0) {
					return -3;
				}
			}
			try {
				// wait releases the monitor, so the answering side can synchronize on the same
				// waiter to notify it.
				waiter.wait(time_out);
				return 0;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return -4;
		}
	}

	/**
	 * Like queryIspAware, but a list excluding the ISP is always built. A first result of 0 or
	 * less queries that list at once, and only -1 from it returns -3. A positive result other than
	 * 1 hands the list to scheduleHosts. Returns 0 after the wait, or -4 on interruption or any
	 * other exception.
	 */
	private int queryExclMobileIsp(String hostname, int requestId, String ispName, long time_out_per_step) {
		Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.queryExclMobileIsp begin");
		int ret;
		waiters.putIfAbsent(hostname, requestId);
		Integer waiter = waiters.get(hostname);
		
		synchronized (waiter) {
			Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.queryExclMobileIsp get waiter!!!");
			requestManager.scheduleTimeout(hostname, requestId, waiter, time_out_per_step);
			Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.makeSrvListByIsp begin");
			ArrayList<String> urls = srvAddrProvider.selectPolicy.makeSrvListByIsp(ispName, 3);
			Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.makeSrvListByIsp end");
			ret = requestManager.queryHosts(urls, hostname, requestId, waiter, 2);
			
			Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.makeSrvListExcluIsp begin");
			ArrayList<String> urls_exclu = srvAddrProvider.selectPolicy.makeSrvListExcluIsp(ispName, 3);
			
			Log.i(SmartDnsConstants.LOG_TAG, "smartdnsimp.makeSrvListExcluIsp end");
			if (ret <= 0) {
				ret = requestManager.queryHosts(urls_exclu, hostname, requestId, waiter, 7);
				if (ret == -1) {
					return -3;
				}
			}
			else if (ret != 1) {
				requestManager.scheduleHosts(urls_exclu, hostname, requestId, waiter);
			}
			try {
				waiter.wait(time_out_per_step);
				return 0;
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(SmartDnsConstants.LOG_TAG, "exception:" + e.toString());
			}
			return -4;
		}
	}

	/**
	 * Status codes are -1 after release, -2 when the network type is 0, -5 when nothing answered
	 * in time, or -3 and -4 passed up from the query helpers. The whole timeout goes to one query
	 * step. When hasFlag(family, 1) holds, the cached entry is invalidated and the cache lookup is
	 * skipped.
	 */
	public final SmartDnsResult getByName(final String hostname, long timeout, int family) {
		final SmartDnsImpl self = this;
		final long start_time = System.currentTimeMillis();
		final long time_out_per_step = timeout;

		final SmartDnsResult answer = DensityUtils.newResult(false, null, "unknow", 0);
		if (self.released.get()) {
			DensityUtils.setStatus(answer, false, -1);
		} else if (DensityUtils.isIpAddress(hostname)) {
			DensityUtils.setStatus(answer, true, 0);
			answer.addresses = new ArrayList<String>();
			answer.addresses.add(hostname);
			answer.source = "host_is_ip";
		} else {
			if (DensityUtils.hasFlag(family, 1)) {
				self.localCache.invalidate(hostname);
			}
			
			long first_answer_ip_time = 0;
			long response_time = 0;
			final int request_id = self.requestCounter.getAndAdd(1);
			
			// fetch cache and make decision.
			ArrayList<DnsRecord> records_cache;
			// A cache hit answers at once with marker 1, and the request record is inserted on the
			// pool so the caller is not delayed.
			if (!DensityUtils.hasFlag(family, 1)
					&& (records_cache = self.localCache.getStore().lookup(hostname)) != null) {
				// 本地缓存获取到的数据
				DensityUtils.setResult(answer, true, 0, DensityUtils.toAddressList(records_cache), 1);
				self.requestQueue.updateRequest(request_id, "res_success", "res_local_cache", null, 0, 0);
				self.taskExecutor.execute(new Runnable() {
					@Override
					public final void run() {
						self.getRequestQueue().insertRequest(request_id, (int) time_out_per_step, hostname, self.currentNetInfo.get().netType);
						Log.i(SmartDnsConstants.LOG_TAG, "getByName smartdnsImp insertRequest end");
					}
				});
			} else {
				// The fallback lookup starts before the network query, so its addresses may be
				// ready if the cache is still empty afterwards.
				self.dnsFallback.request(hostname);
				self.requestQueue.insertRequest(request_id, (int) time_out_per_step, hostname, self.currentNetInfo.get().netType);
				Log.i(SmartDnsConstants.LOG_TAG, "getByName smartdnsImp insertRequest end");
				
				// The network type is read fresh from the context, not from currentNetInfo.
				final int network_type = DensityUtils.getNetworkInfo(self.context.get()).netType;
				if (network_type == 0) {
					DensityUtils.setStatus(answer, false, -2);
					final long end_time = System.currentTimeMillis();
					final long cost_time = end_time - start_time;
					Log.i(SmartDnsConstants.LOG_TAG, "getByName end,"
									+ " host=" + hostname 
									+ " cost=" + cost_time 
									+ " " + DensityUtils.describe(answer));
					return answer;
				}
				
				String curIspName = self.ispName.get();
				int next_result;
				// For types other than 1 and 2 the client ISP is looked up. If it is unknown, or
				// for types 1 and 2, queryExclMobileIsp runs with the stored ispName; otherwise
				// queryIspAware runs with the client ISP.
				if (network_type != 2 && network_type != 1) {
					Log.i(SmartDnsConstants.LOG_TAG, "getByName smartdnsImp getCliIsp begin");
					String cliIsp = DensityUtils.getCliIsp(self.context.get());
					Log.i(SmartDnsConstants.LOG_TAG, "getByName smartdnsImp getCliIsp end");
					if (cliIsp.equals("ISP_UNKNWON")) {
						next_result = queryExclMobileIsp(hostname, request_id, curIspName, time_out_per_step);
					} else {
						next_result = queryIspAware(hostname, cliIsp, request_id, time_out_per_step);
					}
				} else {
					next_result = queryExclMobileIsp(hostname, request_id, curIspName, time_out_per_step);
				}

				Log.i(SmartDnsConstants.LOG_TAG, "SmartdnsImpl getByName recv notify");
				// Answers arrive through the local cache rather than the helper's return value, so
				// the cache is read again after waking.
				records_cache = self.localCache.getStore().lookup(hostname);
				Log.i(SmartDnsConstants.LOG_TAG, "SmartdnsImpl getByName get ip from database again");
				if (records_cache != null) {
					DensityUtils.setResult(answer, true, 0, DensityUtils.toAddressList(records_cache), 2);
					String detail = DensityUtils.getResSource(records_cache);

					// Unless the cached records' source is "res_getApi", pending requests for this
					// host are removed.
					if (!detail.equals("res_getApi")) {
						self.requestManager.removePending(hostname);
						Log.i(SmartDnsConstants.LOG_TAG, "SmartdnsImpl getByName cancel request end");
					}
					// RTT stats, when present for this request, override the source, detail, HTTP
					// status and the timings logged below.
					final DnsStats.RttResult rtt_ret = self.requestQueue.rttResults.get(request_id);
					String ip_source;
					if (rtt_ret != null) {
						answer.source = rtt_ret.source;
						Log.i(SmartDnsConstants.LOG_TAG, "SmartdnsImpl getByName http rtt end, networkCost=" + rtt_ret.networkCost);
						detail = rtt_ret.detail;
						ip_source = rtt_ret.source;
						first_answer_ip_time = rtt_ret.firstResRtt;
						response_time = rtt_ret.networkCost;
						DensityUtils.setHttpStatus(answer, rtt_ret.errorCode);
					} else {
						response_time = 0;
						first_answer_ip_time = 0;
						ip_source = null;
					}
					System.currentTimeMillis();
					self.requestQueue.updateRequest(request_id, 
							"res_success", 
							detail, 
							ip_source, 
							first_answer_ip_time, 
							response_time);
				} else {
					// 获取域名兜底　
					final ArrayList<String> ips = self.dnsFallback.getAddresses(hostname);
					System.currentTimeMillis();
					if (!ips.isEmpty()) {
						// 更新标致位, 成功
						DensityUtils.setResult(answer, true, 0, ips, 16);
						self.requestQueue.updateRequest(request_id, "res_success", "res_getApi", null, 0, 0);
					} else if (next_result == 0) {
						// 说明http没有回来
						DensityUtils.setStatus(answer, false, -5);
						self.requestQueue.updateRequest(request_id, "unres_timeout", "res_http", null, 0, 5000L);
					} else if (next_result < 0) {
						DensityUtils.setStatus(answer, false, next_result);
					}
				}
			}

			final long end_time = System.currentTimeMillis();
			final long cost_time = end_time - start_time;
			// sdkcost is the total time minus the network cost, and both timings stay 0 on a cache
			// hit or when no RTT stats exist.
			Log.i(SmartDnsConstants.LOG_TAG, "getByName end,"
					+ " host=" + hostname 
					+ " cost=" + cost_time 
					+ "sdkcost=" + (cost_time - response_time)
					+ "networkCost=" + response_time
					+ " " + DensityUtils.describe(answer)
					+ " fstResRtt=" + first_answer_ip_time);
		}
		return answer;
	}
	
	public final DnsStats getRequestQueue() { 
		return requestQueue; 
	}

	public final DnsThreadPool getTaskExecutor() {
		return taskExecutor;
	}

	public final SmartDnsConstants.DnsInfo getCurrentNetworkInfo() {
		return currentNetInfo.get();
	}
	
	public final LocalDnsCache getLocalCache() {
		return localCache;
	}
	
	public final HttpSrvManager getSrvAddrProvider() {
		return srvAddrProvider;
	}
}
