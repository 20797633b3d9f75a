// Stands in for the MQTT client core's decoder (the maker's fork of an old IBM MQTT client):
// makes the packet of a received message from its type byte.
package com.ibm.mqtt;

public class Mqtt {

    /** packet holds the whole message, headerLength bytes of header before the body. */
    public static MqttPacket decode(byte[] packet, int headerLength, short msgInfo) throws MqttException {
        switch ((msgInfo >> 8) & 0xFF) {
            case 1: return new MqttConnect(packet, headerLength);
            case 2: return new MqttConnack(packet, headerLength);
            case 3: return new MqttPublish(packet, headerLength);
            case 5: return new MqttPubrec(packet, headerLength);
            case 6: return new MqttPubrel(packet, headerLength);
            case 7: return new MqttPubcomp(packet, headerLength);
            case 12: return new MqttPingreq(packet, headerLength);
            case 13: return new MqttPingresp(packet, headerLength);
            case 14: return new MqttDisconnect(packet, headerLength);
            case 15: return new MqttIsSubs(packet, headerLength);
            case 16: return new MqttIsSubsAck(packet, headerLength);
            case 17: return new MqttApplyToken(packet, headerLength);
            case 18: return new MqttApplyTokenAck(packet, headerLength);
            case 19: return new MqttLogOut(packet, headerLength);
            case 28: return new MqttLogOutAck(packet, headerLength);
            case 29: return new MqttSubscribeEx(packet, headerLength);
            case 30: return new MqttSubackEx(packet, headerLength);
            case 31: return new MqttUnsubscribeEx(packet, headerLength);
            case 32: return new MqttUnsubackEx(packet, headerLength);
            default: throw new MqttException("unknown message type " + ((msgInfo >> 8) & 0xFF));
        }
    }
}
