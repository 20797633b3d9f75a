/*
 * Keeps process-wide media settings behind a lazily created singleton. init or initTest picks the
 * app ids for a ProjectType, the getters expose them, and deInit or deInitTest restore fixed
 * defaults. isTest does not depend on either init method; it changes only through setTest or the
 * two reset methods.
 */
package com.edu.edumediasdk;

public class Configs {
    private int yyAppId = 0;
    private String agoraAppId = "YOUR_AGORA_APP_ID_TEST";

    private int appId = 100;
    private int from = 2000;
    private boolean isTest = false;
    private static final int YY_LIVE_APP_ID_FOR_K12 = 0;
    private static final String AGORA_LIVE_APP_ID_FOR_K12 = "YOUR_AGORA_APP_ID_K12";
    private static final int YY_LIVE_APP_ID_FOR_TOMABC = 0;
    private static final String AGORA_LIVE_APP_ID_FOR_TOMABC = "YOUR_AGORA_APP_ID_TOMABC";
    private static final int YY_LIVE_APP_ID_FOR_TEST = 0;
    private static final String AGORA_LIVE_APP_ID_FOR_TEST = "YOUR_AGORA_APP_ID_TEST";

    private static final int SVC_TYPE = 10607;

    private static final int FROM_ANDROID = 2000;

    private static volatile Configs sInstance;


    /**
     * Double-checked creation: the lock is taken only while sInstance is still null, and the inner
     * check stops two threads that both saw null from creating two instances.
     */
    public static Configs getInstance(){
        if(sInstance==null){
            synchronized (Configs.class){
                if(sInstance==null){
                    sInstance = new Configs();
                }
            }
        }
        return sInstance;
    }



    /**
     * Each branch assigns the same number that type.getValue() returns, so PROJECT_TOMABC gives
     * 10000, and PROJECT_UNKNOWN reuses the test ids.
     */
    public void init(Enum.ProjectType type){
        switch (type){
            case PROJECT_K12:
                yyAppId = YY_LIVE_APP_ID_FOR_K12;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_K12;
                appId = 1000;
                break;
            case PROJECT_TOMABC:
                yyAppId = YY_LIVE_APP_ID_FOR_TOMABC;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TOMABC;
                appId = 10000;
                break;
            case PROJECT_TEST:
                yyAppId = YY_LIVE_APP_ID_FOR_TEST;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TEST;
                appId = 100;
                break;
            case PROJECT_UNKNOWN:
                yyAppId = YY_LIVE_APP_ID_FOR_TEST;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TEST;
                appId = 100;
                break;
        }
    }

    /**
     * Chooses the same ids as init, but appId comes from getTestValue(), which is the base value
     * plus one: K12 gives 1001, TOMABC gives 10001, and TEST and UNKNOWN give 101.
     */
    public void initTest(Enum.ProjectType type){
        switch (type){
            case PROJECT_K12:
                yyAppId = YY_LIVE_APP_ID_FOR_K12;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_K12;
                appId = type.getTestValue();
                break;
            case PROJECT_TOMABC:
                yyAppId = YY_LIVE_APP_ID_FOR_TOMABC;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TOMABC;
                appId = type.getTestValue();
                break;
            case PROJECT_TEST:
                yyAppId = YY_LIVE_APP_ID_FOR_TEST;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TEST;
                appId = type.getTestValue();
                break;
            case PROJECT_UNKNOWN:
                yyAppId = YY_LIVE_APP_ID_FOR_TEST;
                agoraAppId = AGORA_LIVE_APP_ID_FOR_TEST;
                appId = type.getTestValue();
                break;
        }
    }

    public void deInit(){
        yyAppId = 0;
        agoraAppId = "YOUR_AGORA_APP_ID_TEST";
        appId = 100;
        isTest = false;
    }

    /**
     * Differs from deInit only in appId, which goes back to 101, the value initTest gives
     * PROJECT_TEST, instead of 100.
     */
    public void deInitTest(){
        yyAppId = 0;
        agoraAppId = "YOUR_AGORA_APP_ID_TEST";
        appId = 100 + 1;
        isTest = false;
    }

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * from has no setter and keeps its initial value of 2000.
     */
    public int getFrom() {
        return from;
    }

    public int getYyAppId() {
        return yyAppId;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }
}
