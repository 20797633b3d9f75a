package com.yy.android.tutor.common.views.camera.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One folder of pictures in the device's MediaStore: its path, its shown name, how many pictures
 * it holds and its newest picture (the cover). A bean with no path stands for "all pictures".
 */
public class ImgFolderBean {

    private static final String TAG = "TApp:ImgFolderBean";

    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private String path;

    private String name;

    private String firstImagePath;

    private int count;

    public ImgFolderBean() {
    }

    public ImgFolderBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The folders that hold pictures, the folder of the newest picture first. Each one gets its
     * picture count and its newest picture as cover; the name is left to the caller.
     */
    public static List<ImgFolderBean> queryFolders(Context context) {
        Map<String, ImgFolderBean> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, ORDER);
            while (cursor != null && cursor.moveToNext()) {
                String picture = cursor.getString(0);
                if (picture == null) {
                    continue;
                }
                String parent = new File(picture).getParent();
                if (parent == null) {
                    continue;
                }
                ImgFolderBean folder = folders.get(parent);
                if (folder == null) {
                    folder = new ImgFolderBean(parent);
                    folder.setFirstImagePath(picture);
                    folders.put(parent, folder);
                }
                folder.count++;
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "queryFolders failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info(TAG, "queryFolders, " + folders.size() + " folders");
        return new ArrayList<>(folders.values());
    }

    /** Appends the pictures directly inside folderPath to pictures, newest first. */
    public static void addPictures(String folderPath, List<PictureInfo> pictures) {
        Context ctx = SharedObjects.INSTANCE.getApplication();
        if (folderPath == null || ctx == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + " LIKE ?", new String[]{folderPath + "/%"}, ORDER);
            while (cursor != null && cursor.moveToNext()) {
                String picture = cursor.getString(0);
                // LIKE also matches pictures of sub folders: only direct children belong here.
                if (picture != null && folderPath.equals(new File(picture).getParent())) {
                    pictures.add(new PictureInfo(picture));
                }
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "addPictures failed: " + folderPath, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
