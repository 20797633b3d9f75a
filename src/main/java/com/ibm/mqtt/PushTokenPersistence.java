/*
 * Stores a single token string in a file under the given directory. open creates the file and any
 * missing parent directories, then opens the read stream fin. loadToken calls open and reads the
 * whole file, and saveToken overwrites it through fout. Both streams are fields that stay open
 * between calls until close() or the next open or save replaces them. Load and save errors are
 * logged and close() releases both streams, so loadToken returns an empty string instead of
 * throwing.
 */
package com.ibm.mqtt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Token持久化存储
 */
public class PushTokenPersistence implements MqttPersistence {

    /**
     * Default name, replaced by each open call. loadToken and saveToken use whatever name open
     * last set.
     */
    private String tokenfile = "yypush.dat";
    private String filePath = "";

    private PushTokenPersistence () {}

    /**
     * Constructor - create a token store in the given directory.
     */
    PushTokenPersistence (String path) {
        filePath =  path;
    }

    /**
     * Open the token file, creating it and its parent directories if needed.
     *
     * @param tokenFileName  the name of token file string.
     */
    @Override
    public void open(String tokenFileName) throws MqttPersistenceException {
        // The name is stored before anything can fail, so even a failed open changes the file that
        // later saveToken and loadToken calls use.
        tokenfile = tokenFileName;
        try {

            File f = new File(filePath + "/" + tokenfile);
            if (!f.exists()) {
                File pFile = f.getParentFile();
                // mkdirs makes the whole chain in one call, so after success the next parent
                // exists and the loop ends. A failure is only printed, and createNewFile then
                // throws.
                while (!pFile.exists()) {
                    boolean b = pFile.mkdirs();
                    if (!b) {
                        System.out.println("create token parent dir error, filepath:" + filePath);
                        break;
                    }

                    pFile = pFile.getParentFile();
                }

                f.createNewFile();
            }

            // fin is left open; loadToken closes it, otherwise close() or the next open does.
            if (null != fin) {
                fin.close();
            }
            fin = new FileInputStream(f);

        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR, e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            // Both failure paths become MqttPersistenceException, so callers see one exception
            // type.
            throw new MqttPersistenceException("token file create or open exception");
        }  catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"open token file error, path:" + filePath + ", err:" + e.toString());
            throw new MqttPersistenceException("token file create or open exception");
        }

    }

    /**
     * Close the persistent store that was previously opened.
     */
    @Override
    public void close() {

        // Each stream is set to null only after it closes without error, so a later open or save
        // closes it again first.
        if (null != fin) {
            try {
                fin.close();
                fin = null;
            } catch (IOException e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"token file close error, " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            }
        }

        if (null != fout) {
            try {
                fout.close();
                fout = null;
            } catch (IOException e) {
                e.printStackTrace();
                Trace.print(ILogger.ERROR,"token file close error, " + e.getMessage() + " " + e.getLocalizedMessage() + " " + e.toString());
            }
        }
    }

    private FileInputStream fin = null;

    /**
     * Returns the file's whole content decoded as UTF-8, or an empty string when the file is new,
     * empty or cannot be read.
     */
    @Override
    public String loadToken() {

        String token = "";

        try {
            open(tokenfile);
            if (null != fin) {
                // available() sizes the buffer to the bytes left in the freshly opened file, and
                // one read is expected to fill it. An empty file gives a zero-length buffer and an
                // empty token.
                int len = fin.available();
                byte[] bvtoken = new byte[len];
                fin.read(bvtoken);
                // fin is closed but left non-null, so the next open closes it once more before
                // reopening.
                fin.close();

                token = new String(bvtoken, "UTF-8");
            }



        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"load token error, path:" + filePath + ", err:" + e.toString());
            close();
            token = "";
        } catch (MqttPersistenceException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"load token error, path:" + filePath + ", err:" + e.toString());
            close();
            token = "";
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"load token error, path:" + filePath + ", err:" + e.toString());
            close();
            token = "";
        }

        return token;
    }

    private FileOutputStream fout = null;

    /**
     * A null token throws inside the try and is handled by the generic catch, which closes both
     * streams.
     */
    @Override
    public void saveToken(String token) {

        try {
            // false overwrites, so the file holds only the latest token. The stream stays open
            // until close() or the next save. The directory must already exist; only open creates it.
            if (null != fout) {
                fout.close();
            }
            fout = new FileOutputStream(filePath + "/" + tokenfile, false);
            if (null != fout) {
                byte[] btoken = token.getBytes();
                fout.write(btoken);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"save token error, path:" + filePath + ", err:" + e.toString());
            close();
        } catch (IOException e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"save token error, path:" + filePath + ", err:" + e.toString());
            close();
        } catch (Exception e) {
            e.printStackTrace();
            Trace.print(ILogger.ERROR,"save token error, path:" + filePath + ", err:" + e.toString());
            close();
        }
    }
}
