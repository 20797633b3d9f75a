/*
 * Sends single-domain lookups as JSON over UDP links to lookup servers, matches replies to queries
 * by sequence id and resends unanswered queries on a fixed back-off. queryByName registers a
 * UdpRequest in requests under a new sequence id and sends it through UdpLinkPool, which caches
 * one UdpLink per server address. Received data flows from UdpLink.onData into this class's onData
 * and is parsed on the task executor. It is then handed to the matching request's handleResponse,
 * which updates the local store, stats and server scores, and on success wakes waiters.
 * checkTimeouts must be called periodically to drive resends and expire requests; removeFinished
 * then reports and drops the finished ones.
 */
package com.privonix.smartdns.dns;

import android.util.Log;

import com.privonix.smartdns.DnsStats;
import com.privonix.smartdns.DnsThreadPool;
import com.privonix.smartdns.SmartDnsConstants;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.net.NetLinkListener;
import com.privonix.smartdns.net.NetMgr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class UdpDnsClient {
	/*
	 * 请求列表 用于重传和判断超时 Map<seqid, udp_request>
	 */
	private ConcurrentHashMap<Long, UdpRequest> requests = new ConcurrentHashMap<Long, UdpRequest>();

	/*
	 * UDP请求序列号生成器
	 */
	private AtomicLong seqCounter = new AtomicLong(0);

	/*
	 * UDP链路池
	 */
	private UdpLinkPool linkPool = null;
	/**
	 * Gives access to the SmartDnsImpl services, the shared hostFailCounts table and the ISP
	 * resolver that is consulted on failure.
	 */
	private DnsRequestManager manager = null;

	public UdpDnsClient(DnsRequestManager manager) {
		this.manager = manager;
		linkPool = new UdpLinkPool(this);
	}

	/*
	 * 创建udp链接
	 */
	public final void prepareLinks(ArrayList<String> srvAddrs) {
		// Creates or reuses one link per address before the first query. A null link, returned
		// when the network is unavailable or connecting fails, is dropped here and tried again on
		// the next send.
		for (String srvIp : srvAddrs) {
			linkPool.getLink(srvIp, true);
		}
	}

	public final int onData(ByteBuffer buffer, String srvAddr) {
		// Taken on the delivering thread before dispatch, so the measured cost covers the round
		// trip but not executor queueing or parsing.
		final long startTime = System.currentTimeMillis();
		final byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		// The buffer is copied and decoded with the platform default charset right away, so the
		// queued task works only on the resulting string.
		final String message = new String(bytes);
		Log.i(SmartDnsConstants.LOG_TAG, "YYUdpDns.onData: " + message + " host:" + srvAddr);

		try {
			// 投递到线程池处理
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					boolean isSuccess = true;
					HttpDnsResponse response = new HttpDnsResponse();
					if (!response.parse(message)) {
						isSuccess = false;
					}

					// 查找请求
					if (response.seqId != -1) {
						// A parse failure still reaches its request when a sequence id was read,
						// so that request ends with detail EParse. With seqId -1 the reply is
						// dropped, and the request is left to its retry schedule.
						UdpRequest request = getRequest(response.seqId);
						if (request != null) {
							// 处理请求应答
							request.handleResponse(response, startTime,
									isSuccess);
						} else {
							// No match happens when the id was never issued here or the request
							// was already dropped by removeFinished, for example a reply arriving
							// after retries ran out. The pending ids are logged for comparison.
							Log.i(SmartDnsConstants.LOG_TAG,
									"YYUdpDns onData, damn can't find request, seqid="
											+ response.seqId);
							Log.i(SmartDnsConstants.LOG_TAG, "dumpUdpRequest, begin");
							synchronized (requests) {
								for (Entry<Long, UdpRequest> d : requests
										.entrySet()) {
									Log.i(SmartDnsConstants.LOG_TAG,
											"dumpUdpRequest, seqid=" + d.getKey());
								}
							}
							Log.i(SmartDnsConstants.LOG_TAG, "dumpUdpRequest, end");
						}
					}
				}
			});
			return 0;
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			Log.i(SmartDnsConstants.LOG_TAG, "YYUdpDns thread reject task, "
					+ getThreadPool().getTaskCount());
			// -1 when the executor rejects the task; the reply is lost, and the request waits for
			// its next resend or runs out of retries.
			return -1;
		}
	}

	/*
	 * 解析域名
	 */
	final void queryByName(String domain, int requestId, String srvAddr,
			Integer waitLock) {
		// request只处理单个域名查询
		Log.i(SmartDnsConstants.LOG_TAG, "YYUdpDns queryByName");
		// addAndGet makes the first sequence id 1 and each id unique within this client; replies
		// are matched on this id.
		UdpRequest request = new UdpRequest(this, domain, requestId,
				seqCounter.addAndGet(1), srvAddr, waitLock);
		// Registered before the first send so that a fast reply handled on the executor can
		// already find it.
		requests.put(request.seqId, request);
		request.start();
	}

	/*
	 * 获取UDP请求
	 */
	public final UdpRequest getRequest(long seqId) {
		return requests.get(seqId);
	}

	/*
	 * 检查重传超时和UDP超时
	 */
	public final void checkTimeouts() {
		long now = System.currentTimeMillis();
		// The loop holds the requests monitor, which removeFinished and the dump in onData also
		// take, so these passes never overlap each other.
		synchronized (requests) {
			for (Entry<Long, UdpRequest> d : requests.entrySet()) {
				UdpRequest req = d.getValue();
				if (!req.finished.get()) {
					req.checkRetry(now);
				}
			}
		}
	}

	/*
	 * 移除已经完成的请求
	 */
	public final void removeFinished() {
		synchronized (requests) {
			for (Entry<Long, UdpRequest> entry : requests.entrySet()) {
				UdpRequest req = entry.getValue();
				if (req.finished.get()) {
					// Stats are handed over exactly here, once the request is done, whether a
					// reply or exhausted retries set finished.
					manager.smartDns.getRequestQueue().addStat(req.requestId,
							req.stats);

					requests.remove(entry.getKey());
				}
			}
		}
	}

	final SmartDnsImpl getSmartDns() {
		return this.manager.smartDns;
	}

	private DnsThreadPool getThreadPool() {
		return this.manager.smartDns.getTaskExecutor();
	}

	public final static class UdpLinkPool {
		public UdpDnsClient owner = null;

		/*
		 * Map<srvAddr, link>
		 */
		private ConcurrentHashMap<String, UdpLink> links = new ConcurrentHashMap<String, UdpLink>();

		public UdpLinkPool(UdpDnsClient owner) {
			this.owner = owner;
		}

		/*
		 * 获取UDP的链路ID
		 */
		public final UdpLink getLink(String srvAddr, boolean autoCreate) {
			UdpLink link = null;

			// Returns null without touching the map when the network is unavailable.
			if (!NetMgr.getInstance().isAvailable()) {
				Log.i(SmartDnsConstants.LOG_TAG, "getUdpLinkId, NetMgr.instance is not avaible");
			} else {
				link = links.get(srvAddr);
				if (link == null) {
					synchronized (this) {
						link = new UdpLink(this, srvAddr);
						int linkId = NetMgr.getInstance().createLink(false,
								null, link);
						if (linkId == -1) {
							Log.i(SmartDnsConstants.LOG_TAG, "YYUdpDns fail to create udp link");
							link = null;
						} else {
							Log.i(SmartDnsConstants.LOG_TAG, "YYUDPRequest, query, link created");
							NetMgr.getInstance().connect(linkId, srvAddr,
									(short) 15189);
							// A link already marked closed when connect returns is discarded
							// rather than cached, so the next call builds a fresh one.
							if (link.closed.get()) {
								Log.i(SmartDnsConstants.LOG_TAG,
										"YYUDPRequest, query, link connectDirect error!");
								link = null;
							} else {
								Log.i(SmartDnsConstants.LOG_TAG,
										"YYUDPRequest, query, link connectDirect!");
								link.linkId = linkId;
								links.put(srvAddr, link);
							}
						}
					}
				}
			}

			return link;
		}

		public final int sendData(byte[] buffer, String srvAddr) {
			UdpLink link = getLink(srvAddr, true);
			// -1 means there is no usable link; the request's retry timer resends later.
			if (null == link || link.linkId == -1) {
				Log.i(SmartDnsConstants.LOG_TAG, "sendData failed! cann't find the udp link");
				return -1;
			}

			NetMgr.getInstance().send(link.linkId, buffer);
			// A close reported by the time send returns evicts the cached link and closes its id,
			// so the next send creates a new link.
			if (link.closed.get()) {
				UdpLink old = links.get(srvAddr);
				if (old != null && old.closed.get()) {
					synchronized (this) {
						links.remove(srvAddr);
						if (NetMgr.getInstance().isAvailable()) {
							NetMgr.getInstance().closeLink(old.linkId);
						}
					}
				}
				Log.i(SmartDnsConstants.LOG_TAG, "sendData failed! socket channel error, srvAddr="
						+ srvAddr);
				return -1;
			} else {
				return buffer.length;
			}
		}

		/*
		 * UDP链路
		 */
		public final static class UdpLink implements NetLinkListener {
			public int linkId = 0;
			private String host = null;
			private UdpLinkPool pool = null;
			/**
			 * Set by onClosed; getLink discards a link marked closed, and sendData evicts it.
			 */
			public AtomicBoolean closed = new AtomicBoolean(false);

			public UdpLink(UdpLinkPool pool, String host) {
				this.pool = pool;
				this.host = host;
			}

			@Override
			public final void onData(ByteBuffer buffer) {

				if (buffer.remaining() > 0) {
					pool.owner.onData(buffer, host);
				}
			}

			@Override
			public final void onClosed() {
				closed.set(true);
			}
		}
	}

	/*
	 * UDP请求封装
	 */
	public final static class UdpRequest {
		/*
		 * 重传间隔时间
		 */
		private final static int[] RETRY_INTERVALS = { 80, 160, 1000, 3000,
				5000 };

		private UdpDnsClient owner = null;
		private String domain = null;
		public int requestId = 0;
		private String srvAddr = null;
		private Integer waitLock = null;

		/*
		 * 统计信息
		 */
		DnsStats.StatEntry stats = null;

		/*
		 * 请求序列号
		 */
		private long seqId = 0;

		private int retryCount = 0;
		/**
		 * startTime is set in start and is the base for every cost value; lastSendTime moves
		 * forward on each resend and drives checkRetry.
		 */
		private long startTime = 0;
		private long lastSendTime = 0;

		AtomicBoolean finished = new AtomicBoolean(false);

		public UdpRequest(UdpDnsClient owner, String domain, int requestId,
				long seq, String srvAddr, Integer waitLock) {
			this.domain = domain;
			this.requestId = requestId;
			this.srvAddr = srvAddr;
			this.waitLock = waitLock;
			this.owner = owner;

			stats = new DnsStats.StatEntry();

			this.seqId = seq;
		}

		/**
		 * Failure outcomes go into stats.detail as EParse, EResFail-<status> or EIPS, and then
		 * fall through to res_fail and the ISP switch check. Only an answer the store accepts
		 * reaches the success path.
		 */
		public final void handleResponse(HttpDnsResponse response,
				long parseStarts, boolean isSuccess) {
			// A second response to the same sequence id (a retransmitted query) is not handled
			// again.
			if (finished.getAndSet(true)) {
				return;
			}

			if (!isSuccess) {
				stats.detail = "EParse";
			} else if (response.status != 0) {
				stats.detail = "EResFail-" + response.status;
			} else {

				// 更新Ip服务
				int ret = owner.getSmartDns().getLocalCache().getStore().putResponse(response);
				if (ret < 0) {
					stats.detail = "EIPS";
				} else {
					stats.result = "res_sucess";

					// 更新Isp信息
					owner.getSmartDns().setCurrentNetworkInfo(response.userIsp);

					// 更新userIp信息
					owner.getSmartDns().getLocalCache().getStore()
							.setUserIp(response.userIp);

					// 计算UDP请求花费的时间
					stats.costMs = parseStarts - startTime;

					// Example: a query started at 1000 ms whose reply arrived at 1120 ms gives
					// costMs 120, which is reported with type 2 and used for scoring. A zero cost
					// is not reported.
					if (stats.costMs != 0) {
						owner.getSmartDns()
								.getRequestQueue()
								.reportCost(requestId, srvAddr,
										stats.costMs, "", 2);
					}

					// 通知等待线程
					synchronized (waitLock) {
						Log.i(SmartDnsConstants.LOG_TAG,
								"YYUdpRequest.run notify , time="
										+ System.currentTimeMillis() + ""
										+ srvAddr);
						// Wakes every thread waiting on this shared lock object; on failure the
						// lock is instead passed to checkSwitchIspDns.
						waitLock.notifyAll();
					}

					// 更新该服务器的成功次数
					DnsRequestManager manager = owner.manager;
					// Guarded by the table's own monitor, since requests to the same server can
					// complete on different threads; a missing entry starts at 1.
					synchronized (manager.hostFailCounts) {
						Integer count = manager.hostFailCounts.get(srvAddr);
						Integer newCount = count == null ? Integer.valueOf(1)
								: Integer.valueOf(count.intValue() + 1);
						manager.hostFailCounts.put(srvAddr, newCount);
					}

					// 更新服务器评分
					owner.getSmartDns()
							.getSrvAddrProvider()
							.updateScore(
									owner.getSmartDns()
											.getCurrentNetworkInfo(), srvAddr,
									stats.costMs);

					// Overwritten after scoring with the full elapsed time, including parsing and
					// updates; in the example above this is 135 if handling ended at 1135 ms.
					stats.costMs = System.currentTimeMillis()
							- startTime;

					return;
				}
			}
			stats.result = "res_fail";
			// On any failure, the domain, request id and wait lock go to the ISP resolver's
			// checkSwitchIspDns.
			owner.manager.ispResolver
					.checkSwitchIspDns(domain, requestId, waitLock, true);
			stats.costMs = System.currentTimeMillis() - startTime;
		}

		public final void start() {
			Log.i(SmartDnsConstants.LOG_TAG, "YYUDPRequest, query begin rid=" + requestId
					+ " seqid=" + seqId);

			startTime = System.currentTimeMillis();

			stats.type = "";
			stats.host = srvAddr;
			// Defaults to unres_timeout, so a request that runs out of retries without a reply
			// reports that result.
			stats.result = "unres_timeout";
			owner.getSmartDns().getRequestQueue()
					.onRequestStart(this.requestId);
			sendQuery();
		}

		private void sendQuery() {
			// lastSendTime会随着重传而不断更新
			lastSendTime = System.currentTimeMillis();

			Log.i(SmartDnsConstants.LOG_TAG, "YYUDPRequest, doQuery, begin srvAddr=" + srvAddr
					+ "" + requestId);

			// 构建请求数据
			ArrayList<String> domainarr = new ArrayList<String>();
			domainarr.add(domain);
			// The sequence id goes into the JSON body so the reply can be matched back through
			// getRequest.
			DnsRequestBody httpDnsRequest = new DnsRequestBody(seqId, domainarr);
			byte[] json = httpDnsRequest.toJsonBytes();
			// If serialization yields null, nothing is sent, but lastSendTime has already moved,
			// so the retry schedule continues. The send result is not checked; later resends cover
			// a lost packet.
			if (json != null) {
				owner.linkPool.sendData(json, srvAddr);
			}

			Log.i(SmartDnsConstants.LOG_TAG, "YYUDPRequest, doQuery, end SrvAddr=" + srvAddr
					+ "" + requestId);

		}

		/*
		 * 检查重传
		 */
		public final void checkRetry(long now) {
			// After five resends, the next check marks the request finished without a reply,
			// leaving its result as unres_timeout.
			if (retryCount >= 5) {
				finished.set(true);
				return;
			}

			int interval = RETRY_INTERVALS[retryCount];

			// Example: resends happen once more than 80, 160, 1000, 3000 and 5000 ms have passed
			// since the previous send. That is no earlier than about 80, 240, 1240, 4240 and 9240
			// ms after start, depending on how often checkTimeouts runs.
			if (now - lastSendTime > interval) {
				retryCount++;
				Log.i(SmartDnsConstants.LOG_TAG, "YYUDPRequest.resend request, rid="
						+ requestId + " mRetryCnt=" + retryCount + " seqid="
						+ seqId);
				sendQuery();
			}
		}
	}
}
