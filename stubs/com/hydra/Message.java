// Stand-in for a message of the maker's Hydra RPC SDK (com.hydra), which no registry serves:
// the service, function and uri it is for and its bytes. Only what the media SDK's HydraRPC uses.
package com.hydra;

/** One Hydra message. */
public class Message {
    public final String serviceName;
    public final String functionName;
    public final String uri;
    public final byte[] data;

    public Message(String serviceName, String functionName, String uri, byte[] data) {
        this.serviceName = serviceName;
        this.functionName = functionName;
        this.uri = uri;
        this.data = data;
    }
}
