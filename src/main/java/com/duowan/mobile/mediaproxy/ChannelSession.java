/*
 * Wraps a native media engine for one channel session and gives Java callers audio, video, camera
 * and channel controls. The constructor asks the engine for a handle, which is kept in context.
 * Nearly every operation builds an event with MediaInvoke and sends it through handleInvoke to the
 * native HandleInvokeEvent along with that handle. A result of 1 counts as success for most of
 * these calls. The audio-tuning methods instead call their own natives, and only after
 * MediaVideoImp reports the library is loaded. The session owns a CameraClient and a self-diagnose
 * helper that several methods recreate; their callbacks and media events run on the caller's
 * Handler, and prepare state is guarded by synchronized(this).
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.duowan.mobile.Constant;
import com.duowan.mobile.media.AVDeviceSelfDiagnose;
import com.duowan.mobile.utils.YLog;
import com.privonix.gl.GlProgram;
import com.media.callback.CameraStatusObserver;
import com.media.callback.MediaEventHandler;
import com.media.callback.MediaStateHelper;
import com.media.callback.MediaVideoImp;

import yy.co.cyberagent.android.gpuimage.GPUImageFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelSession
  {
      public static final int kVideoLiveQualityLow = 0;
      public static final int kVideoLiveQualityMedium = 1;
      public static final int kVideoLiveQualityHigh = 2;
      public static final int kServerListRenew = 0;
      public static final int kServerListAdd = 1;
      public static final int kServerListRemove = 2;
      /**
       * setCameraTorchMode treats only kCameraTorchModeTorchOn as on, so any other value, such as
       * 5, turns the torch off.
       */
      public static final int kCameraTorchModeTorchOff = 0;
      public static final int kCameraTorchModeTorchOn = 1;
      /**
       * switchCamera passes true only for kCameraTypeFront; every other value, including
       * kCameraTypeRear, passes false.
       */
      public static final int kCameraTypeFront = 0;
      public static final int kCameraTypeRear = 1;
      /**
       * Thread that camera work, filter changes and media-event callbacks are posted to; it comes
       * from the constructor and is never replaced.
       */
      private Handler callerThreadHandler = null;
      /**
       * Native session handle passed to every native invoke; 0 means creation failed or release()
       * has run.
       */
      private long context = 0L;
      /**
       * Guarded by this in isPrepared, Unprepare and the locked blocks of prepare, and paired with
       * mUid, mSid, mSubSid and mCookie, which record the identity of the last prepare.
       */
      private boolean isPrepared = false;

      private long mUid = 0L;
      private long mSid = 0L;
      private long mSubSid = 0L;
      private byte[] mCookie = null;
      AudioManager audiomanager;
      private CameraClient camera = null;
      private AVDeviceSelfDiagnose selfDiagnose = null;
      private MediaStateHelper mStatWrap = null;
      CameraStatusObserver mVideoLiveCallback = null;
      /**
       * Set while a camera switch is in flight, so overlapping switchCamera calls return false
       * instead of reaching the engine twice.
       */
      AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);
      private MediaEventHandler mCallback = null;
      private SelfDiagnoseNotify mSelfDiagnoseCallback = null;
      /**
       * Single native entry point used by handleInvoke; evtType picks the operation and data
       * carries its serialized arguments.
       */
      private native long HandleInvokeEvent(long context, int evtType, byte[] data);
      private native long PushEncodedVideoData(long paramLong, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5);
      private native void NativeSetAgcEnable(boolean enable);
      private native boolean NativeSetSpeakerVolume(int volume);
      private native int NativeGetSpeakerVolume();
      private native int NativeGetSpeakerVolumeRange();
      private native boolean NativeSetVirtualMicVolume(int volume);
      private native boolean NativeSetVirtualSpeakerVolume(int volume);
      private native void NativeEnableReverb(boolean enable);
      private native void NativeEnableVoiceChanger(boolean enable);
      private native void NativeSetReverbMode(int mode);
      private native void NativeSetVoiceChangeSemitone(int semitone);
      private native boolean NativeSetLoudspeakerStatus(boolean enable);
      private native boolean NativeGetLoudspeakerStatus();
      private native void NativeSetVADEnable(boolean enable);

      /**
       * Returns the native result, or false when the library is not loaded or the JNI call throws.
       */
      public boolean setSpeakerVolume(int vol)
    {
		boolean res = false;

		// Every audio method checks the library first so that a missing library gives a logged
		// default instead of an UnsatisfiedLinkError.
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.setSpeakerVolume");
			res =  false;
		}
		else {
			 try {
			     res = NativeSetSpeakerVolume(vol); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.setSpeakerVolume");
				 return false;
			 }
		}
		 
		return res;
    }

    /**
     * The native call returns nothing, so true only means the call completed without throwing.
     */
    public boolean setAudioAgcEnable(boolean enable)
    {
		boolean res = false;

		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.setAudioAgcEnable");
			res =  false;
		}
		else {
			 try {
				 NativeSetAgcEnable(enable);
				 res = true;
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.setAudioAgcEnable");
				 res = false;
			 }
		}
		 
		return res;
    }
      
      /**
       * Same pattern as setSpeakerVolume: false when the library is absent or the call throws,
       * otherwise the native result.
       */
      public boolean SetVirtualMicVolume(int vol)
    {
  		boolean res = false;

  		if (!MediaVideoImp.isInitialized()) {
  			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.SetVirtualMicVolume");
  			res =  false;
  		}
  		else {
			 try {
  			    res = NativeSetVirtualMicVolume(vol); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.SetVirtualMicVolume");
                 res = false;
			 }
  		}
  		 
  		return res;
    }
      
    public boolean setVirtualSpeakerVolume(int vol)
  {
    		boolean res = false;

    		if (!MediaVideoImp.isInitialized()) {
    			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.setVirtualSpeakerVolume");
    			res =  false;
    		}
    		else {
			    try {
                    res = NativeSetVirtualSpeakerVolume(vol); 
			    } catch (Throwable e) {
				    YLog.error(this, "[exception] Call JNI failed, ChannelSession.setVirtualSpeakerVolume");
				    res = false;
			    }
    		}
    		 
    		return res;
    }
    
    /**
     * Errors are only logged; callers get no sign of whether reverb changed.
     */
    public void EnableReverb(boolean enable)
    {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.EnableReverb");
		}
		else {
			try {
				NativeEnableReverb(enable);
			} catch (Throwable e) {
				YLog.error(this, "[exception] Call JNI failed, ChannelSession.EnableReverb");
			}
		}
    }
      
    public void EnableVoiceChanger(boolean enable)
    {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.EnableVoiceChanger");
		}
		else {
			try {
				NativeEnableVoiceChanger(enable);
			} catch (Throwable e) {
				YLog.error(this, "[exception] Call JNI failed, ChannelSession.EnableVoiceChanger");
			}
		}
    }
    
    public void SetReverbMode(int mode)
    {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.SetReverbMode");
		}
		else {
			try {
				NativeSetReverbMode(mode); 
			} catch (Throwable e) {
				YLog.error(this, "[exception] Call JNI failed, ChannelSession.SetReverbMode");
			}
		}
    }
      
    public void SetVoiceChangeSemitone(int semiTone)
    {
		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.SetVoiceChangeSemitone");
		}
		else {
			try {
				NativeSetVoiceChangeSemitone(semiTone); 
			} catch (Throwable e) {
				YLog.error(this, "[exception] Call JNI failed, ChannelSession.SetVoiceChangeSemitone");
			}
		}
    }
      
    /**
     * Failure and a real range of 0 both return 0, so callers cannot tell them apart.
     */
    public int getSpeakerVolumeRange()
    {
		int res = 0;

		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.getSpeakerVolumeRange");
			res =  0;
		}
		else {
			 try {
				 res = NativeGetSpeakerVolumeRange(); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.getSpeakerVolumeRange");
				 res = 0;
			 }
		}
		 
		return res;
    }
    
    /**
     * Returns 0 when the library is missing or the call throws, the same value as a real volume of
     * 0.
     */
    public int getSpeakerVolume()
    {
		int res = 0;

		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.getSpeakerVolume");
			res =  0;
		}
		else {
			 try {
				 res = NativeGetSpeakerVolume(); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.getSpeakerVolume");
				 res = 0;
			 }
		}
		 
		return res;
    }
      
    /**
     * False means the library is missing, the call threw, or the engine returned false.
     */
    public boolean setLoudspeakerStatus(boolean enable)
    {
		boolean res = false;

		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.setLoudspeakerStatus");
			res =  false;
		}
		else {
			 try {
				 res = NativeSetLoudspeakerStatus(enable); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.setLoudspeakerStatus");
				 res = false;
			 }
		}
		 
		return res;
    }
    
    public boolean getLoudspeakerStatus()
    {
		boolean res = false;

		if (!MediaVideoImp.isInitialized()) {
			YLog.error(this, "[call] LoadLibarary failed, ChannelSession.getLoudspeakerStatus");
			res =  false;
		}
		else {
			 try {
				 res = NativeGetLoudspeakerStatus(); 
			 } catch (Throwable e) {
				 YLog.error(this, "[exception] Call JNI failed, ChannelSession.getLoudspeakerStatus");
				 res = false;
			 }
		}
		 
		return res;
    }

      /**
       * The handler is stored before the native session is created, so it is set even when
       * creation fails.
       */
      public ChannelSession(Handler handler, int maxMCUbroadcastChannels)
    {
        this.callerThreadHandler = handler;
        
        try {
	        // An exception from building or sending the create event leaves context at 0; an
	        // UnsatisfiedLinkError is already caught inside handleInvoke, which also yields 0.
	        this.context = handleInvoke(MediaInvoke.createInfo(maxMCUbroadcastChannels));
        } catch (Exception e) {
        	this.context = 0L;
        	YLog.info(this, "[call] channelsession Reload mediaLibrary failed!");
        }
        if (this.context == 0L)
            YLog.error(this, "[call] channelsession create failed"); 
    }

      /**
       * The release event is sent with the current handle, and only then is context zeroed; later
       * invokes pass 0 to the engine.
       */
      public void release() {
        YLog.info(this, "[call] channelsession release");
        handleInvoke(MediaInvoke.releaseInfo());
        this.context = 0L;
    }

      /**
       * True only means a camera existed and the start was requested; the encoder's own outcome is
       * not checked.
       */
      public boolean resumeEncode() {
        boolean bRet = false;

        if (this.camera != null) {
            this.camera.startVideoEncoder();
            bRet = true;
        }

        return bRet;
    }

      public boolean pauseEncode() {
        boolean bRet = false;

        if (this.camera != null) {
            this.camera.stopVideoEncoder();
            bRet = true;
        }

        return bRet;
    }

      /**
       * A subSid of 0 is replaced by topSid, so join(5, 100, 0) sends subSid 100; leave does no
       * such substitution and passes 0 through.
       */
      public void join(long uid, long topSid, long subSid) {
        if (subSid == 0L) {
            YLog.info(this, "channelsession join sid:%d %d", Long.valueOf(topSid), 
            	Long.valueOf(subSid));

            subSid = topSid;
        }
        handleInvoke(MediaInvoke.joinInfo(true, uid, topSid, subSid));
    }

      public void leave(long uid, long topSid, long subSid)
    {
        handleInvoke(MediaInvoke.joinInfo(false, uid, topSid, subSid));
    }

      /**
       * Records the session identity and asks the engine to prepare. A repeat call with the same
       * uid, sids and cookie returns true without calling the engine, and a call with a changed
       * identity unprepares first.
       */
      public boolean prepare(long uid, long topSid, long subSid, byte[] cookie, int wanIp, int wanIpType, int networkType, long imsi, int fastFetch)
    {
		// For example, prepare with topSid 100 and subSid 0 is stored and sent as subSid 100, so a
		// later identical call matches the stored identity.
		if (subSid == 0) {
			YLog.info(this, "channelsession prepare sid:%d %d", topSid, subSid);
			subSid = topSid;
		}
		
		boolean bRet = false;
		// A null cookie clears all stored identity and reports failure without calling the engine.
		if (cookie == null) {
			synchronized (this) {
				this.isPrepared = false;
				this.mUid = 0L;
				this.mSid = 0L;
				this.mSubSid = 0L;
				this.mCookie = null;
			}

			YLog.error(this, "[call] channelsession prepare failed, cookie is invalid.fastfetch=%d", fastFetch);
			bRet = false;
		} else {
			if (isPrepared()) {
				boolean bCookieEqual = true;
				if (this.mCookie != null)
					bCookieEqual = (Arrays.toString(this.mCookie)).equals(Arrays.toString(cookie));

				if ((uid == this.mUid) && (topSid == this.mSid) && (subSid == this.mSubSid) && (bCookieEqual)) {
					YLog.info(this, "[call] channelsession has prepare uid =%d,topSid=%d,subsid=%d,fastfetch=%d", uid, topSid, subSid, fastFetch);
					return true;
				} else {
					YLog.info(this, "[call] channelsession has prepared but uinfo changed uid =%d %d,topSid=%d %d,subSid=%d %d, bCookieEqual %b fastfetch=%d",
							uid, this.mUid, topSid, this.mSid, subSid, this.mSubSid, bCookieEqual, fastFetch);
					// Clears the old identity and sends the unprepare event before the new
					// identity is stored.
					Unprepare();
				}
			}

			// The session is marked prepared before the native call, so isPrepared can return true
			// while the engine is still preparing.
			synchronized (this) {
				this.isPrepared = true;
				this.mUid = uid;
				this.mSid = topSid;
				this.mSubSid = subSid;
				this.mCookie = cookie;
			}

			long nRet = handleInvoke(MediaInvoke.prepareInfo(uid, topSid, subSid, wanIp, wanIpType, cookie, networkType, imsi));
			YLog.info(this, "[call] channelsession prepare uid =%d,topSid=%d,subsid=%d,wanIp=%d,mIsp=%d,networkType=%d,imssi=%d,result=%d,fastfetch=%d", uid, topSid,
					subSid, wanIp, wanIpType, networkType, imsi, nRet, fastFetch);
			// This write happens outside the lock; on failure the uid, sids and cookie stay stored
			// while isPrepared becomes false.
			this.isPrepared = (nRet == 1L);
			bRet = this.isPrepared;
		}
		return bRet;
    }

      public boolean isPrepared()
    {
        synchronized (this) {
            return this.isPrepared;
        }
    }

      /**
       * Returns true when nothing was prepared. Otherwise the identity is cleared under the lock
       * before the engine is called, and false is returned only when the engine does not return 1.
       */
      public boolean Unprepare() {
        boolean bRet = true;
        synchronized (this) {
            if (!this.isPrepared) {
                YLog.error(this, "[call] channelsession Unprepare failed, channel session is not prepared");
                return bRet;
            }
            this.isPrepared = false;
            this.mUid = 0L;
            this.mSid = 0L;
            this.mSubSid = 0L;
            this.mCookie = null;
        }
        long nRet = handleInvoke(MediaInvoke.unPrepareInfo());

        if (nRet != 1L) {
            bRet = false;
        }

        return bRet;
    }

      /**
       * Arguments are passed to the engine in subSid, then topSid order, which is the reverse of
       * join.
       */
      public boolean switchSubChannel(long subSid, long topSid) {
        YLog.info(this, "[call] channelsession switchSubChannel subSid=%d,parentSid=%d", subSid, topSid);
        return handleInvoke(MediaInvoke.changeSubChannelInfo(subSid, topSid)) == 1L;
    }

      public boolean switchChannelVoice(boolean isOpen)
    {
        return handleInvoke(MediaInvoke.switchChannelVoiceInfo(isOpen)) == 1L;
    }
    
    public boolean diagnoseAudioIssue(int diagnoseType)
  {
        return handleInvoke(MediaInvoke.diagnoseAudioIssueInfo(diagnoseType)) == 1L;
  }

      public boolean isChannelVoiceEnabled()
    {
        return handleInvoke(MediaInvoke.isChannelVoiceEnabledInfo()) == 1L;
    }

      public boolean openMicphone() {
        return handleInvoke(MediaInvoke.openMicInfo()) == 1L;
    }

      public boolean closeMicphone() {
        return handleInvoke(MediaInvoke.closeMicphoneInfo()) == 1L;
    }

      public boolean isMicphoneOpened() {
        return handleInvoke(MediaInvoke.isMicphoneOpenedInfo()) == 1L;
    }

      public void signal2Media(int cmd, byte[] data) {
        handleInvoke(MediaInvoke.signal2MediaInfo(cmd, data));
    }

      public void onProtoLinkConnected(int lanip) {
        handleInvoke(MediaInvoke.onProtoLinkConnectedInfo(lanip));
    }

      public void onServiceLinkConnected() {
        handleInvoke(MediaInvoke.onServiceLinkConnectedInfo());
    }

      /**
       * The view must be non-null, since its context is read before any check; removeVideoView, by
       * contrast, accepts null and returns false.
       */
      public boolean addVideoView(YVideoView videoView) {
        return handleInvoke(MediaInvoke.addVideoViewInfo(videoView.getViewContext())) == 1L;
    }

      public boolean removeVideoView(YVideoView videoView) {
        long ret = 0L;
        if (videoView != null) {
            ret = handleInvoke(MediaInvoke.removeVideoViewInfo(videoView.getViewContext()));
        }
        return ret == 1L;
    }

      /**
       * The buffer must be non-null; removeRenderFrameBuffer accepts null and returns false.
       */
      public boolean addRenderFrameBuffer(RenderFrameBuffer renderframeBuffer) {
        return handleInvoke(MediaInvoke.addRenderFrameBufferInfo(renderframeBuffer.getContext())) == 1L;
    }

      public boolean removeRenderFrameBuffer(RenderFrameBuffer renderframeBuffer) {
        long ret = 0L;
        if (renderframeBuffer != null) {
            ret = handleInvoke(MediaInvoke.removeRenderFrameBufferInfo(renderframeBuffer.getContext()));
        }
        return ret == 1L;
    }

      public void setConfigs(int reason, Map<Integer, Integer> intMap) {
        handleInvoke(MediaInvoke.setConfigsInfo(reason, intMap));
    }

      /**
       * Sends -1 as the second argument and narrows the engine's long result to int.
       */
      public int getConfig(int config) {
        return (int)handleInvoke(MediaInvoke.getConfigInfo(config, -1));
    }

      /**
       * The long result is narrowed to int, so values outside the int range wrap around.
       */
      public int getRunningData(int dataKey) {
        return (int)handleInvoke(MediaInvoke.getRunningData(dataKey));
    }

      public void onNetworkStateChange(int netType) {
        handleInvoke(MediaInvoke.onNetworkStateChangeInfo(netType));
    }

      public void onServiceType(int channelType) {
        handleInvoke(MediaInvoke.onServiceTypeInfo(channelType));
    }

      public void notifyPlayStatus(long subCid, long sid, int playType) {
        handleInvoke(MediaInvoke.notifyPlayStatusInfo(subCid, sid, playType));
    }

      public void updateLbsWanIp(int wanIp, int wanIpISP) {
        handleInvoke(MediaInvoke.updateLbsWanIpInfo(wanIp, wanIpISP));
    }

      public void updateWifiInfo(int supportHD) {
        handleInvoke(MediaInvoke.updateWifiInfo(supportHD));
    }

      public boolean openVideoStream(long topCid, long subCid) {
        return handleInvoke(MediaInvoke.openVideoStreamInfo(topCid, subCid)) == 1L;
    }
       
    public boolean closeVideoStream(long topCid, long subCid)
  {
        return handleInvoke(MediaInvoke.closeVideoStreamInfo(topCid, subCid)) == 1L;
  }
    
    public void changeCodeRate(int vpromode, int viewport)
  {
        handleInvoke(MediaInvoke.changeCodeRateInfo(vpromode, viewport));
  }

   public void notifyRtmpStream(int streamType, boolean bEnable, Map<String, String> addr)
  {    
       handleInvoke(MediaInvoke.notifyRtmpStreamInfo(streamType, bEnable, addr));
  }
  
    public boolean startRtmpPublish(int streamType, String url, String streamname)
  {     
        // url and streamname are sent as bytes in the platform default charset; a null argument
        // throws before the engine is called.
        return handleInvoke(MediaInvoke.startRtmpPublishInfo(streamType, url.getBytes(), streamname.getBytes())) == 1L;
  }

    public void setExtraMetaData(Map<Byte, Integer> extraMetadata)
  {     
        handleInvoke(MediaInvoke.SetExtraMetaData(extraMetadata));
  }

    public boolean switchVoiceByUid(long uid, int isOpen)
  {
    // Any positive isOpen opens the voice, so 2 opens it and 0 or -1 closes it.
    return handleInvoke(MediaInvoke.switchChannelVoiceByUidInfo(uid, isOpen > 0)) == 1L;
  }
       
    public void setExtraAnchorBroadcastData(Map<Integer, Integer> intMap, Map<Integer, String> strMap)
  {
        handleInvoke(MediaInvoke.setExtraAnchorBroadcastData(intMap, strMap));
  }
       
    public void onViewPlayEventNotify(long sid, long subsid,
    		int majorEvent, long minorEvent) 
  {
      handleInvoke(MediaInvoke.viewPlayEvent(sid, subsid, majorEvent, minorEvent));
  }
    
    public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> videoRender)
  { 
      handleInvoke(MediaInvoke.videoRenderEvent(videoRender));
  }  
    
	public void onCoefficientOfVariationOfRenderInterval(long sid, long subSid,
			long uid, double coefficientOfVariationCalcRate) {
		handleInvoke(MediaInvoke.coefficientOfVariationOfRenderIntervalEvent(sid,
				subSid, uid, coefficientOfVariationCalcRate));
	}
      
      /**
       * Copies the uid set into a long array in the set's iteration order, then sends the path as
       * default-charset bytes.
       */
      public boolean  startVideoServerRecord(int videoPort, String path, int decImgWidth, Set<Long> uids) {
      long ruids[] = new long[uids.size()];
    	int i = 0;
    	for(long id : uids){
    		ruids[i++] = id;
    	}
    	return handleInvoke(MediaInvoke.startVideoRecordInfo(videoPort, path.getBytes(), decImgWidth, ruids)) == 1L;
      }

      public boolean stopVideoServerRecord(int videoPort) {
        return handleInvoke(MediaInvoke.stopVideoRecordInfo(videoPort)) == 1L;
    }

      public boolean setVideoWaterMark(byte[] markPng, int x, int y) {
        // Uses origin code 3 with width and height 0.
        return handleInvoke(MediaInvoke.setVideoWaterMarkInfo(markPng, x, y, 0, 0, 3)) == 1L;
    }

      /**
       * LeftTop, LeftBottom and RightTop map to 0, 1 and 2; any other constant keeps 3, the code
       * setVideoWaterMark uses. A null origin throws in the switch.
       */
      public boolean setVideoWaterMarkWithOrigin(byte[] markPng, int x, int y, int width, int height, Constant.WaterMarkOrigin origin) {
        int originCode = 3;
        switch (origin) {
            case LeftTop:
                originCode = 0;
                break;
            case LeftBottom:
                originCode = 1;
                break;
            case RightTop:
                originCode = 2;
                break;
        }

        return handleInvoke(MediaInvoke.setVideoWaterMarkInfo(markPng, x, y, width, height, originCode)) == 1L;
    }

      /**
       * Only stored here; it is attached when a camera is next created by videoLivePrepare,
       * videoLivePrepareCustom or startAVDeviceSelfDiagnoseTest, not to a camera that already
       * exists.
       */
      public void setVideoLiveCallback(CameraStatusObserver cb) {
        this.mVideoLiveCallback = cb;

    }

      /**
       * The filter is applied on the handler thread. The camera is checked again there because it
       * may have been released between posting and running.
       */
      public void setGPUImageFilter(final GPUImageFilter filterName) {
        if (this.camera != null)
            this.callerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ChannelSession.this.camera != null)
                        ChannelSession.this.camera.setGPUImageFilter(filterName);
                }
            });
    }
      /**
       * Same deferred pattern as setGPUImageFilter, with the handler also checked for null before
       * posting.
       */
      public void switchGpuRender(final boolean enable) {
        if ((this.camera != null) && (this.callerThreadHandler != null))
            this.callerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ChannelSession.this.camera != null)
                        ChannelSession.this.camera.switchRender(enable);
                }
            });
    }
      
    /**
     * Any previous camera is released and replaced before the engine opens live video, so the new
     * camera exists even if the open event fails.
     */
    public boolean videoLivePrepare(Context ctx, int videoLiveProfile)
    {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        } 

        this.camera = new CameraClient(ctx ,this.callerThreadHandler);
        if (this.mVideoLiveCallback != null) {
            this.camera.setStatusListener(mVideoLiveCallback);
        }
       return handleInvoke(MediaInvoke.videoLiveOpenInfo(videoLiveProfile, 0L)) == 1L;
    }

    /**
     * Builds the camera exactly as videoLivePrepare does, then opens live video with explicit
     * size, frame rate and bitrate settings in place of a profile.
     */
    public boolean videoLivePrepareCustom(Context ctx, int width, int height, int fps,
    		   int targetBitrate, int lowBitrate, int veryLowBitrate, int bitrateMode)
  {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        } 

        this.camera = new CameraClient(ctx, this.callerThreadHandler);
        if (this.mVideoLiveCallback != null) {
            this.camera.setStatusListener(mVideoLiveCallback);
        }
       return handleInvoke(MediaInvoke.videoLiveOpenCustomInfo(0L, width, 
    		   height, fps, targetBitrate, lowBitrate, veryLowBitrate, bitrateMode)) == 1L;
  }

      /**
       * The engine is closed before the camera, and the listener is detached before release.
       * Success here means a result of 0, unlike the calls that compare with 1.
       */
      public boolean videoLiveClose() {
        long nRet = handleInvoke(MediaInvoke.videoLiveCloseInfo());
        if (this.camera != null) {
            this.camera.setStatusListener(null);
            this.camera.release();
            this.camera = null;
        }
        return nRet == 0L;
    }
      
    /**
     * Voice activity detection is turned off during live video and turned back on by
     * videoLiveStop.
     */
    public boolean videoLiveStart(int type)
    {
	   NativeSetVADEnable(false); 
       return handleInvoke(MediaInvoke.videoLiveStartInfo(type)) == 1L;
    }

    public boolean videoLiveStop(int type)
    {
	   NativeSetVADEnable(true);
        return handleInvoke(MediaInvoke.videoLiveStopInfo(type)) == 1L;
    }
    
   public boolean setFlvParam(int appId, long flvSid, int profileId, int encId, String url, int gop, int asp) 
  {
	   // The url is sent as default-charset bytes.
	   return handleInvoke(MediaInvoke.setFlvParam(appId, flvSid, profileId, encId, url.getBytes(), gop, asp)) == 1L;
  }
   
    /**
     * Returns 0 when no camera exists.
     */
    public int getMaxZoom()
    {
        if (this.camera != null) {
            return this.camera.getMaxZoom();
        } else {
            return 0;
        }
    }
    
   public boolean changeVideoBroadCastGroup(int mode, long uid)
 {
       return handleInvoke(MediaInvoke.changeVideoBroadCastGroup(mode, uid)) == 1L;
 }
    
    public boolean setChannelMetaData(int id, Map<Long, MediaInvoke.ChannelMetaData> metaData)
    {
        return handleInvoke(MediaInvoke.setChannelMetaData(id, metaData)) == 1L;
    }
    
    public boolean isZoomSupported()
  {
      if (this.camera != null)
          return this.camera.isZoomSupported();
      else
          return false;
  }
   
    public void setZoom(int zoom)
  {
      if (this.camera != null)
          this.camera.setZoom(zoom);
  }

      /**
       * compareAndSet lets only one caller through; a concurrent caller gets false at once. The
       * flag is cleared after the engine returns, so another switch can follow.
       */
      public boolean switchCamera(int cameraType)
    {
   	boolean bRet = false;
   	if (this.mSwitchingCamera.compareAndSet(false, true)) {
   		this.mSwitchingCamera.set(true);
   		long nRet = handleInvoke(MediaInvoke.switchCameraInfo(cameraType == kCameraTypeFront));
   		this.mSwitchingCamera.set(false);

   		bRet = nRet == 1L;
   	}
	return bRet;
    }

      /**
       * False when no camera exists; otherwise returns whatever the camera reports.
       */
      public boolean setCameraTorchMode(int torchMode) {
        boolean bTorchOn = torchMode == kCameraTorchModeTorchOn;
        if (this.camera != null) {
            return this.camera.setTorch(bTorchOn);
        }
        return false;
    }

      public boolean getCameraTorchMode() {
        if (this.camera != null) {
            return this.camera.getTorch();
        }
        return false;
    }

  public void setChannelSessionCallback(MediaEventHandler callback)
    {
        this.mCallback = callback;
    }

    /**
     * Posts delivery to the handler thread. mCallback is read when the Runnable runs, so a
     * callback set after posting still receives the event, and a missing callback is only logged.
     */
    public void handleMediaEvent(final int evtType, final byte[] evtData)
    {
         this.callerThreadHandler.post(new Runnable() {
            public void run() {
                if (ChannelSession.this.mCallback != null)
                    ChannelSession.this.mCallback.onMediaEvent(evtType, evtData);
                else
                    YLog.info(this, "[callBack] bug in handleMediaEvent mChannelSessionCallback == null");
            }
        });
    }

      public void setAudioCodeType(int type) {
    }

      public void setStatWrapper(MediaStateHelper wrap) {
        this.mStatWrap = wrap;
    }

      public boolean encodedVideoLiveStart(int type, int width, int height, int fps, int targetBitrate, int lowBitrate, int veryLowBitrate)
    {
        return handleInvoke(MediaInvoke.startEncodedVideoLive(type, width, height, fps, 
        	 targetBitrate,  lowBitrate, veryLowBitrate)) == 1L;
    }

      /**
       * True only when the engine returns 1.
       */
      public boolean encodedVideoLiveStop(int encodeProfile) {
        return (handleInvoke(MediaInvoke.stopEncodedVideoLive(encodeProfile)) == 1L);
    }

      /**
       * The GlProgram argument is not read; the native receives the session handle, a null array
       * and zero sizes. Only UnsatisfiedLinkError is caught, and it yields 0.
       */
      public long pushEncodedVideoData(GlProgram encodedVideoData)
    {
        try {
            return PushEncodedVideoData(this.context, null, 0, 0, 0, 0, 0); } catch (UnsatisfiedLinkError e) {
            onCatchError("ChannelSession.pushEncodedVideoData", e);
        }
        return 0L;
    }

      public boolean encodedAudioLiveStart(int audioLiveProfile, int channels)
    {
        return (handleInvoke(MediaInvoke.startEncodedAudioLive(audioLiveProfile, channels)) == 1L);
    }

      public boolean encodedAudioLiveStop() {
        return (handleInvoke(MediaInvoke.stopEncodedAudioLive()) == 1L);
    }

      /**
       * timestamp is not forwarded; the engine gets codecType, channel and data in that order.
       */
      public boolean pushEncodedAudioData(byte[] data, int timestamp, int codecType, int channel)
    {
        return (handleInvoke(MediaInvoke.pushEncodedAudioData(codecType, channel, data)) == 1L);
    }

    /**
     * Arguments are reordered for the engine as profile, length, data, channels.
     */
    public boolean pushPcmAudioData(byte[] data, int length, int audioLiveProfile, int channels)
    {
        return (handleInvoke(MediaInvoke.pushPcmAudioData(audioLiveProfile, length, data, channels)) == 1L);
    }

    public boolean PushOuterAudioData(byte[] data, int length, int audioLiveProfile, int channels)
  {
        return (handleInvoke(MediaInvoke.PushOuterAudioData(data, length, audioLiveProfile, channels)) == 1L);
  }

      /**
       * Milliseconds from System.nanoTime, whose origin is arbitrary, narrowed to int. The value
       * wraps after 2^31 ms, about 24.8 days of nanoTime.
       */
      public int getTickCount() {
        return (int)(System.nanoTime() / 1000000L);
    }

      /**
       * Same clock without narrowing, so it does not wrap in practice.
       */
      public static long getTickCountLong() {
        return System.nanoTime() / 1000000L;
    }

      /**
       * The engine's long result is narrowed to int.
       */
      public int getActuallyBitrate() {
        return (int)handleInvoke(MediaInvoke.getActuallyBitrate());
    }

      public int getActuallyFps() {
        return (int)handleInvoke(MediaInvoke.getActuallyFps());
    }

      public int setBitrate(int bitrate) {
        return (int)handleInvoke(MediaInvoke.pushBitrate(bitrate));
    }

      /**
       * Returns 0 for a null event or when the native library is missing, so callers comparing
       * with 1 see failure. Other throwables are not caught here.
       */
      public long handleInvoke(MediaInvoke.MediaInvokeEvent invokeEvent) {
        long nRet = 0L;
        if (invokeEvent != null)
            try {
                nRet = HandleInvokeEvent(this.context, invokeEvent.evtType, invokeEvent.data);
            } catch (UnsatisfiedLinkError e) {
                onCatchError("ChannelSession.handleInvoke", e);
            }
        return nRet;
    }

      /**
       * A null message is logged and reported as the text "null"; the crash report is sent only
       * when a stats wrapper was set.
       */
      public void onCatchError(String where, UnsatisfiedLinkError e) {
        String 	szCrash = e.getMessage() == null ? "null" : e.getMessage();
        YLog.error(this, "[call] " + where + " Crash:" + szCrash);
        if (this.mStatWrap != null)
            synchronized (this) {
                this.mStatWrap.reportCrash(szCrash);
            }
    }

      private static native long nGetTickCount();

      public void onMedia2SignalPingRes(int uiFromIP, long videoUserId, long audioUserId, long reserved1, long reserved2, int multiAudioIp, 
    		  int multiAudioPort, int multiVideoIp, int multiVideoPort, boolean bDirectAudioLink, boolean bDirectVideoLink) {
        handleInvoke(MediaInvoke.media2SignalPingRes(uiFromIP, videoUserId, audioUserId, reserved1, reserved2, multiAudioIp, 
        		multiAudioPort, multiVideoIp, multiVideoPort, bDirectAudioLink, bDirectVideoLink));
    }

    public void onSignalSvcData(byte[] svcData)
    {
        handleInvoke(MediaInvoke.signalSvcDataInfo(svcData));
    }
      
    public void audioDiagnose(int seq)
  {
        handleInvoke(MediaInvoke.audioDiagnoseInfo(seq));
  }

      public void setAVSelfDiagnoseCallback(SelfDiagnoseNotify cb)
    {
        this.mSelfDiagnoseCallback = cb;
    }

      /**
       * Recreates the camera as videoLivePrepare does, then stops and detaches any running
       * diagnose before starting a new one on the handler thread. Always returns true.
       */
      public boolean startAVDeviceSelfDiagnoseTest(Context ctx)
    {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
        this.camera = new CameraClient(ctx, this.callerThreadHandler);
        if (this.mVideoLiveCallback != null) {
            this.camera.setStatusListener(mVideoLiveCallback);
        }
        //add self diagnose
        if( this.selfDiagnose != null  )
        {
            this.selfDiagnose.Stop();
            this.selfDiagnose.SetSelfDiagnoseHandle(null);
            this.selfDiagnose = null;
        }
        this.selfDiagnose = new AVDeviceSelfDiagnose(this.callerThreadHandler);
        if( this.mSelfDiagnoseCallback != null )
        {
            this.selfDiagnose.SetSelfDiagnoseHandle(mSelfDiagnoseCallback);
        }
        // selfDiagnose was just assigned, so this check always passes.
        if( this.selfDiagnose != null )
        {
            this.selfDiagnose.Start();
        }
        
        return true;
    }
      
    /**
     * Stops and detaches the diagnose helper before releasing the camera; safe to call when
     * neither exists, and it always returns true.
     */
    public boolean stopAVDeviceSelfDiagnoseTest()
    {
        if( this.selfDiagnose != null )
        {
            this.selfDiagnose.Stop();
            this.selfDiagnose.SetSelfDiagnoseHandle(null);
            this.selfDiagnose = null;
        }
    
        if (this.camera != null) {
            this.camera.setStatusListener(null);
            this.camera.release();
            this.camera = null;
        }
        
        return true;
    }

    /**
     * Declared as a non-static inner class, so each instance needs an enclosing ChannelSession;
     * the fields start at 0 and are filled directly by callers.
     */
    public class VideoSPSInfo
	    {
	        public int appId = 0;
	        public long streamId = 0L;
	        public int fps = 0;
	        public int width = 0;
	        public int height = 0;

	        public VideoSPSInfo() {
	        }
    }
   
}
