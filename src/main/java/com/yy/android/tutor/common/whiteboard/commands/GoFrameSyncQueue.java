/*
 * Keeps at most one outgoing GoFrameCommand in resultRef, apart from the commands the parent queue
 * holds. An incoming switch is held back while a later-stamped local one is pending. A matching
 * GoFrameResult clears the pending switch, and on expiry it is either resent or dropped as
 * outdated. reset clears this slot along with the parent state.
 */
package com.yy.android.tutor.common.whiteboard.commands;

import java.util.concurrent.atomic.AtomicReference;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandPipe;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.command.CommandWaitingQueue;
import com.yy.android.tutor.common.utils.Logger;

/**
 * 假设本地基本都是串行，不会同时发多个切页请求，则如果有切页上行服务器无回复的话，暂时不给切页下行
 */
public final class GoFrameSyncQueue extends CommandWaitingQueue {
	/**
	 * Holds the latest pending local GoFrameCommand, or null. Each new one replaces the previous
	 * one, which can then no longer be matched or expired by this queue.
	 */
	private AtomicReference<WaitingCommand> resultRef = new AtomicReference<WaitingCommand>(null);

	public GoFrameSyncQueue(CommandPipe pipe) {
		super(pipe);
	}

	@Override
	public final void reset() {
		super.reset();
		resultRef.set(null);
	}

	@Override
	public final boolean addWaiting(Command2 command) {
		// A GoFrameCommand skips the parent's waiting list and always reports that it was added.
		if (command instanceof GoFrameCommand) {
			resultRef.set(new WaitingCommand(command));
			return true;
		}
		return super.addWaiting(command);
	}

	@Override
	public final boolean canFlowIn(Command2 command) {
		if (command == null) {
			return false;
		}

		// Only commands with flow direction FLOW_IN are accepted; everything else, including null,
		// is refused.
		if (command.getFlowDirection() != Command2.FLOW_IN) {
			return false;
		}

		if (command instanceof GoFrameCommand) {
			WaitingCommand localCmd = resultRef.get();
			if (localCmd == null) {
				return true;
			}

			GoFrameCommand remoteCmd = (GoFrameCommand) command;
			GoFrameCommand old = (GoFrameCommand) localCmd.command;
			// A local switch stamped later than the incoming one wins. With a local stamp of 2000,
			// a remote stamp of 1500 is refused and the local switch stays pending. A remote stamp
			// of 2500, or an equal stamp of 2000, passes on and clears the slot.
			if (old.getTimestamp() > remoteCmd.getTimestamp()) {
				Logger.d("TCN:TPro:CommandWaitingResp", "Local GoFrameCommand timestamp:" + old.getTimestamp() + ", Server GoFrameCommand timestamp:" + remoteCmd.getTimestamp());
				return false;
			}
			// compareAndSet clears the slot only if no newer local switch has replaced it in the
			// meantime; the incoming command flows in either way.
			if (resultRef.compareAndSet(localCmd, null)) {
				return true;
			}
		}

		return true;
	}

	@Override
	public final Command2 matchResult(CommandResult res) {
		if (res == null) {
			return null;
		}
		if (res instanceof GoFrameResult) {
			WaitingCommand localCmd = resultRef.get();
			// With no pending switch, a GoFrameResult returns null without being offered to the
			// parent queue; one that does not match the pending switch falls through to the
			// parent's matching.
			if (localCmd == null) {
				return null;
			}
			if (res.matchCommand(localCmd.command)) {
				resultRef.compareAndSet(localCmd, null);
				return localCmd.command;
			}
		}

		return super.matchResult(res);
	}

	@Override
	protected final void checkExpired() {
		WaitingCommand goingRef = resultRef.get();
		if (goingRef != null) {
			Command2 cmd = goingRef.command;
			int expireType = goingRef.getExpireType();
			// Resend sends it again; outdated drops it.
			if (EXPIRE_RESEND == expireType) {
				pipe.sendSync(cmd);
			} else if (EXPIRE_OUTDATED == expireType) {
				resultRef.compareAndSet(goingRef, null);
				pipe.onOutdated(cmd);
			}
		}
		// The parent's own expiry check runs after the frame-switch slot has been handled.
		super.checkExpired();
	}
}
