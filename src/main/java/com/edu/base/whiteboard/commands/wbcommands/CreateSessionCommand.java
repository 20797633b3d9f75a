/*
 * Session-acquiring command that also carries a topic JSON string; execution, retry value and the
 * no-session rule all come unchanged from AcquireSessionCommand.
 */
package com.edu.base.whiteboard.commands.wbcommands;

public class CreateSessionCommand extends AcquireSessionCommand {

    private final String topicJson; //session主题

    public CreateSessionCommand(long timestamp, String topicJson, long estimatedBeginTime, long estimatedEndTime) {
        super(timestamp, estimatedBeginTime, estimatedEndTime);
        this.topicJson = topicJson;
    }

    public String getTopicJson() {
        return topicJson;
    }
}
