package com.yy.android.tutor.common.rpc.wb;

/**
 * A file of the pak as a page's description names it (PakJson's and PakRstJson's background
 * image): the pak's file entry, PakFileInfo.
 */
public class FileInfo extends PakFileInfo {
}
