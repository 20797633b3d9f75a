/*
 * Keeps pending logout packets in memory, keyed by uid, and moves them to and from one serialized
 * file in the given directory. Callers add packets with saveRequestWithLock, drop them by packet
 * or by uid, and read a snapshot with getLogOutRequest. All of these share the outstandingRequest
 * map and lock on it. backup writes every stored logout packet to the file and then empties the
 * map. loadRequest reads the packets back through saveRequest, so the map is restored when a load
 * follows a backup. Only MqttLogOut packets are stored; other packets are ignored and 0 is
 * returned.
 */
package com.ibm.mqtt;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MqttRequestPersistence  {

    private boolean isLoad = false;

    private String filePath = "";
	final private String fileName =  "yyedu.req.dat";

    /**
     * Maps a uid to its list of packets. The map is also the lock object for every method except
     * saveRequest, so it must not be reassigned.
     */
    private Map<Long, List<MqttPacket>> outstandingRequest = new HashMap<Long, List<MqttPacket>> ();//<uid, MqttLogOut packet>

    private MqttRequestPersistence () {

    }

    public MqttRequestPersistence (String path) {
        filePath = path;
    }

    /**
     * Drops only the logout entries from the list for p's uid and leaves the uid key in the map,
     * possibly with an empty list. Always returns 0, including for a null or non-logout p.
     */
    public int removeRequest(MqttPacket p) {
        if (null == p) {
            return 0;
        }

        if (!(p instanceof MqttLogOut)) {
            return 0;
        }

        synchronized (outstandingRequest) {

            Long uid = ((MqttLogOut) p).getYyuid();
            if (null != uid) {
                List<MqttPacket> packets = outstandingRequest.get(uid);
                if (null != packets) {
                    for (int ii = 0; ii < packets.size(); ++ii) {
                        MqttPacket packet = packets.get(ii);
                        if (packet instanceof MqttLogOut) {
                            packets.remove(ii);
                        }
                    }
                }
            }
            Trace.print(ILogger.DEBUG, "remove logout request uid: " + uid);
        }

        return 0;

    }

    /**
     * Removes the whole list for uid, whatever packet types it holds. Returns -1 only for a null
     * uid, and 0 otherwise, even if uid was absent.
     */
    public int removeRequest(Long uid) {

        if (null == uid) {
            return -1;
        }

        synchronized (outstandingRequest) {

            outstandingRequest.remove(uid);
            Trace.print(ILogger.DEBUG,"remove logout request uid: " + uid);
        }

        return 0;
        
    }


    /**
     * Builds a new list of every logout packet across all uids while holding the lock, so callers
     * can iterate the result without locking. The list holds the stored packet objects themselves.
     */
    public List<MqttPacket> getLogOutRequest() {
        List<MqttPacket>  packets = new LinkedList<MqttPacket>();

        synchronized (outstandingRequest) {
            Set<Long> set_keys = outstandingRequest.keySet();
            Iterator iterator = set_keys.iterator();
            while (iterator.hasNext()) {
                Long key = (Long) iterator.next();

                List<MqttPacket>  pps = outstandingRequest.get(key);
                if (null != pps) {

                    for (  int index = 0; index < pps.size(); ++index) {
                        MqttPacket p = pps.get(index);
                        if (null != p && p instanceof MqttLogOut) {
                            packets.add(p);
                        }
                    }
                }
            }
        }

        Trace.print(ILogger.INFO, "get logout request size: " + packets.size());

        return packets;
    }

    /**
     * Does not lock the map, so callers must hold the outstandingRequest lock, as
     * saveRequestWithLock and loadRequest do. A packet whose uid is null is not stored, yet 0 is
     * still returned.
     */
    public int saveRequest (MqttPacket p) {
        if (!(p instanceof MqttLogOut)) {
            return 0;
        }

        MqttLogOut ml = (MqttLogOut) p;

        Long uid = ml.getYyuid();
        if (null != uid) {
            List<MqttPacket> packets = outstandingRequest.get(uid);

            if (null == packets) {
                packets = new LinkedList<MqttPacket>();
                packets.add(p);
                outstandingRequest.put(uid, packets);
            } else {
                // Clears earlier logout packets for this uid before the append below, so the new
                // packet replaces the previous logout request rather than sitting beside it.
                for (int ii = 0; ii < packets.size(); ++ii) {
                    MqttPacket packet = packets.get(ii);
                    if (packet instanceof MqttLogOut) {
                        packets.remove(packet);
                    }
                }
                packets.add(p);
            }
        }

        Trace.print(ILogger.DEBUG, "save logout request uid: " + uid);

        return 0;
    }

    public int saveRequestWithLock(MqttPacket p) {
        synchronized (outstandingRequest) {
            return saveRequest(p);
        }
    }

    /**
     * Returns 0 on success, or -1 when the file cannot be created, opened or written. On a failed
     * write the map is kept, because the clear runs only after every write has succeeded.
     */
    public int backup () {

        String fp = filePath + "/" + fileName;
        File f;
        try {
            // Unlike loadRequest, this does not create parent directories, so a missing directory
            // makes createNewFile throw and backup returns -1.
            f = new File(fp);
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"create new file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"create new file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        }

        FileOutputStream os;
        try {
            // false truncates the file, so it holds only the packets from this backup.
            os = new FileOutputStream(f, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"open file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        }

        ObjectOutputStream oos = null;
        int usize = 0;
        try {
            oos = new ObjectOutputStream(os);

            synchronized (outstandingRequest) {

                // usize counts uids, not packets, and is read before the clear below.
                usize = outstandingRequest.size();

                Set<Long> set_keys = outstandingRequest.keySet();
                Iterator iterator = set_keys.iterator();
                while (iterator.hasNext()) {
                    Long key = (Long) iterator.next();

                    List<MqttPacket>  packets = outstandingRequest.get(key);
                    if (null != packets) {

                        for (  int index = 0; index < packets.size(); ++index) {
                            MqttPacket p = packets.get(index);
                            if (null != p && p instanceof MqttLogOut) {
                                // Each packet is written as its own object in one stream, and
                                // loadRequest reads them back one at a time until end of file.
                                oos.writeObject(p);
                            }
                        }

                    }
                }

                // After this clear, the pending requests exist only in the file until loadRequest
                // reads them back.
                outstandingRequest.clear();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"write file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"write file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        } finally {
            try {
                // Closing oos also closes os, so os is closed directly only when the
                // ObjectOutputStream constructor failed.
                if (null != oos) {
                    oos.close();
                } else {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Trace.print(ILogger.DEBUG,"backup logout request, usize:" + usize);

        return 0;

    }

    /**
     * Returns 0 after adding every packet in the file to the map through saveRequest, which
     * replaces an existing logout for the same uid. Returns -1 on a read error. An empty or newly
     * created file also gives 0, because reading the ObjectInputStream header hits end of file.
     */
    public int loadRequest() {

        String fp = filePath + "/" + fileName;
        File f;
        try {
            f = new File(fp);
            if (!f.exists()) {
                File pFile = f.getParentFile();
                // mkdirs creates the whole chain in one call, so after it succeeds the next parent
                // already exists and the loop stops. On failure it breaks, createNewFile below
                // throws, and the method returns -1.
                while (!pFile.exists()) {
                    boolean b = pFile.mkdirs();
                    if (!b) {
                        System.out.println("create request parent dir error, filepath:" + filePath);
                        break;
                    }

                    pFile = pFile.getParentFile();
                }

                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"create new file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"open file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        }

        FileInputStream is;
        try {
            is = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"open file error, path:" + filePath + ", err:" + e.toString());
            return -1;
        }

        int usize = 0;

        // The lock is held across the whole read because saveRequest does not lock by itself.
        synchronized (outstandingRequest) {

            try {
                ObjectInputStream ois = new ObjectInputStream(is);
                while(true) {
                    // An object that is not an MqttLogOut throws ClassCastException here, which
                    // the generic catch turns into -1.
                    MqttLogOut packet = (MqttLogOut) ois.readObject();
                    if (null != packet) {
                        saveRequest(packet);
                    } else {
                        break;
                    }
                }

            } catch (EOFException e) {
                // End of file is the normal way out of the read loop. Although it is logged at
                // ERROR level, this case falls through to return 0.
                Trace.print(ILogger.ERROR,"the end of file, path:" + filePath + ", err:" + e.toString());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"read file error, path:" + filePath + ", err:" + e.toString());
                return -1;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"read file error, path:" + filePath + ", err:" + e.toString());
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"read file error, path:" + filePath + ", err:" + e.toString());
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"read file error, path:" + filePath + ", err:" + e.toString());
                return -1;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            usize = outstandingRequest.size();
        }
        Trace.print(ILogger.INFO,"load logout request, usize:" + usize);

        return 0;
    }
}
