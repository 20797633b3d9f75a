package com.ibm.mqtt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *	pushservice client, nio model
 *	provide api to interact with pushservice
 */
public class PushNioClient implements Runnable {
	
//	send packet timeout, second
	private  int eventDefaultTimeOut = 60;
	
//	polling thread select timeout, second
	private  int selectDefaultTimeOut = 300;

//	read data time out
	private int dataReadTimeOut = 180;
	
//	connection lost retry count
	private int connectionLostCurRetry = 0;
	
//	connection lost max retry count
	private int connectionLostRetryCnt = 5;
	
//	connection lost retry interval, second
	private int connectionLostRetryTime = 60;
	
//	connection lost retry last time
	private Long connectionLostRetryLastTime = System.currentTimeMillis();
	
//	if connection lost, wait some time to retry(prevent loop retry)
	private int reconnectWaitTime = 6;

	private Random reconnectWaitRandom = new Random();
	
	private boolean isConnectLost = false;
	
//	ping interval(max interval time to check connection)
	private short keepAlive = 300;
	
	// check ping interval
	// if current time - this var > keep_alive, send ping
	private Long pingLastTime = System.currentTimeMillis();
	
//	maxtime to keep pushconn timeout, unit: second
//	this can avoid deadlock when connecting to pushservice
	private int pushConnectTimeOut = 30;
	
	private Long pushConnectLastTime = System.currentTimeMillis();
	
	/**
	 * Per instance, so each client has its own buffer and queues below. One
	 * read takes at most 4 MiB.
	 */
	private ByteBuffer readBuffer = ByteBuffer.allocate(1024 * 1024 * 4); // 4M read buffer
	
	private List pendingChanges = new LinkedList(); // queue for register or setopt
	
	private List pendingData = new LinkedList();	// queue for data wait to send
	
	// data socket not complete, use it for continuous send by interestsOps change
	private Map outstandingData = new HashMap();
	
	// login context list
	private Map<Long, MqttContext> connContext = new HashMap<Long, MqttContext>();
	
	// login context list for immediately login
	private Map<Long, MqttContext> immediatelyConnContext = new HashMap<Long, MqttContext>();
	
	// logout context list for immediately logout
	private Map<Long, MqttContext> immediatelyLogoutContext = new HashMap<Long, MqttContext>();
	
	private SocketChannel socket = null;

	private String hostAddress;
	private int port;
	private Selector selector;

	enum PUSHCONN_STATE {
		DISCONNECTED, APPLYING, CONNECTING, CONNECTED
	}
	
	enum SOCKET_STATE {
		DISCONNECTED, CONNECTING, CONNECTED 
	}
	
	private SOCKET_STATE socketState = SOCKET_STATE.DISCONNECTED;
	
	private PUSHCONN_STATE pushConnState = PUSHCONN_STATE.DISCONNECTED; // push conn is used for distribute push message

	private MqttSimpleCallback callback = null;			// external callback
	
	private String pushServiceToken = "";
	
	private String pushServiceFilePath = "";
	
	private PushTokenPersistence pushTokenPersistence = null;
	
	private MqttProtocolHandler protocolHandler = null;
	
	private boolean isRunning = true; // now running
	
	private boolean isStopping = false; // prepare thread stop
	
	private static long seqId = 0;
	
	private MqttRequestPersistence requestPersistence = null;
	
	/**
	 * constructor
	 * 
	 * @param hostAddress  
	 * @param port
	 * @throws IOException
	 */
	public PushNioClient(String hostAddress, int port) throws IOException {
		// exclusive ipv6, prefer ipv4
		System.setProperty("java.net.preferIPv6Addresses", "false");
		this.hostAddress = hostAddress;
		this.port = port;
		this.selector = this.initSelector();
		this.protocolHandler = new MqttProtocolHandler(this);
	}
	
	/**
	 * init
	 * 
	 * @param pushServiceFilePath
	 * @param callback
	 */
	public void init(String pushServiceFilePath, MqttSimpleCallback callback) {
		this.callback = callback;
		this.pushServiceFilePath = pushServiceFilePath;
		isRunning = true;
		isStopping = false;
		Trace.print(ILogger.INFO, "pushsdk init, workpath:"+pushServiceFilePath);
		// With an empty path init returns before connecting, and requestPersistence stays null, so
		// every persistence step is skipped.
		if(pushServiceFilePath == null || "".equals(pushServiceFilePath)){
			// path error
			onError(10001, "workspace path empty!!");
			return;
		}
		// true queues the OP_CONNECT registration for the polling thread instead of registering
		// from the caller.
		this.socketConnect(true);	// first connect
		// load pushservice token
		this.pushServiceToken = this.loadPushServiceToken(pushServiceFilePath);
		Trace.print(ILogger.INFO, "load token: "+pushServiceToken);
		// load previous request
		this.requestPersistence = new MqttRequestPersistence(pushServiceFilePath);
		Trace.print(ILogger.INFO, "load persistence request, rc:"+this.requestPersistence.loadRequest());
	}
	
	/**
	 * init with timeout context
	 * 
	 * @param pushServiceFilePath
	 * @param callback
	 * @param ctx
	 */
	public void init(String pushServiceFilePath, MqttSimpleCallback callback, PushClientCtx ctx) {
		if(ctx != null) {
			this.eventDefaultTimeOut = ctx.eventDefaultTimeOut;
			this.selectDefaultTimeOut = ctx.selectDefaultTimeOut;
			this.dataReadTimeOut = ctx.dataReadTimeOut;
			this.connectionLostRetryTime = ctx.connectionLostRetryTime;
			this.reconnectWaitTime = ctx.reconnectWaitTime;
			this.keepAlive = ctx.keepAlive;
			this.pushConnectTimeOut = ctx.pushConnectTimeOut;
		}
		Trace.print(ILogger.INFO, "eventDefaultTimeOut:"+eventDefaultTimeOut);
		Trace.print(ILogger.INFO, "selectDefaultTimeOut:"+selectDefaultTimeOut);
		Trace.print(ILogger.INFO, "dataReadTimeOut:"+dataReadTimeOut);
		Trace.print(ILogger.INFO, "connectionLostRetryTime:"+connectionLostRetryTime);
		Trace.print(ILogger.INFO, "reconnectWaitTime:"+reconnectWaitTime);
		Trace.print(ILogger.INFO, "keepAlive:"+keepAlive);
		Trace.print(ILogger.INFO, "pushConnectTimeOut:"+pushConnectTimeOut);
		this.init(pushServiceFilePath, callback);
	}
	
	/**
	 * send data
	 * 	
	 * @param data
	 * @param high, if need this one to go first
	 * @param retain, if data needs re-send in the future, eg. pushservice client ping data
	 */
	public void send(byte[] data, boolean high, boolean retain) {
		// send drops data unless the socket is CONNECTED. directSend queues whatever the state.
		synchronized(socketState) {
			if(socketState != SOCKET_STATE.CONNECTED) return;
		}
		synchronized(this.pendingData) {
			if(this.pendingData != null) {
				this.pendingData.add(new BytePacket(ByteBuffer.wrap(data), this.eventDefaultTimeOut, retain));
			}
		}
		// Without high, no write interest is requested, so the packet waits until something else
		// sets OP_WRITE. No wakeup is done, so the change applies on the next loop pass.
		if(high) {
			// todo: high need to design by self
			this.createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
		}
	}
	
	/**
	 * send data depend on handlers, avoid deadlock
	 * 
	 * @param data
	 */
	private void directSend(byte[] data) {
		synchronized(this.pendingData){
			if(this.pendingData != null) {
				this.pendingData.add(new BytePacket(ByteBuffer.wrap(data), this.eventDefaultTimeOut, true));
			}
		}
	}
	
	/**
	 * refresh ping time
	 */
	public void refreshPingTime() {
		synchronized(this.pingLastTime) {
			this.pingLastTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * received publish message
	 * 
	 * @param topic
	 * @param data
	 */
	public void publishArrived(String topic, byte[] data) {
		if(this.callback != null) {
			try {
				this.callback.publishArrived(topic, data, 2, false);
			} catch (Exception e){
				Trace.print(ILogger.ERROR, e.getMessage());
				onError(10009, "publishArrived error, topic:"+topic);
			}
		}
	}
	
	/**
	 * stop running
	 */
	public void stopRunning() {
		// The selector is not woken, so the loop sees this only after the current select returns,
		// within the select timeout.
		isRunning = false;
		isStopping = true;
	}
	
	/**
	 * start running
	 */
	public void startRunning() {
		isRunning = true;
		isStopping = false;
	}
	
	/**
	 * if need reset pushservice token
	 * @param token
	 */
	public void setPushToken(String token) {
		synchronized(this.pushServiceToken) {
			this.pushServiceToken = token;
		} 
		if(this.pushTokenPersistence != null) {
			this.pushTokenPersistence.saveToken(token);
		}
	}
	
	/**
	 * user call to disconnect pushservice
	 */
	public void disconnect() {
		// Calls made after stopRunning are ignored.
		if(isRunning == false) return;
		if(this.selector == null) return;
		
		Trace.print(ILogger.INFO, "app call disconnect.");
		// disconnect not connect yet
		this.createChangeRequest(IOChangeRequest.DISCONNECT, -1, null);
		this.selector.wakeup();
	}
	
	/**
	 * remove pushservice connect
	 * 
	 * @param context
	 */
	public void logout(MqttContext context) {
		if(isRunning == false) return;
		if(this.selector == null) return;
		
		this.createChangeRequest(IOChangeRequest.LOGOUT, -1, context);
		this.selector.wakeup();
	}
	
	/**
	 * subscribe topic
	 * 
	 * @param uid
	 * @param appid
	 * @param topics
	 */
	public void subscribe(long uid, String appid, String[] topics) {
		if(isRunning == false) return;
		if(this.selector == null) return;
		
		MqttContext context = new MqttContext();
		context.setYYUid(uid);
		context.setAppId(appid);
		context.setTopic(topics);
		context.setClientId(pushServiceToken);
		this.createChangeRequest(IOChangeRequest.SUBS, -1, context);
		this.selector.wakeup();
	}
	
	/**
	 * unsubscribe some topics
	 * 
	 * @param uid
	 * @param appid
	 * @param topics
	 */
	public void unsubscribe(long uid, String appid, String[] topics) {
		if(isRunning == false) return;
		if(this.selector == null) return;
		
		MqttContext context = new MqttContext();
		context.setYYUid(uid);
		context.setAppId(appid);
		context.setTopic(topics);
		context.setClientId(pushServiceToken);
		this.createChangeRequest(IOChangeRequest.UNSUBS, -1, context);
		this.selector.wakeup();
	}
	
	/**
	 * create a connect wrapper
	 * 
	 * @param context
	 * @param keepalive
	 * @return
	 */
	public int connectPushService(MqttContext context, short keepalive) {
		// uid 0 is accepted. A null context throws NullPointerException here.
		if(context.getYYUid() < 0) {
			Trace.print(ILogger.ERROR, "connect pushservice error, uid:"+context.getYYUid());
			onError(10007, "connect error, uid:"+context.getYYUid());
			return 10007;
		}
		if(context.getAppId() == null || "".equals(context.getAppId())) {
			Trace.print(ILogger.ERROR, "connect pushservice error, appid:"+context.getAppId());
			onError(10008, "connect error, appid:"+context.getAppId());
			return 10008;
		}
		// Without a selector nothing is queued, yet 0 is still returned.
		if(this.selector != null) {
			// create set op request
			this.createChangeRequest(IOChangeRequest.CONNECT, -1, context);
			// if select in block, wake up it
			this.selector.wakeup();
			Trace.print(ILogger.INFO, "connect pushservice, uid: "+context.getYYUid());
		}
		return 0;
	}
	
	public boolean isPushConnected() {
		return pushConnState == PUSHCONN_STATE.CONNECTED;
	}
	
	public void setPushConnState(PUSHCONN_STATE state) {
		synchronized(this.pushConnState) {
			this.pushConnState = state;
		}
	}
	
	/**
	 * terminate, call basic disconnect
	 */
	public void terminate() {
		this.disconnect();
	}
	
	/**
	 * main loop of pushservice client callback
	 */
	public void run() {
		this.redoPersistenceRequest();
		int timeOut = checkTimeOut();
		while(checkRunning()) {
			try {
				checkPushServiceConnect();
				ping();
				processPendingChanges();
				selectPoll(timeOut);
				processSelectorEvent();
				
				// Computed after processing events, and used as the select timeout on the next
				// pass.
				timeOut = checkTimeOut();
			} catch(IOException e) {
				Trace.print(ILogger.ERROR, "push polling error, "+e.getMessage());
				onError(10003, "push polling error, IOException "+e.getMessage());
				// Only these exception types tear the link down. A checked exception, such as one
				// from callback.connectionLost, is reported but the socket stays up.
				selfDisconnect();
			} catch(CancelledKeyException e) {
				Trace.print(ILogger.ERROR, "push polling error,"+e.getMessage());
				onError(10003, "push polling error, CancelledKeyException "+e.getMessage());
				selfDisconnect();
			} catch(RuntimeException e) {
				Trace.print(ILogger.ERROR, "push polling error,"+e.getMessage());
				onError(10003, "push polling error, RuntimeException "+e.getMessage());
				selfDisconnect();
			} catch (Exception e) {
				Trace.print(ILogger.ERROR, "push polling error,"+e.getMessage());
				onError(10004, "push polling error, Exception "+e.getMessage());
			}
		}
		onExit();
	}
	
	/**
	 * thread exit
	 */
	private void onExit() {
		if(this.pushTokenPersistence != null) {
			this.pushTokenPersistence.close();
		}
		
		// The socket is closed before the selector. The request backup is written last, after any
		// logouts saved during the run.
		this.selfDisconnect();
		
		if(this.selector != null){
			synchronized(this.selector) {
				try {
					this.selector.close();
					Trace.print(ILogger.INFO, "Thread exit, selector close.");
					onError(10010, "Thread exit, selector close.");
				}catch(IOException e){
					Trace.print(ILogger.ERROR, "Thread exit IOException, "+e.getMessage());
				}
			}
		}
		
		if(this.requestPersistence != null) {
			Trace.print(ILogger.INFO, "request persistence backup rc:"+this.requestPersistence.backup());
		}
	}
	
	/**
	 * checking if thread exit
	 * 
	 * @return
	 */
	private boolean checkRunning() {
		// While running the loop always continues. Once stopped, both queues are cleared and this
		// returns false, so queued packets and change requests are discarded.
		boolean isDataExist = isRunning ? true : false;
		boolean isPendingExist = isRunning ? true : false;
		if(this.isRunning == true) {
			if(this.pendingData != null) {
				synchronized(this.pendingData) {
					isDataExist = this.pendingData.size() > 0 ? true : false;
				}
			}
			if(this.pendingChanges != null) {
				synchronized(this.pendingChanges) {
					isPendingExist = this.pendingChanges.size() > 0 ? true : false;
				}
			}
		}else{
			// stop thread, clear data
			if(this.pendingData != null) {
				synchronized(this.pendingData) {
					this.pendingData.clear();
				}
			}
			if(this.pendingChanges != null) {
				synchronized(this.pendingChanges) {
					this.pendingChanges.clear();
				}
			}
		}
		return (this.isRunning || isDataExist || isPendingExist);
	}
	
	/**
	 * select poll for read and write selected key
	 * 	if something wrong, we can use selectNow instead
	 *  register op_connect will make select wakeup immediately 
	 * 
	 * @throws IOException
	 */
	private void selectPoll(int timeout) throws IOException {
		Trace.print(ILogger.DEBUG, "selectpoll timeout: "+timeout+ ".");
		if(this.selector != null) {
			if(this.isRunning == true) {
				// The timeout is in seconds and select takes milliseconds. Zero or a negative
				// value blocks until a key is ready or wakeup is called.
				if(timeout > 0){
					this.selector.select(timeout*1000);
				} else {
					this.selector.select();
				}
			}else {
				// block for close signal, but stop signal still need set up
				this.selector.select(500);
			}
		}
	}
	
	/**
	 * get min timeout
	 * @return
	 */
	private int checkTimeOut(){
		int timeout = this.selectDefaultTimeOut;
		if(this.isStopping == false) {
			if(this.socketState == SOCKET_STATE.DISCONNECTED && this.connectionLostCurRetry == 0) {
				// if now we are disconnected, when timeout, we select with timeout
				timeout = reconnectWaitRandom.nextInt(this.reconnectWaitTime);
				if(timeout <= 0) {
					timeout = 1;
				}
				Trace.print(ILogger.DEBUG, "connectionlost timewait("+timeout+").");
			}
			
			int pushconnTimeout = this.getPushConnectTimeOut();
			if(pushconnTimeout != -1) {
				timeout = timeout > pushconnTimeout ? pushconnTimeout : timeout;
			}
			int pingTimeout = this.getPingTimeOut();
			if(pingTimeout <= 0) {
				pingTimeout = 1;
			}
			if(pingTimeout != -1) {
				timeout = timeout > pingTimeout ? pingTimeout : timeout;
			}
		} else {
			timeout = 1;
		}
		return timeout;
	}
	
	/**
	 * check if pushconn timeout
	 * 
	 * @return
	 */
	private int getPushConnectTimeOut() {
		int result = -1;
		long curTime = System.currentTimeMillis();
		if(this.pushConnState != PUSHCONN_STATE.DISCONNECTED
				&& this.pushConnState != PUSHCONN_STATE.CONNECTED) {
			// time not reach, wait then retry
			result = this.pushConnectTimeOut - (int)(curTime - this.pushConnectLastTime)/1000;
			// On expiry, APPLYING or CONNECTING falls back to DISCONNECTED so the token apply or
			// the push connect is sent again. Returning 1 makes the next select wake within a
			// second.
			if(result <= 0) {
				if(this.pushConnState == PUSHCONN_STATE.APPLYING) {
					this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
				} else if(this.pushConnState == PUSHCONN_STATE.CONNECTING) {
					this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
				}
				this.pushConnectLastTime = curTime;
				result = 1;
				Trace.print(ILogger.DEBUG, "pushservice connect timeout, retry apply token or pushconnect.");
			}
		}
		return result;
	}
	
	/**
	 * not use now, can replace by data timeout
	 * 
	 * @TODO: not check yet
	 * 
	 * @return
	 */
	private int getPendingTimeOut() {
		int result = -1;
		long curTime = System.currentTimeMillis();
		if(this.pendingData != null) {
			synchronized(this.pendingData) {
				BytePacket data = null;
				for(int i =0; i< this.pendingData.size(); i++) {
					data = (BytePacket) this.pendingData.get(i);
					if(data.curRetry == 0) {
						// if first, we just wake up selector to send to server
						// if retry timeout, we do the same, client listen to write op
						Trace.print(ILogger.DEBUG, "imdeliatily send.");
						this.createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
						return result;
					}else if(data.curRetry > data.retryLimit) {
						// retry more than limit, ignore
						this.pendingData.remove(i);
						Trace.print(ILogger.DEBUG, "exceed max retry.");
					}else {
						int remain = data.timeout - (int)(curTime - data.lastRetryTime)/1000;
						if(remain <= 0) {
							data.curRetry++;
							data.lastRetryTime = curTime;
							Trace.print(ILogger.DEBUG, "timeout now, retry.");
							this.createChangeRequest(IOChangeRequest.SOCKET_CHANGEOPS, SelectionKey.OP_WRITE, null);
							return result;
						}
						result = remain < result ? remain : result;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * process pending task
	 * 
	 * @throws IOException
	 */
	private void processPendingChanges() throws IOException{
		if(this.pendingChanges != null) {
			synchronized(this.pendingChanges) {
				boolean isPushConnect = false;
				// The whole batch runs while holding pendingChanges, so threads calling
				// createChangeRequest wait until it finishes. Only a connect seen earlier in this
				// same batch suppresses a later disconnect. A disconnect queued before the connect
				// still runs.
				for(Iterator changes = this.pendingChanges.iterator(); changes.hasNext();) {
					IOChangeRequest change = (IOChangeRequest) changes.next();
					switch(change.type) {
						case IOChangeRequest.SOCKET_CHANGEOPS:
							// change interest ops
							if(this.socketState == SOCKET_STATE.CONNECTED) {
								this.changeSelectionKeyInterestOps(change.ops);
							}
							break;
						case IOChangeRequest.SOCKET_REGISTER:
							// socket queue move to selector
							if(this.socket != null) {
								this.socket.register(this.selector, change.ops);
							}
							break;
						case IOChangeRequest.DISCONNECT:
							// app disconnect pushservice
							// skipped if a connect request is in the same batch
							if(isPushConnect == false) {
								// While stopping, no disconnect is done here. onExit closes the
								// socket instead.
								if(this.isStopping == false) this.selfDisconnect();
							}
							break;
						case IOChangeRequest.CONNECT:
							// app connect pushservice
							isPushConnect = true;
							// if thread terminate, no one will remove this
							synchronized(this.immediatelyConnContext) {
								// The first context queued for a uid wins, and later ones are
								// ignored until the list is drained.
								if(null == this.immediatelyConnContext.get(change.context.getYYUid())) {
									this.immediatelyConnContext.put(change.context.getYYUid(), change.context);
								}
							}
							this.redirectSocketConnect(); // make op_connect can be done immediately
							break;
						case IOChangeRequest.LOGOUT:
							// app logout
							synchronized(this.immediatelyLogoutContext) {
								if(null == this.immediatelyLogoutContext.get(change.context.getYYUid())) {
									this.immediatelyLogoutContext.put(change.context.getYYUid(), change.context);
								}
							}
							this.redirectSocketConnect(); // make op_connect can be done immediately
							break;
						case IOChangeRequest.SUBS:
							// subscribe
							this.doSubscribe(change.context);
							if(this.socketState == SOCKET_STATE.CONNECTED) {
								this.changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
							}
							break;
						case IOChangeRequest.UNSUBS:
							// unsubscribe
							this.doUnSubscribe(change.context);
							if(this.socketState == SOCKET_STATE.CONNECTED) {
								this.changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
							}
							break;
					}
				}
				this.pendingChanges.clear();
			}
		}
		// here cannot sleep, or app login request will block
		this.doImmediatelyConnect();
		this.doImmediatelyLogout();
	}
	
	/**
	 * process immediately list., this is for login operation(MqttConnect)
	 */
	private void doImmediatelyConnect() {
		synchronized(this.immediatelyConnContext) {
			if(this.immediatelyConnContext.size() > 0) {
				for(Long uid : this.immediatelyConnContext.keySet()) {
					// Negative uids are skipped, yet still removed by the clear below.
					if(uid < 0) {
						continue;
					}
					MqttContext context = this.immediatelyConnContext.get(uid);
					if(context != null) {
						// Nothing is sent unless the socket is CONNECTED and a token is loaded.
						// The context is stored in connContext anyway, so checkPushServiceConnect
						// sends it once both are ready.
						this.connectPushServiceWithoutWakeup(context, this.keepAlive);
						this.setConnectContext(context);
					}
				}
				this.immediatelyConnContext.clear();
			}
		}
	}
	
	/**
	 * subscribe the pub topic
	 * 
	 * @param context
	 */
	private void doSubscribe(MqttContext context) {
		if(context == null){return;}
		
		MqttSubscribeEx subscribe = new MqttSubscribeEx();
		subscribe.appId = context.getAppId();
		
		synchronized(this.pushServiceToken) {
			subscribe.clientId = this.pushServiceToken;
		}
		subscribe.uid = context.getYYUid();
		// seqId is static and pre-incremented, so ids are shared by all instances and the first
		// one is 1.
		subscribe.setMsgId(++this.seqId);
		subscribe.setTopics(context.getTopic());
		
		this.directSend(subscribe.toBytes());
	}
	
	/**
	 * unsubscribe topic
	 * 
	 * @param context
	 */
	private void doUnSubscribe(MqttContext context) {
		if(context == null){return;}
		
		MqttUnsubscribeEx unsubscribe = new MqttUnsubscribeEx();
		unsubscribe.appId = context.getAppId();
		
		synchronized(this.pushServiceToken) {
			unsubscribe.clientId = this.pushServiceToken;
		}
		unsubscribe.uid = context.getYYUid();
		unsubscribe.setMsgId(++this.seqId);
		unsubscribe.topics = context.getTopic();
		
		this.directSend(unsubscribe.toBytes());
	}
	
	/**
	 * redo previous request, as link just establish
	 */
	private void redoPersistenceRequest() {
		if(this.requestPersistence != null) {
			List<MqttPacket> packets = this.requestPersistence.getLogOutRequest();
			if(packets != null){
				for(int i = 0; i < packets.size(); i++) {
					MqttLogOut packet = (MqttLogOut)packets.get(i);
					if(packet != null) {
						Trace.print(ILogger.DEBUG, "redo request uid:"+packet.getYyuid()
								+", appid:"+packet.getAppid()+", platform:"+packet.getPlatform());
						// The packet is queued as retained and removed from persistence right
						// away, before it is written to the socket.
						this.directSend(packet.toBytes());
						this.removeRequest(packet.getYyuid(), packet.getAppid(), packet.getPlatform());
					}
				}
			}
		}
	}
	
	/**
	 * remove request from persistence
	 * 
	 * @param uid
	 * @param appid
	 * @param platform
	 */
	private void removeRequest(Long uid, String appid, byte platform) {
		if(this.requestPersistence != null) {
			MqttLogOut packet = new MqttLogOut();
			packet.setYyuid(uid);
			packet.setAppid(appid);
			packet.setPlatform(platform);
			this.requestPersistence.removeRequest(packet);
		}
	}
	
	/**
	 * remove request by uid from persistence
	 * 
	 * @param uid
	 */
	public void removeRequest(Long uid) {
		if(this.requestPersistence != null) {
			this.requestPersistence.removeRequest(uid);
		}
	}
	
	/**
	 * process immediately list., this is for logout operation(MqttLogOut)
	 */
	private void doImmediatelyLogout() {
		synchronized(this.immediatelyLogoutContext) {
			if(this.immediatelyLogoutContext.size() > 0) {
				for(Long uid : this.immediatelyLogoutContext.keySet()) {
					// Logout skips uid 0 as well, although connect accepts it.
					if(uid <= 0) {
						continue;
					}
					MqttContext context = this.immediatelyLogoutContext.get(uid);
					if(context != null) {
						// The logout is also persisted, so redoPersistenceRequest resends it when
						// the thread starts again.
						this.logoutPushServiceWithoutWakeup(context);
						this.saveRequest(context);
					}
				}
				this.immediatelyLogoutContext.clear();
			}
		}
	}
	
	/**
	 * save logout request to persistence
	 * 
	 * @param context
	 */
	private void saveRequest(MqttContext context) {
		if(this.requestPersistence != null) {
			MqttLogOut packet = new MqttLogOut();
			packet.setYyuid(context.getYYUid());
			packet.setAppid(context.getAppId());
			packet.setPlatform(context.getPlatform());
			this.requestPersistence.saveRequestWithLock(packet);
		}
	}
	
	/**
	 * redirect connect when op_connect
	 * 
	 * @throws IOException
	 */
	private void redirectSocketConnect() throws IOException {
		if(this.socketState == SOCKET_STATE.DISCONNECTED) {
			// if socket not connect yet, need wait until connection finished
			Trace.print(ILogger.INFO, "socket not connect yet, connecting...");
			this.socketConnect(false);
			// register op_connect
			if(this.socket != null) {
				this.socket.register(this.selector, SelectionKey.OP_CONNECT);
			}
		}
	}
	
	/**
	 * change selectionKey interestOps
	 * @param ops
	 */
	private void changeSelectionKeyInterestOps(int ops) {
		if(this.socket != null) {
			SelectionKey key = this.socket.keyFor(this.selector);
			if(key != null && key.isValid()){
				// OR-ing keeps the existing interest. A cancelled or invalid key is left alone.
				key.interestOps(key.interestOps() | ops);
			}
		}
	}
	
	/**
	 * set context after connect successfully
	 * 
	 * @param context
	 */
	private void setConnectContext(MqttContext context) {
		synchronized(this.connContext) {
			// The first context stored for a uid is kept, and later ones are ignored until a
			// disconnect clears the map.
			if(context != null && this.connContext.get(context.getYYUid()) == null) {
				this.connContext.put(context.getYYUid(), context);
			}
		}
	}
	
	/**
	 * polling selected key
	 * 	
	 * @throws IOException
	 */
	private void processSelectorEvent() throws IOException {
		synchronized(this.selector){
			for(Iterator selectedKeys = this.selector.selectedKeys().iterator(); 
					selectedKeys.hasNext();) {
				SelectionKey key = (SelectionKey) selectedKeys.next();
				// when handle selected key, remove it from selector queue
				selectedKeys.remove();
				if(key == null || key.isValid() == false) {
					continue;
				}
				// The checks run in the order connect, read, write. If read disconnects, write
				// returns early on the DISCONNECTED state.
				if(key.isConnectable()) {
					// socket connected
					this.finishConnection(key);
				}
				if(key.isReadable()) {
					// receive data from socket
					this.read(key);
				}
				if(key.isWritable()) {
					// send data to server
					this.write(key);
				}
			}
		}
	}
	
	/**
	 * read data from socketChannel
	 * @param key, selectionKey
	 * @throws IOException
	 */
	private void read(SelectionKey key) throws IOException{
		synchronized(this.socketState) {
			if(this.socketState == SOCKET_STATE.DISCONNECTED){
				return;
			}
		}
		
		if(key.isValid() == false) {
			Trace.print(ILogger.WARN, "read by selectionkey error, key invalid.");
			return;
		}
		
		SocketChannel sc = (SocketChannel) key.channel();
		// consume all data
		readBuffer.clear();
		int numRead = 0;
		try{
			 numRead = sc.read(readBuffer);
		}catch(SocketException e) {
			// connection broken
			Trace.print(ILogger.ERROR, "socketchannel read error, "+e.getMessage());
			key.cancel();
			this.selfDisconnect();
			return;
		}catch(IOException e){
			key.cancel();
			this.selfDisconnect();
			return;
		}
		if(numRead == -1) {
			Trace.print(ILogger.WARN, "read error, numRead -1.");
			key.cancel();
			this.selfDisconnect();
			return;
		}
		this.readBuffer.flip();
		// receive data, let handler handle response
		this.handleResponse(sc, readBuffer.array(), numRead);
	}
	
	/**
	 * handle received data by protocolhandler
	 * @param sc
	 * @param data
	 * @param count
	 * @throws IOException
	 */
	private void handleResponse(SocketChannel sc, byte[] data, int count) throws IOException {
		// Copying exactly count bytes hands the handler its own array, because readBuffer is
		// reused and the next read overwrites it.
		byte[] tmp = new byte[count];
		System.arraycopy(data, 0, tmp, 0, count);
		
		if(this.protocolHandler != null) {
			int rc = this.protocolHandler.handle(tmp, count);
			if(rc != 0) {
				Trace.print(ILogger.ERROR, "handle response error, rc:"+rc);
				onError(10011, "handle response error, rc:"+rc);
			}
		}
		
		// A read of 0 bytes also reaches here, still refreshing the ping time.
		this.refreshPingTime(); // any data received keeps the link alive
	}
	
	/**
	 * write data to socketChannel
	 * @param key, selectionKey
	 * @throws IOException
	 */
	private void write(SelectionKey key) throws IOException{
		synchronized(this.socketState) {
			if(this.socketState == SOCKET_STATE.DISCONNECTED){
				return;
			}
		}
		
		if(key.isValid() == false) {
			Trace.print(ILogger.WARN, "write by selectionkey error, key invalid.");
			return;
		}
		SocketChannel sc = (SocketChannel) key.channel();
		synchronized(this.pendingData) {
			while(!this.pendingData.isEmpty()) {
				ByteBuffer buf = ((BytePacket) this.pendingData.get(0)).packet;
				try{
					sc.write(buf);
				}catch(IOException e){
					key.cancel();
					this.selfDisconnect();
					return;
				}
				// A partial write leaves the buffer position advanced and the packet at the head.
				// The next writable event continues from that byte, so packet order is kept.
				if(buf.remaining() > 0) {
					// key buffer not send complete, wait next select
					break;
				}
				this.pendingData.remove(0);
			}
			if(this.pendingData.isEmpty()) {
				// all data send complete, remove interest to write
				// otherwise, it will let select always return
				key.interestOps(SelectionKey.OP_READ);
			}
		}
	}

	/**
	 * check connect key if finished or not,
	 * if not, selfDisconnect to connect next time
	 * @param key
	 * @throws IOException
	 */
	private void finishConnection(SelectionKey key) throws IOException {
		SocketChannel sc = (SocketChannel) key.channel();
		boolean isConnected = false;
		try{
			// An exception here means the connect failed. The key is cancelled and the state reset
			// so a later pass can retry.
			isConnected = sc.finishConnect();
		}catch(IOException e){
			Trace.print(ILogger.ERROR, e.getMessage());
			onError(10002, "push finish connect error, IOException "+e.getMessage());
			key.cancel();
			this.selfDisconnect();
			return;
		}catch(RuntimeException e){
			Trace.print(ILogger.ERROR, e.getMessage());
			onError(10002, "push finish connect error, RuntimeException "+e.getMessage());
			key.cancel();
			this.selfDisconnect();
			return;
		}
		// finishConnect returns false while the connect is still pending. In that case the state
		// stays CONNECTING and the key is reported again on a later select.
		if(isConnected && sc.isConnected()) {
			// register write op
			key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
			synchronized(this.socketState){
				this.socketState = SOCKET_STATE.CONNECTED;
			}
			this.connectionLostCurRetry = 0; // set connectionLostRetry zero, can retry again
		}
	}
	
	/**
	 * connect socket in non-blocking mode
	 * 
	 * @param hasResponseKey, if register op_connect through the pending change queue
	 * @return
	 */
	private SocketChannel socketConnect(boolean hasResponseKey) {
		// change socket state to connecting
		synchronized(this.socketState){
			// A new channel is opened only from DISCONNECTED. CONNECTING or CONNECTED returns the
			// current channel. The state flips to CONNECTING before opening, so two callers cannot
			// both start a connect.
			if(this.socketState != SOCKET_STATE.DISCONNECTED) {
				return this.socket;
			}
			this.socketState = SOCKET_STATE.CONNECTING;
		}
		
		SocketChannel sc = null;
		try {
			Trace.print(ILogger.DEBUG, "socket connecting ...");
			this.socket = SocketChannel.open();
			if(this.socket != null) {
				this.socket.configureBlocking(false);
				this.socket.connect(new InetSocketAddress(this.hostAddress, this.port));
			}
		} catch (IOException e) {
			Trace.print(ILogger.ERROR, "socketConnect IOException: "+e.getMessage());
			onError(10002, "push socket connect error, "+e.getMessage());
			// The state is CONNECTING here, so selfDisconnect goes on to socketDisconnect, which
			// resets it to DISCONNECTED. The method then returns null.
			this.selfDisconnect();
			return sc;
		} catch (RuntimeException e) {
			Trace.print(ILogger.ERROR, "socketConnect RuntimeException: "+e.getMessage());
			onError(10002, "push socket connect error, "+e.getMessage());
			this.selfDisconnect();
			return sc;
		} catch (Exception e) {
			Trace.print(ILogger.ERROR, "socketConnect Exception: "+e.getMessage());
			onError(10002, "push socket connect error, "+e.getMessage());
			this.selfDisconnect();
			return sc;
		}
		// Only the init path passes true. There the registration is queued for the polling thread,
		// because register blocks while another thread is inside select on the same selector.
		// redirectSocketConnect already runs on that thread and registers directly.
		if(hasResponseKey){
			// when connecting is true, when select finished, change socket state
			this.createChangeRequest(IOChangeRequest.SOCKET_REGISTER, SelectionKey.OP_CONNECT, null);
		}
		
		this.connectionLostCurRetry = 0; // set connectionLostRetry zero, can retry again
		
		sc = this.socket;
		return sc;
	}
	
	/**
	 * if need send ping to server
	 * true-send, false-not send
	 */
	private void ping() {
		long newTime = System.currentTimeMillis();
		
		synchronized(this.socketState){
			if(this.socketState != SOCKET_STATE.CONNECTED) return;
		}
		
		synchronized(this.pingLastTime) {
			if(this.checkPingCond() == false) return;
			
			Trace.print(ILogger.DEBUG, "send ping...");
			// send ping
			MqttPingreq ping = new MqttPingreq();
			// The ping is not retained, so it is dropped on disconnect. high requests OP_WRITE for
			// the next loop pass.
			this.send(ping.toBytes(), true, false);
			// refresh record time
			this.pingLastTime = newTime;
		}
	}
	
	/**
	 * check ping timeout
	 * 
	 * @return
	 */
	private boolean checkPingCond() {
		boolean result = true;
		long newTime = System.currentTimeMillis();
		// make trigger when newTime large than pingLastTime
		if((newTime-this.pingLastTime)/1000 >= this.keepAlive) {
			result = true;
		}else {
			result = false;
		}
		return result;
	}
	
	/**
	 * get min timeout for ping
	 * @return
	 */
	private int getPingTimeOut() {
		int result = -1;
		long newTime = System.currentTimeMillis();
		// Seconds until the next ping is due. With keepAlive 300 and 290000 ms since the last
		// refresh this gives 10. It turns negative once the ping is overdue.
		result = this.keepAlive - (int)(newTime - this.pingLastTime)/1000;
		return result;
	}
	
	/**
	 * self disconnect
	 * @return
	 */
	private int selfDisconnect() {
		int result = 0;
		// The early return makes repeated calls harmless. socketDisconnect clears connContext, so
		// after a reconnect checkPushServiceConnect has no uid to resend until contexts are added
		// again through connectPushService.
		if(this.socketState == SOCKET_STATE.DISCONNECTED) {
			// already disconnected
			return 0;
		}
		
		synchronized(this.pushConnState){
			this.pushConnState = PUSHCONN_STATE.DISCONNECTED;
		}
		
		result = this.socketDisconnect();
		
		return result;
	}
	
	/**
	 * socket disconnect
	 * @return
	 */
	private int socketDisconnect() {
		Trace.print(ILogger.DEBUG, "closing socket...");
		// set socket state disconnected
		synchronized(this.socketState){
			this.socketState = SOCKET_STATE.DISCONNECTED;
		}
		
		// expect not close steam first
		if(this.socket != null) {
			try{
				if(this.selector != null) {
					SelectionKey key = this.socket.keyFor(this.selector);
					if(key != null) {
						key.cancel();
					}
				}

				Socket sk = this.socket.socket();
				if(sk != null) {
					// With SO_LINGER set to 1 s, close blocks up to one second while unsent data
					// is flushed, then resets the connection.
					sk.setSoLinger(true, 1);
					try{
						InputStream in = sk.getInputStream();
						sk.shutdownInput();
						if(in != null) {
							in.close();
						}
					}catch(Exception e){
						Trace.print(ILogger.ERROR, "inputstream close exception: "+e.getMessage());
					}
					try{
						OutputStream out = sk.getOutputStream();
						sk.shutdownOutput();
						if(out != null) {
							out.close();
						}
					}catch(Exception e){
						Trace.print(ILogger.ERROR, "outputstream close exception: "+e.getMessage());
					}
					try{
						sk.close();
					}catch(Exception e){
						Trace.print(ILogger.ERROR, "socket close exception: "+e.getMessage());
					}
				}
				
				// Clearing the field lets socketConnect open a fresh channel on the next attempt.
				this.socket.close();
				this.socket = null;
			} catch (IOException e) {
				Trace.print(ILogger.ERROR, e.getMessage());
				onError(10005, "push disconnect IOException "+e.getMessage());
			} catch (Exception e) {
				Trace.print(ILogger.ERROR, e.getMessage());
				onError(10005, "push disconnect Exception "+e.getMessage());
			}
		}
		
		// clear connect context
		if(this.connContext != null){
			synchronized(this.connContext) {
				this.connContext.clear();
			}
		}
		
		// clear sending request
		if(this.pendingData != null) {
			synchronized(this.pendingData) {
				BytePacket data = null;
				for(int i =0; i< this.pendingData.size(); i++) {
					data = (BytePacket) this.pendingData.get(i);
					if(data.retain == false){
						// Stepping the index back after the removal keeps the next element from
						// being skipped. Retained packets (logout and everything from directSend)
						// stay queued across the disconnect and are written once a new link is up.
						this.pendingData.remove(i);
						i--;
					}
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * subclient connect
	 * 
	 * @param ctx
	 * @param keepAlive
	 * @return
	 */
	private int connectPushServiceWithoutWakeup(MqttContext ctx, short keepAlive) {
		if(SOCKET_STATE.CONNECTED == this.socketState) {
			// if socket connected, choose to connect pushservice
			if(this.pushServiceToken != null && !"".equals(this.pushServiceToken)) {
				MqttConnect connect = new MqttConnect();
				// CleanStart false asks the server to keep session state across connects.
				connect.CleanStart = false;
				connect.TopicNameCompression = false;
				connect.KeepAlive = keepAlive;
				connect.Will = false;
				
				ctx.setClientId(this.pushServiceToken);
				
				connect.context = ctx;
				// send connect message
				this.send(connect.toBytes(), true, false);
				
				synchronized(this.pushConnState){
					this.pushConnState = PUSHCONN_STATE.CONNECTING;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * subclient logout
	 * 
	 * @param context
	 * @return
	 */
	private int logoutPushServiceWithoutWakeup(MqttContext context) {
		if(context != null) {
			// remove context
			synchronized(this.connContext) {
				// The context is dropped first, so checkPushServiceConnect will not connect this
				// uid again even if the socket is down and nothing is sent.
				this.connContext.remove(context.getYYUid());
			}
			
			if(SOCKET_STATE.CONNECTED == this.socketState) {
				MqttLogOut logout = new MqttLogOut();
				logout.setYyuid(context.getYYUid());
				logout.setAppid(context.getAppId());
				logout.setPlatform(context.getPlatform());
				
				this.send(logout.toBytes(), true, true); // retained across disconnect
			}
		}
		return 0;
	}
	
	/**
	 * check if connection lost retry
	 * @return
	 */
	private boolean checkConnectionLostCond() {
		boolean result = false;
		long newTime = System.currentTimeMillis();
		// The counter check uses <=, so the default cnt 5 allows up to six connectionLost
		// callbacks, spaced at least connectionLostRetryTime (60 s) apart. The count returns to 0
		// in socketConnect and on finishConnect success.
		if(SOCKET_STATE.DISCONNECTED == this.socketState && this.callback != null
				&& this.connectionLostCurRetry <= this.connectionLostRetryCnt
				&& (newTime-this.connectionLostRetryLastTime)/1000 >= connectionLostRetryTime){
			this.connectionLostCurRetry++;
			Trace.print(ILogger.ERROR, "connectlost, retry:"+this.connectionLostCurRetry
					+", retryMax:"+this.connectionLostRetryCnt
					+", lasttry:"+this.connectionLostRetryLastTime);
			this.connectionLostRetryLastTime = System.currentTimeMillis();
			result = true;
		}
		return result;
	}
	
	/**
	 * check pushservice connect
	 * @throws Exception
	 */
	private void checkPushServiceConnect() throws Exception {
		// check connect lost
		if(this.checkConnectionLostCond()) {
			this.callback.connectionLost();
		}
		// check pushservice token
		this.checkPushServiceToken();
		// if push service token already, send connect to tcp server
		if(SOCKET_STATE.CONNECTED == this.socketState 
				&& PUSHCONN_STATE.CONNECTING != this.pushConnState
				&& PUSHCONN_STATE.CONNECTED != this.pushConnState
				&& this.pushServiceToken != null && !"".equals(this.pushServiceToken)) {
			boolean isSuccess = false;
			synchronized(this.connContext) {
				for(Long uid : this.connContext.keySet()) {
					if(uid < 0) {
						continue;
					}
					MqttContext context = this.connContext.get(uid);
					if(context != null) {
						this.connectPushServiceWithoutWakeup(context, this.keepAlive);
					}
					isSuccess = true;
				}
			}
			
			if(isSuccess) {
				// Resetting this starts the pushConnectTimeOut window that getPushConnectTimeOut
				// measures.
				this.pushConnectLastTime = System.currentTimeMillis();
				this.changeSelectionKeyInterestOps(SelectionKey.OP_WRITE);
			}
		}
	}

	/**
	 * check pushservice token
	 */
	private void checkPushServiceToken() {
		// if socket connected to tcp server and no token we use, 
		// we should send apply token
		if(SOCKET_STATE.CONNECTED == this.socketState 
				&& (this.pushServiceToken == null || "".equals(this.pushServiceToken))
				&& this.pushConnState == PUSHCONN_STATE.DISCONNECTED) {
			// An apply token is sent only from DISCONNECTED. APPLYING then blocks resends until a
			// token arrives or the pushConnectTimeOut expiry drops the state back.
			MqttApplyToken applyToken = new MqttApplyToken();
			this.send(applyToken.toBytes(), true, false);
			
			this.pushConnState = PUSHCONN_STATE.APPLYING;
			this.pushConnectLastTime = System.currentTimeMillis();
		}
		
	}
	
	/**
	 * push change request to queue
	 * type: 1 register, 2 change ops, 3 connect, 4 disconnect, 5 logout, 7 subscribe, 8 unsubscribe
	 * 
	 * @param type, IOChangeRequest type
	 * @param ops,  socketChannnel interestOps
	 * @param context
	 */
	private void createChangeRequest(int type, int ops, MqttContext context) {
		synchronized(this.pendingChanges) {
			// disconnect is queued only once, connect only once per uid
			if(IOChangeRequest.DISCONNECT == type || IOChangeRequest.CONNECT == type) {
				for(int i=0; i<this.pendingChanges.size(); i++){
					IOChangeRequest req = (IOChangeRequest)this.pendingChanges.get(i);
					if(req.type == type) {
						// Parsed as DISCONNECT || (CONNECT && same uid). A second disconnect is
						// always dropped, but a connect is dropped only for a uid already queued.
						// With a connect for uid 42 queued, another for 42 is ignored and one for
						// 43 is added.
						if(IOChangeRequest.DISCONNECT == type || IOChangeRequest.CONNECT == type && req.context.getYYUid() == context.getYYUid()) {
							return;
						}
					}
				}
			}
			// The request captures the socket current at queue time. Type 1 registers this.socket
			// when processed.
			this.pendingChanges.add(new IOChangeRequest(this.socket, type, ops, context));
		}
	}
	
	/**
	 * init selector
	 * @return
	 * @throws IOException
	 */
	private Selector initSelector() throws IOException {
		return SelectorProvider.provider().openSelector();
	}
	
	/**
	 * get pushServiceToken from file
	 * @param folderPath
	 * @return
	 */
	private String loadPushServiceToken(final String folderPath) {
		this.pushTokenPersistence = new PushTokenPersistence(folderPath);
		return this.pushTokenPersistence != null ? this.pushTokenPersistence.loadToken() : "";
	}

	public void onError(int errorCode, String errorMsg) {
		if(this.callback != null) {
			this.callback.onError(errorCode, errorMsg);
		}
	}
}
