/*
 * Holds a single CRC checksum value as a public field, printed by toString.
 */
package com.yy.android.tutor.common.rpc.wb;

public class CrcChecksumFileInfo {
  public long subCrcChecksum;

  @Override
  public String toString() {
    return "CrcChecksumFileInfo" + "{subCrcChecksum=" + subCrcChecksum + "}";
  }

}
