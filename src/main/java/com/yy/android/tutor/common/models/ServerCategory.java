/*
 * The two kinds of server that ServerConfig filters its server list by.
 */
package com.yy.android.tutor.common.models;

public enum ServerCategory {
    Web,
    Notification
}
