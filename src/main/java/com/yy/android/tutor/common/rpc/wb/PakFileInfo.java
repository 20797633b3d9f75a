/*
 * Plain mutable holder for one file entry: its name and full path, its content bytes, and the
 * sizes and compression flag that describe them. Nothing here checks that nameLength matches
 * fileName, or that compressLength is set only when needCompress is true. Whoever fills the object
 * has to keep these values consistent.
 */
package com.yy.android.tutor.common.rpc.wb;

public class PakFileInfo {
    private int nameLength;                         //文件名字长度
    private int fileSize;                           //文件实际长度
    private boolean needCompress;                   //是否压缩了
    private int compressLength;                     //压缩后的文件长度
    private String fileName;                        //文件名
    private String filePathName;                    //文件全路径名
    private byte[] fileData;                        //文件内容


    public int getNameLength() {
        return nameLength;
    }

    public void setNameLength(int nameLength) {
        this.nameLength = nameLength;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public int getCompressLength() {
        return compressLength;
    }

    public void setCompressLength(int compressLength) {
        this.compressLength = compressLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePathName() {
        return filePathName;
    }

    public void setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /**
     * The caller's array is stored as is, so later changes to that array show through this object.
     */
    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    @Override
    public String toString() {
        // fileData is left out, so logging stays short even when the content is large.
        return "PakFileInfo{" +
                "nameLength=" + nameLength +
                ", fileSize=" + fileSize +
                ", needCompress=" + needCompress +
                ", compressLength=" + compressLength +
                ", fileName='" + fileName + '\'' +
                ", filePathName='" + filePathName +
                '}';
    }
}
