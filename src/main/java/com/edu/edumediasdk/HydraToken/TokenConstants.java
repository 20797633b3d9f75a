/*
 * Fixed values for the token request; VER, OS and KEY feed its MD5 signature.
 */
package com.edu.edumediasdk.HydraToken;

public class TokenConstants {
    public static final int APPID = 0;
    public static final String VER = "0.0.1";
    public static final String OS = "android";
    public static final String KEY = "YOUR_TOKEN_KEY";
}
