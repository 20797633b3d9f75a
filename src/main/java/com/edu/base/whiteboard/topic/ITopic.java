/*
 * Exposes a whiteboard session id and the conversation info with its purpose.
 */
package com.edu.base.whiteboard.topic;

import com.edu.base.edubase.models.ConversationInfo;

public interface ITopic {
    String getWBSessionId();
    ConversationInfo.Purpose getPurpose();
    ConversationInfo getConversationInfo();
}
