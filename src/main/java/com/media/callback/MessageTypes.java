/*
 * Decodes binary messages into plain objects; most nested classes extend IntTrailerPacket and copy
 * values out of a byte array into public fields. Every unmarshall override calls the superclass
 * unmarshall on the whole array first, then pops fields one by one, so the order of pops in each
 * override is that message's wire layout. Scalars come from popInt, popShort, popInt64 or
 * popInt2Long, maps from popMap, blobs from popBytes32 and strings from popString32.
 * ChannelConfig, SubStreamConfig and DataMap are plain holders filled by the counted loops in
 * StreamConfigMap and StatReport. Stamp is the only type that overrides marshall, and each
 * toString gives a one-line text form.
 */
package com.media.callback;

import java.util.HashMap;
import java.util.Map;

public final class MessageTypes {
    /**
     * Integer constants 0 through 3 declared static but not final, so any code can reassign them
     * at runtime.
     */
    public static int kindZero = 0;
    public static int kindOne = 1;
    public static int kindTwo = 2;
    public static int kindThree = 3;

    /**
     * Two-int message whose package-private constructor limits creation to code in
     * com.media.callback.
     */
    public static final class AppStatus extends IntTrailerPacket{
        public int appId = 0;
        public int status = 0;

        AppStatus() {}

        @Override
        public void unmarshall(byte[] data) {
            // Called before any pop, as in every override in this file; the pops below then take
            // values from this array in sequence.
            super.unmarshall(data);
            // Fields are popped as ints. The wire order is appId, then status.
            appId = popInt();
            status = popInt();
        }

        @Override
        public String toString() {
            return "appId: " + appId + " status: " + status;
        }
    }

    /**
     * Same two-int layout as AppStatus: an app id, then an int flag that is kept as an int rather
     * than a boolean.
     */
    public static final class BroadcastGroupStatus extends IntTrailerPacket{
        public int appId = 0;
        public int isNewBroadCastGroup = 0;

        BroadcastGroupStatus() {}

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            appId = popInt();
            isNewBroadCastGroup = popInt();
        }

        @Override
        public String toString() {
            return "appId: " + appId + " isNewBroadCastGroup: " + isNewBroadCastGroup;
        }
    }

    /**
     * Plain holder, not a packet: StreamConfigMap.unmarshall creates one per channel entry and
     * assigns hasVideo and metaData directly.
     */
    public static final class ChannelConfig {
        public int hasVideo = 0;
        public Map<Integer, Integer> metaData = new HashMap<>();

        /**
         * Concatenates each pair followed by a space, in HashMap iteration order, which is
         * unspecified; for example hasVideo 1 with {2:5} gives " hasVideo 1 metaData[2:5 ]".
         */
        public String toString() {
            String result = " hasVideo " + hasVideo + " metaData[";
            for (Map.Entry<Integer, Integer> entry : metaData.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue() + " ");
            }
            result += "]";
            return result;
        }
    }

    /**
     * Message whose whole body is a single byte-keyed int map.
     */
    public static final class MapDiagnoseResult extends IntTrailerPacket {
        public Map<Byte, Integer> mapDiagnoseRes = new HashMap<>();

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            // Assigns the decoded map in place of the default empty one instead of adding entries
            // to it.
            mapDiagnoseRes = popMap(Byte.class, Integer.class);
        }

        /**
         * Wraps the pairs as " k:v," inside parentheses, so {1:20} prints "mapDiagnoseRes: (
         * 1:20,)".
         */
        @Override
        public String toString() {
            String result = "mapDiagnoseRes: (";
            for (Map.Entry entry : mapDiagnoseRes.entrySet()) {
                result += (" " + entry.getKey() + ":" + entry.getValue() + ",");
            }
            result += ")";
            return result;
        }
    }

    /**
     * Plain holder filled by StreamConfigMap: subSid and appId once per stream key, then one
     * ChannelConfig per channel key.
     */
    public static final class SubStreamConfig {
        public long subSid = 0;
        public int appId = 0;
        public Map<Integer, ChannelConfig> channelConfigs = new HashMap<>();

        /**
         * Embeds each ChannelConfig's own text after its key, so the nested brackets of both
         * levels appear in one line.
         */
        public String toString() {
            String result = " subSid " + subSid + " appId " + appId + " channelConfigs[";
            for (Map.Entry<Integer, ChannelConfig> entry : channelConfigs.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue().toString() + " ");
            }
            result += "]";
            return result;
        }
    }

    /**
     * The only type here that overrides marshall, making it the one message in this file that is
     * both encoded and decoded.
     */
    public static final class Stamp extends IntTrailerPacket {
        public int stamp = 0;

        /**
         * Pushes stamp before delegating to the superclass; unmarshall reverses this by popping
         * one int after super.unmarshall, so the two stay symmetric as long as both handle the
         * same single field.
         */
        @Override
        public byte[] marshall() {
            pushInt(stamp);
            return super.marshall();
        }

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            stamp = popInt();
        }

        @Override
        public String toString(){
            return "stamp: " + stamp;
        }
    };

    /**
     * Wrapper around one int-to-int map, used as the value type of StatReport.streamMap.
     */
    public static final class DataMap {
        public Map<Integer, Integer> dataMap = new HashMap<>();

        /**
         * Ends with "] " including a trailing space, so {3:7} prints "dataMap[3:7 ] ".
         */
        public String toString() {
            String result = "dataMap[";
            for (Map.Entry<Integer, Integer> entry : dataMap.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue() + " ");
            }
            result += "] ";
            return result;
        }
    }

    /**
     * Single-int message; SidState uses the same trailing state int after two ids.
     */
    public static final class State extends IntTrailerPacket {
        public int state = 0;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            state = popInt();
        }

        @Override
        public String toString(){
            return "state: " + state;
        }
    }

    /**
     * sid and subSid are read with popInt2Long, a different helper from the popInt64 used for
     * stream and group ids elsewhere in this file; keep each field on the helper it uses now,
     * since the two are distinct reads.
     */
    public static final class SidState extends IntTrailerPacket {
        public long sid = 0;
        public long subSid = 0;
        public int state = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            sid = popInt2Long();
            subSid = popInt2Long();
            state = popInt();
        }
        @Override
        public String toString(){
            return "sid: " + sid + " subSid: " + subSid + " state: " + state;
        }
    }

    /**
     * msgId and from are private, so outside code reaches them only through toString.
     */
    public static final class StreamMessage extends IntTrailerPacket {
        private int msgId = 0;
        private int from = 0;
        public long sid = 0;
        public long subSid = 0;
        public byte[] payload;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            msgId = popInt();
            from = popInt();
            sid = popInt2Long();
            subSid = popInt2Long();
            // The payload is popped last, after the four fixed fields, and toString does not
            // include it.
            payload = popBytes32();
        }

        @Override
        public String toString() {
            return "msgId: " + msgId + " from: " + from + " sid: " + sid + " subSid: " + subSid;
        }
    }

    /**
     * Module-addressed message carrying a payload blob.
     */
    public static final class ModuleMessage extends IntTrailerPacket {
        public int module = 0;
        public int msgId = 0;
        public int target = 0;
        public byte[] payload;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // Layout is module, then msgId as ints, then the payload through popBytes32.
            module = popInt();
            msgId = popInt();
            payload = popBytes32();
        }

        @Override
        public String toString() {
            return "module: " + module + " msgId: " + msgId;
        }
    }

    /**
     * Package-private constructor; carries an app id and an int-to-int map, of which toString
     * prints only the id.
     */
    public static final class AppIdMap extends IntTrailerPacket{
        public int appid;
        public Map<Integer, Integer> appMap = new HashMap<>();

        AppIdMap() {}

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // The id precedes the map on the wire, so swapping these two lines would misread both
            // values.
            appid = popInt();
            appMap = popMap(Integer.class, Integer.class);
        }

        @Override
        public String toString(){
            return "appid:" + appid;
        }
    }

    /**
     * Single-id message; every uid decoded in this file goes through popInt2Long, as here.
     */
    public static final class UidNotify extends IntTrailerPacket{
        public long uid = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            uid = popInt2Long();
        }

        @Override
        public String toString(){
            return "uid: " + uid;
        }
    }

    /**
     * Two ids in order uid then sid, both through popInt2Long.
     */
    public static final class UidSid extends IntTrailerPacket{
        public long uid = 0;
        public long sid = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            uid = popInt2Long();
            sid = popInt2Long();
        }

        @Override
        public String toString(){
            return "uid: " + uid + " sid: " + sid;
        }
    }

    public static final class Volume extends IntTrailerPacket{
        public int volume = 0;
        public long uid = 0;
        public Map<Long, Integer> relations = new HashMap<>();

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // A single int follows the superclass read.
            volume = popInt();
        }

        @Override
        public String toString(){
            return "volume: " + volume;
        }
    }

    /**
     * Carries a uid and a volume, with the uid first on the wire, unlike the volume-only layout of
     * Volume.
     */
    public static final class UidVolume extends IntTrailerPacket{
        public long uid = 0;
        public int volume = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            uid = popInt2Long();
            volume = popInt();
        }

        @Override
        public String toString(){
            return "uid: " + uid + " volume: " + volume;
        }
    }

    /**
     * port is a signed Java short, so an encoded value of 32768 to 65535 is held and printed by
     * toString as a negative number; ip stays a raw int.
     */
    public static final class LoginIp extends IntTrailerPacket{
        public int logined = 0;
        public int ip = 0;
        public short port = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            logined = popInt();
            ip = popInt();
            port = popShort();
        }

        @Override
        public String toString(){
            return "logined: " + logined + " ip: " + ip + " port: " + port;
        }
    }

    /**
     * Single-int message; also the value type of StatusByUid.statusByUid.
     */
    public static final class Status extends IntTrailerPacket{
        public int status = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            status = popInt();
        }

        @Override
        public String toString(){
            return "status: " + status;
        }
    }

    /**
     * Header of statType and uid, then a flat int map, then a counted list of per-stream maps
     * collected into streamMap.
     */
    public static final class StatReport extends IntTrailerPacket {
        public int  statType = 0;
        public long uid = 0;
        public long sid = 0;
        public Map<Integer, Integer> statMap = new HashMap<>();
        public Map<Long, DataMap> streamMap = new HashMap<Long, DataMap>();

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            statType = popInt();
            uid = popInt2Long();
            statMap = popMap(Integer.class, Integer.class);
            // mapCnt is a count prefix; a zero or negative count skips the loop and adds nothing
            // to streamMap.
            int mapCnt = popInt();
            for(int i = 0; i < mapCnt; i++) {
                DataMap dataMap = new DataMap();
                // Each entry is a popInt64 stream id followed by its map, so mapCnt 2 reads id,
                // map, id, map; a repeated id replaces the earlier entry through put.
                long streamId = popInt64();

                dataMap.dataMap = popMap(Integer.class, Integer.class);
                streamMap.put(streamId, dataMap);
            }
        }

        /**
         * For statType 1, uid 5, statMap {2:3} and streamMap {9:{4:4}} this gives "statType 1 uid
         * 5 statMap(2:3 ) streamMap(9:dataMap[4:4 ]  ) ", with two spaces because DataMap text
         * already ends in one.
         */
        @Override
        public String toString(){
            String result = "statType " + statType + " uid " + uid + " statMap(";

            for(Map.Entry<Integer, Integer> entry : statMap.entrySet()){
                result += (entry.getKey() + ":" + entry.getValue() + " ");
            }
            result += ") streamMap(";

            for(Map.Entry<Long, DataMap> entry : streamMap.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue().toString() + " ");
            }

            result += ") ";

            return result;
        }

    }

    /**
     * Two ids via popInt64, user group before stream, then an int type.
     */
    public static final class StreamType extends IntTrailerPacket {
        public long userGroupId = 0;
        public long streamId = 0;
        public int type = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            userGroupId = popInt64();
            streamId = popInt64();
            type = popInt();
        }

        @Override
        public String toString() {
            return "userGroupId: " + userGroupId + " streamId: " + streamId + " type: " + type;
        }
    }

    public static final class UidStatus extends IntTrailerPacket{
        public long uid = 0;
        public int primaryValue = 0;
        public int secondaryValue = 0;
        public int status = 0;
        public int appId = 0, code = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // Reads uid, primaryValue, secondaryValue and status in that order; toString shows
            // only uid and status.
            uid = popInt2Long();
            primaryValue = popInt();
            secondaryValue = popInt();
            status = popInt();
        }

        @Override
        public String toString(){
            return "uid: " + uid + ", status: " + status;
        }
    }

    /**
     * Int app id, short status, then a String-keyed int map.
     */
    public static final class ResCodeStatus extends IntTrailerPacket {
        public int appId = 0;
        public short status = 0;
        public Map<String, Integer> resCode = new HashMap<>();

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            appId = popInt();
            status = popShort();
            resCode = popMap(String.class, Integer.class);
        }

        /**
         * An app id 1, status 0 and map {"a":2} print as "appId 1 status 0 resCode(a:2 ) ".
         */
        @Override
        public String toString() {
            String result = "appId " + appId + " status " + status + " resCode(";
            for (Map.Entry<String, Integer> entry : resCode.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue() + " ");
            }
            result += ") ";
            return result;
        }
    }

    /**
     * Extends the LoginIp layout with an app id in front and a channel id after the port; the port
     * is again a signed short.
     */
    public static final class LoginInfo extends IntTrailerPacket {
        public int appId = 0;
        public int logined = 0;
        public int ip = 0;
        public short port = 0;
        public int channelId = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            appId = popInt();
            logined = popInt();
            ip = popInt();
            port = popShort();
            channelId = popInt();
        }

        @Override
        public String toString() {
            return "appId: " + appId + " logined: " + logined + " ip: " + ip + " port: " + port + " channelId: " + channelId;
        }
    }

    /**
     * Stream id via popInt64, then five ints: bitRate, frameRate, playCnt, lossCnt and discardCnt.
     */
    public static final class StreamFrameStats extends IntTrailerPacket{
        public long streamId = 0;
        public int bitRate = 0;
        public int frameRate = 0;
        public int playCnt = 0;
        public int lossCnt = 0;
        public int discardCnt = 0;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            streamId = popInt64();
            bitRate = popInt();
            frameRate = popInt();
            playCnt = popInt();
            lossCnt = popInt();
            discardCnt = popInt();
        }

        @Override
        public String toString(){
            return "streamId: " + streamId + " frameRate " + frameRate + " playCnt: " + playCnt + " lossCnt: "+ lossCnt + " discardCnt " + discardCnt;
        }
    }

    /**
     * Package-private constructor; three ids via popInt2Long, then four ints: three frame counters
     * and a duration.
     */
    public static final class SpeakerFrameStats extends IntTrailerPacket {
        public long uid = 0;
        public long subsid = 0;
        public long speakerid = 0;
        public int playFrameCount = 0;
        public int lossFrameCount = 0;
        public int discardFrameCount = 0;
        public int duration = 0;

        SpeakerFrameStats() {}

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            uid = popInt2Long();
            subsid = popInt2Long();
            speakerid = popInt2Long();
            playFrameCount = popInt();
            lossFrameCount = popInt();
            discardFrameCount = popInt();
            duration = popInt();
        }

        @Override
        public String toString() {
            return "uid: " + uid + " subsid: " + subsid + " speakerid: " + speakerid + " playframecnt: " + playFrameCount + " lossframecnt: " + lossFrameCount + " discardframecnt: " + discardFrameCount + " duration: " + duration;
        }
    }

    public static final class LossRateRtt extends IntTrailerPacket{
        public long uid = 0;
        public int lossRate = 0;
        public int rtt = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // Two ints in order, lossRate then rtt.
            lossRate = popInt();
            rtt = popInt();
        }

        @Override
        public String toString(){
            return "lossRate: " + lossRate + ", rtt: " + rtt;
        }
    }

    /**
     * Stream id via popInt64, then an int reason.
     */
    public static final class StreamReason extends IntTrailerPacket{
        public long streamId = 0;
        public int reason = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            streamId = popInt64();
            reason = popInt();
        }

        @Override
        public String toString(){
            return "streamId: " + streamId + " reason: " + reason;
        }
    }

    /**
     * Starts with the same id, bitRate and frameRate as StreamRate, then adds decodeRate, width
     * and height as ints.
     */
    public static final class StreamBitRate extends IntTrailerPacket{
       public long streamId = 0;
       public int bitRate = 0;
       public int frameRate = 0;
       public int decodeRate = 0;
       public int width = 0;
       public int height = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            streamId = popInt64();
            bitRate = popInt();
            frameRate = popInt();
            decodeRate = popInt();
            width = popInt();
            height = popInt();
        }

        @Override
        public String toString(){
            return "streamId: " + streamId + " bitRate: " + bitRate + " frameRate: " + frameRate + " decodeRate: " + decodeRate + " width "  + width + " height " + height;
        }
    }

    /**
     * Stream id via popInt64, then bitRate and frameRate as ints.
     */
    public static final class StreamRate extends IntTrailerPacket{
        public long streamId = 0;
        public int bitRate = 0;
        public int frameRate = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            streamId = popInt64();
            bitRate = popInt();
            frameRate = popInt();
        }

        @Override
        public String toString(){
            return "streamId: " + streamId + " bitRate: " + bitRate + " frameRate: " + frameRate;
        }
    }

    /**
     * Int app id, then two strings read by popString32; both fields hold empty strings until
     * unmarshall assigns them.
     */
    public static final class ProgramInfo extends IntTrailerPacket{
        public int appId = 0;
        public String businessId = "";
        public String programId = "";

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            appId = popInt();
            businessId = popString32();
            programId = popString32();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " businessId:" + businessId + " programId:" + programId;
        }
    }

    public static final class BitrateInfo extends IntTrailerPacket{
        public int appId = 0;
        public long uid = 0;
        public int bitrate = 0;
        public int frameRate = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // Layout is appId, uid through popInt2Long, then bitrate.
            appId = popInt();
            uid = popInt2Long();
            bitrate = popInt();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " uid:" + uid + " bitrate:" + bitrate;
        }
    }

    public static final class RecvStats extends IntTrailerPacket{
        public int appId = 0;
        public int recvNum = 0;
        public int recvRange = 0;
        public int rtt = 0;
        public long uid = 0;
        public int currentLevel = 0, suggestLevel = 0, reason = 0;
        /**
         * result starts at -1 rather than 0, so an instance that was never decoded shows -1;
         * unmarshall overwrites it with the fifth int.
         */
        public int result = -1;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            appId = popInt();
            recvNum = popInt();
            recvRange = popInt();
            rtt = popInt();
            result = popInt();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " recvNum: " + recvNum + " recvRange: " + recvRange + " rtt: " + rtt + " result: " + result;
        }
    }

    /**
     * Same fields as PublishMetaDataGroup but a different wire order: publishId first, then
     * streamId and userGroupId, then the byte-keyed map, so the two classes cannot decode each
     * other's arrays.
     */
    public static final class PublishMetaData extends IntTrailerPacket{
        public int publishId = 0;
        public long streamId = 0;
        public long userGroupId = 0;
        public Map<Byte, Integer> metaDatas = new HashMap<>();

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            publishId = popInt();
            streamId = popInt64();
            userGroupId = popInt64();
            metaDatas = popMap(Byte.class, Integer.class);
        }

        @Override
        public String toString(){
            String result = "publishId: " + publishId + " streamId: " + streamId + " userGroupId: " + userGroupId + " metaDatas: (";
            for(Map.Entry<Byte, Integer> entry: metaDatas.entrySet()){
                result += (" " + entry.getKey() + ":" + entry.getValue() + ",");
            }
            result += ")";
            return result;
        }
    }

    /**
     * Reads userGroupId, then streamId, then publishId, then the map, the reverse of
     * PublishMetaData for the three scalars.
     */
    public static final class PublishMetaDataGroup extends IntTrailerPacket{
        public long userGroupId = 0;
        public long streamId = 0;
        public int publishId = 0;
        public Map<Byte, Integer> metaDatas = new HashMap<>();

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            userGroupId = popInt64();
            streamId = popInt64();
            publishId = popInt();
            metaDatas = popMap(Byte.class, Integer.class);
        }

        @Override
        public String toString(){
            String result = "userGroupId: " + userGroupId + " streamId: " + streamId + " publishId: " + publishId + " metaDatas: (";
            for(Map.Entry<Byte, Integer> entry: metaDatas.entrySet()){
                result += (" " + entry.getKey() + ":" + entry.getValue() + ",");
            }
            result += ")";
            return result;
        }
    }

    /**
     * Group id and stream id via popInt64, then width and height as ints.
     */
    public static final class ResolutionInfo extends IntTrailerPacket{
        public long userGroupId = 0;
        public long streamId = 0;
        public int width = 0;
        public int height = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            userGroupId = popInt64();
            streamId = popInt64();
            width = popInt();
            height = popInt();
        }

        @Override
        public String toString(){
            return "userGroupId: " + userGroupId + " streamId: " + streamId + " width: " + width + " height: " + height;
        }
    }

    /**
     * Package-private constructor; decodes a two-level counted structure into SubStreamConfig and
     * ChannelConfig holders keyed by stream key.
     */
    public static final class StreamConfigMap extends IntTrailerPacket{
        public Map<Long, SubStreamConfig> streamKeyToConfig = new HashMap<>();

        StreamConfigMap() {}

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // Outer count of stream keys; a zero or negative value skips the loop and adds no
            // entries.
            int channelRecvCnt = popInt();
            for(int i = 0; i < channelRecvCnt; ++i) {
                // Per stream: a popInt64 key, a popInt2Long subSid, an int appId, then an inner
                // count of channels.
                long streamKey = popInt64();
                SubStreamConfig subStreamConfig = new SubStreamConfig();
                subStreamConfig.subSid = popInt2Long();
                subStreamConfig.appId = popInt();
                int channelConfigCnt = popInt();
                // Per channel: an int key, an int hasVideo, then an int-to-int map; with an outer
                // count of 1 and an inner count of 2 the reads are key, subSid, appId, 2, then two
                // key-hasVideo-map triples.
                for(int j = 0; j < channelConfigCnt; ++j) {
                    int configKey = popInt();
                    ChannelConfig config = new ChannelConfig();
                    config.hasVideo = popInt();
                    config.metaData = popMap(Integer.class, Integer.class);
                    subStreamConfig.channelConfigs.put(configKey, config);
                }

                // Stored only after the inner loop finishes; a repeated stream key replaces the
                // earlier config, and a repeated channel key inside keeps the last one.
                streamKeyToConfig.put(streamKey, subStreamConfig);
            }
        }


        /**
         * Embeds each SubStreamConfig text, which in turn embeds its ChannelConfig texts, giving
         * all three levels on one line.
         */
        @Override
        public String toString() {
            String result = "streamKeyToConfig[";
            for (Map.Entry<Long, SubStreamConfig> entry : streamKeyToConfig.entrySet()) {
                result += (entry.getKey() + ":" + entry.getValue().toString() + " ");
            }
            result += "]";
            return result;
        }
    }

    /**
     * codeRateMap has package access, unlike the public fields around it; toString reports only
     * its size.
     */
    public static final class CodeRateSet extends IntTrailerPacket{
        public int appId = 0;
        public long uid = 0;
        Map<Integer, Integer> codeRateMap = new HashMap<>();

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            // appId precedes the map on the wire.
            appId = popInt();
            codeRateMap = popMap(Integer.class, Integer.class);
        }

        @Override
        public String toString(){
            return "appId: " + appId + " codeRateSize " + codeRateMap.size();
        }
    }

    /**
     * Three ints in order: appId, codeRate, result.
     */
    public static final class CodeRateResult extends IntTrailerPacket{
        public int appId = 0;
        public int codeRate = 0;
        public int result = 0;
        public long uid = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            appId = popInt();
            codeRate = popInt();
            result = popInt();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " codeRate: " + codeRate + " result: " + result;
        }
    }

    public static final class UserStats extends IntTrailerPacket{
        public long uid = 0;
        public long userGroupId = 0;
        public long streamId = 0;
        public Map<Integer, Integer> intMetaData = new HashMap<>();
        public Map<Integer, String> stringMetaData = new HashMap<>();

        UserStats() {}

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            uid = popInt2Long();
            userGroupId = popInt64();
            streamId = popInt64();
            // Clearing empties the map objects these fields held before, so a caller still holding
            // a previous map sees it emptied; the fields then refer to the maps popMap returns.
            intMetaData.clear();
            stringMetaData.clear();
            intMetaData = popMap(Integer.class, Integer.class);
            stringMetaData = popMap(Integer.class, String.class);
        }

        /**
         * Int entries print as " k:v," and string entries with quotes as " k:\"v\",", appended
         * straight after the id header.
         */
        @Override
        public String toString(){
            String result = "uid:" + uid + " userGroupId:" + userGroupId + " streamId:" + streamId;
            for(Map.Entry<Integer, Integer> entry: intMetaData.entrySet()){
                result += " " + entry.getKey() + ":" + entry.getValue() + ",";
            }
            for(Map.Entry<Integer, String> entry: stringMetaData.entrySet()){
                result += " " + entry.getKey() + ":\"" + entry.getValue() + "\",";
            }
            return result;
        }
    }

    /**
     * Two ids via popInt64, group first; the same layout as UserGroupStream, differing only in the
     * first field's name.
     */
    public static final class GroupStream extends IntTrailerPacket{
        public long groupId = 0;
        public long streamId = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            groupId = popInt64();
            streamId = popInt64();
        }

        @Override
        public String toString(){
            return "groupId: " + groupId + " streamId: " + streamId;
        }
    }

    /**
     * Same two-id popInt64 layout as GroupStream.
     */
    public static final class UserGroupStream extends IntTrailerPacket{
        public long userGroupId = 0;
        public long streamId = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            userGroupId = popInt64();
            streamId = popInt64();
        }

        @Override
        public String toString(){
            return "userGroupId: " + userGroupId + " streamId: " + streamId;
        }
    }

    public static final class VideoFlag extends IntTrailerPacket{
        public int appId = 0;
        public long subSid = 0;
        public int hasVideo = 0;
        public long uid = 0;

        @Override
        public void unmarshall(byte[] data){
            // Layout is appId, subSid through popInt2Long, then the hasVideo int.
            super.unmarshall(data);
            appId = popInt();
            subSid = popInt2Long();
            hasVideo = popInt();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " subSid: " + subSid + " hasVideo: " + hasVideo;
        }
    }

    public static final class UidPlr extends IntTrailerPacket{
        public int appId = 0;
        public long uid = 0;
        public int plr = 0;

        @Override
        public void unmarshall(byte[] data){
            // Layout is appId, uid through popInt2Long, then plr.
            super.unmarshall(data);
            appId = popInt();
            uid = popInt2Long();
            plr = popInt();
        }

        @Override
        public String toString(){
            return "appId: " + appId + " uid: " + uid + " plr: " + plr;
        }
    }

    public static final class UidError extends IntTrailerPacket{
        public long uid = 0;
        public int errorType = 0;

        @Override
        public void unmarshall(byte[] data){
            // uid through popInt2Long, then an int errorType.
            super.unmarshall(data);
            uid = popInt2Long();
            errorType = popInt();
        }

        @Override
        public String toString(){
            return "uid: " + uid + "errorType: " + errorType;
        }
    }

    /**
     * Same single-uid layout as UidNotify.
     */
    public static final class UidMessage extends IntTrailerPacket{
        public long uid = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            uid = popInt2Long();
        }

        @Override
        public String toString(){
            return "uid: " + uid;
        }
    }

    /**
     * Same layout as SidState: sid and subsid through popInt2Long, then the state int.
     */
    public static final class SidSubsidState extends IntTrailerPacket{
        public long sid = 0;
        public long subsid = 0;
        public int state = 0;

        @Override
        public void unmarshall(byte[] data){
            super.unmarshall(data);
            sid = popInt2Long();
            subsid = popInt2Long();
            state = popInt();
        }

        @Override
        public String toString(){
            return "sid: " + sid + " subsid: " + subsid + " state: " + state;
        }
    }

    /**
     * Adds no fields or overrides, so marshall, unmarshall and toString are the inherited ones.
     */
    public static final class MediaNotice extends IntTrailerPacket {
    }

    /**
     * Adds no fields or overrides, so it behaves exactly as its superclass.
     */
    public static final class RtmpPublishStatus extends IntTrailerPacket {
    }

    /**
     * Adds no fields or overrides, so it behaves exactly as its superclass.
     */
    public static final class P2PStat extends IntTrailerPacket {
    }

    /**
     * Declares sid, uid and payload but, unlike the typed messages above, no unmarshall override.
     */
    public static final class SignalBroadcast extends IntTrailerPacket {
        public long sid = 0;
        public long uid = 0;
        public byte[] payload;
    }
}
