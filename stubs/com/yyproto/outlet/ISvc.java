// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: the service
// channel. Written from its callers (JoinCommand, LeaveCommand, SubscribeIdCommand, YyChannel,
// EduProto).
package com.yyproto.outlet;

import com.yyproto.base.IWatcher;

/** Service subscriptions, groups and data; data comes to the watchers as SvcEvent.ETSvcData. */
public interface ISvc {
    void watch(IWatcher watcher);

    void revoke(IWatcher watcher);

    /** 0 when the request was taken. */
    int sendRequest(SvcRequest.SvcBaseReq request);
}
