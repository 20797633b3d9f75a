/*
 * Plain data holder for effect settings. EffectInfo wraps one Info, whose fields are stored and
 * returned unchanged through getters and setters, and toString lists them all for logs. No value
 * is validated, so unset ints read 0 and unset booleans read false.
 */
package com.yy.android.tutor.common.rpc.wb;

public class EffectInfo {
	/**
	 * Null until setEffectInfo is called; toString then prints effectInfo=null.
	 */
	private Info effectInfo;
    
    public Info getEffectInfo() {
		return effectInfo;
	}

	public void setEffectInfo(Info effectInfo) {
		this.effectInfo = effectInfo;
	}

	@Override
    public String toString() {
        // Nests Info.toString, so one call logs every effect field.
        return "EffectInfo{" +
        "effectInfo=" + effectInfo +
                '}';
    }
	

	/**
	 * Non-static inner class: each Info holds a reference to an enclosing EffectInfo and is
	 * created as outer.new Info() from outside this class.
	 */
	public class Info {
	    /**
	     * None of these fields is range-checked; each keeps Java's default of 0 or false until its
	     * setter runs.
	     */
	    private int accelerate;
	    private boolean autoReverse;
	    private boolean bounceEnd;
	    private int bounceEndIntensity;
	    private int decelerate;
	    private int direction;
	    private int duration;
	    private int index;
	    private int repeatCount;
	    private int repeatDuration;
	    private int restart;
	    private boolean rewindAtEnd;
	    private int shapeIndex;
	    private boolean smoothEnd;
	    private boolean smoothStart;
	    private int speed;
	    private int triggerDelayTime;
	    private int triggerType;
	    private int type;
	    /**
	     * Because this field is named isExit, its accessors are isExit() and setExit() rather than
	     * a get/set pair.
	     */
	    private boolean isExit;
	    
    	/**
    	 * The getter/setter pairs below are plain field access with no side effects or
    	 * notifications.
    	 */
    	public int getAccelerate() {
			return accelerate;
		}
		public void setAccelerate(int accelerate) {
			this.accelerate = accelerate;
		}
		
		/**
		 * Boolean fields use the is-prefix getter form, for example isAutoReverse for autoReverse.
		 */
		public boolean isAutoReverse() {
			return autoReverse;
		}
		public void setAutoReverse(boolean autoReverse) {
			this.autoReverse = autoReverse;
		}
		
		public boolean isBounceEnd() {
			return bounceEnd;
		}
		public void setBounceEnd(boolean bounceEnd) {
			this.bounceEnd = bounceEnd;
		}
		
		public int getBounceEndIntensity() {
			return bounceEndIntensity;
		}
		public void setBounceEndIntensity(int bounceEndIntensity) {
			this.bounceEndIntensity = bounceEndIntensity;
		}
		
		public int getDecelerate() {
			return decelerate;
		}
		public void setDecelerate(int decelerate) {
			this.decelerate = decelerate;
		}
		
		public int getDirection() {
			return direction;
		}
		public void setDirection(int direction) {
			this.direction = direction;
		}
		
		/**
		 * duration is stored as given; this class attaches no unit to it.
		 */
		public int getDuration() {
			return duration;
		}
		public void setDuration(int duration) {
			this.duration = duration;
		}
		
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		
		public int getRepeatCount() {
			return repeatCount;
		}
		public void setRepeatCount(int repeatCount) {
			this.repeatCount = repeatCount;
		}
		
		public int getRepeatDuration() {
			return repeatDuration;
		}
		public void setRepeatDuration(int repeatDuration) {
			this.repeatDuration = repeatDuration;
		}
		
		/**
		 * restart is an int, not a boolean, and is returned exactly as set.
		 */
		public int getRestart() {
			return restart;
		}
		public void setRestart(int restart) {
			this.restart = restart;
		}
		
		public boolean isRewindAtEnd() {
			return rewindAtEnd;
		}
		public void setRewindAtEnd(boolean rewindAtEnd) {
			this.rewindAtEnd = rewindAtEnd;
		}
		
		public int getShapeIndex() {
			return shapeIndex;
		}
		public void setShapeIndex(int shapeIndex) {
			this.shapeIndex = shapeIndex;
		}
		
		public boolean isSmoothEnd() {
			return smoothEnd;
		}
		public void setSmoothEnd(boolean smoothEnd) {
			this.smoothEnd = smoothEnd;
		}
		
		public boolean isSmoothStart() {
			return smoothStart;
		}
		public void setSmoothStart(boolean smoothStart) {
			this.smoothStart = smoothStart;
		}
		
		public int getSpeed() {
			return speed;
		}
		public void setSpeed(int speed) {
			this.speed = speed;
		}
		
		/**
		 * triggerDelayTime is stored without conversion; nothing here reads it to schedule
		 * anything.
		 */
		public int getTriggerDelayTime() {
			return triggerDelayTime;
		}
		public void setTriggerDelayTime(int triggerDelayTime) {
			this.triggerDelayTime = triggerDelayTime;
		}
		
		public int getTriggerType() {
			return triggerType;
		}
		public void setTriggerType(int triggerType) {
			this.triggerType = triggerType;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		

		public boolean isExit() {
			return isExit;
		}
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
		
		
		@Override
	    public String toString() {
	        // Field order here matches declaration order, with isExit printed last.
	        return "Info{" +
	        "accelerate=" + accelerate +
	        ", autoReverse=" + autoReverse +
	        ", bounceEnd=" + bounceEnd +
	        ", bounceEndIntensity=" + bounceEndIntensity +
	        ", decelerate=" + decelerate +
	        ", direction=" + direction +
	        ", duration=" + duration +
	        ", index=" + index +
	        ", repeatCount=" + repeatCount +
	        ", repeatDuration=" + repeatDuration +
	        ", restart=" + restart +
	        ", rewindAtEnd=" + rewindAtEnd +
	        ", shapeIndex=" + shapeIndex +
	        ", smoothEnd=" + smoothEnd +
	        ", smoothStart=" + smoothStart +
	        ", speed=" + speed +
	        ", triggerDelayTime=" + triggerDelayTime +
	        ", triggerType=" + triggerType +
	        ", type=" + type +
	        ", isExit=" + isExit +
	        '}';
	    }
	}
}
