/*
 * Lists conversation events, each with a fixed numeric code. codeOf turns a code back into its
 * constant through a static map built once when the class loads. The CodeMapping annotations mark
 * codeOf and getCode for the CodeAnnotations converter.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.utils.CodeAnnotations;

import java.util.HashMap;
import java.util.Map;

public enum ConversationEvent {

  Init(0),

  Enter(11),

  Leave(21),

  Photograph(40),

  PhotographCompleted(50),

  Uploading(70),

  UploadSucceed(80),

  UploadFailed(60),

  AudioNormal(120),

  AudioBusy(130),

  DisconnectedFromMediaServer(140),

  ConnectedToMediaServer(150),

  VolumeChanged(151),

  PeerHeartBeat(160),

  TurnOnMic(180),

  TurnOffMic(190),

  ;

  /**
   * Returns null for a code no constant uses. Example: 30 gives null, while 40 gives Photograph.
   */
  @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.CodeOf)
  public static ConversationEvent codeOf(int code) {
    return codeMap.get(code);
  }

  @CodeAnnotations.CodeMapping(kind = CodeAnnotations.CodeKind.GetCode)
  public final int getCode() {
    return mCode;
  }

  /**
   * Declared after the constants, so it already exists when the static block below runs. Because
   * every code is unique, the map holds one entry per constant.
   */
  private static final Map<Integer, ConversationEvent> codeMap = new HashMap<>();

  static {
    for (ConversationEvent state : ConversationEvent.values()) {
      codeMap.put(state.getCode(), state);
    }
  }

  private int mCode;

  private ConversationEvent(int code) {
    mCode = code;
  }


}
