/*
 * Wraps one User and prints it inside ServiceInfo{...} for logging.
 */
package com.yy.android.tutor.biz.models;

public class ServiceInfo {
    public User user;

    public ServiceInfo(final User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "ServiceInfo{" + user + '}';
    }
}
