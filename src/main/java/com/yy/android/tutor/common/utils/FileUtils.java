package com.yy.android.tutor.common.utils;

import com.yy.android.tutor.common.SharedObjects;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: names and extensions of paths and URLs, sizes, MD5, delete / rename / reset,
 * temp file paths and zipping.
 */
public final class FileUtils {

    private static final String TAG = "TApp:FileUtils";
    private static final String TEMP_FOLDER = "temp";

    private FileUtils() {
    }

    /** The last part of a path or URL, without query or fragment. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int slash = name.lastIndexOf('/');
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /** The extension of the file a path or URL names, without the dot; "" when it has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * A local file name for a URL: the MD5 of the whole URL plus the URL's extension, so that
     * different URLs with the same last part get different files and the same URL the same file.
     */
    public static String toFileName(String url) {
        String extension = getExtension(url);
        String hash = md5Hex(url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return extension.isEmpty() ? hash : hash + "." + extension;
    }

    /** The size in bytes of the file, 0 when it does not exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /** The MD5 of the file's content in lower-case hex, or null when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.error(TAG, "getFileMd5 failed, path: " + path, e);
            return null;
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (!file.delete()) {
            Logger.warn(TAG, "delete failed: " + file.getAbsolutePath());
        }
    }

    /** True when the file is gone afterwards (also when there was none, or no file was named). */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path == null || deleteFile(new File(path));
    }

    /** Moves {@code from} to {@code to}; a file renamed to itself counts as done. */
    public static boolean renameFile(File from, File to) {
        if (from.getAbsoluteFile().equals(to.getAbsoluteFile())) {
            return from.exists();
        }
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /** Makes the file's folder exist and removes an old file of that name. */
    public static void resetFile(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        deleteFile(file);
    }

    /** A new, unused path with the given extension in the app's temp folder (the folder exists). */
    public static String newTempFilePath(String extension) {
        File dir = new File(SharedObjects.INSTANCE.getApplication().getCacheDir(), TEMP_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, UUID.randomUUID().toString() + "." + extension).getAbsolutePath();
    }

    /**
     * Zips the files (each under its own name) into {@code zipPath}. Returns how many files went
     * in; 0 when nothing could be zipped. Files that do not exist are skipped.
     */
    public static int zipFiles(List<String> files, String zipPath) {
        int count = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
                count++;
            }
        } catch (IOException e) {
            Logger.error(TAG, "zipFiles failed, zip: " + zipPath, e);
            deleteFile(zipPath);
            return 0;
        }
        return count;
    }

    static String md5Hex(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
