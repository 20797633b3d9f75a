/*
 * Carries a status code and the order list returned by the order query endpoints. OrderManager
 * treats only Code.RESP_OK as success and reads orders only in that case. The other Code constants
 * are negative failure codes.
 */
package com.yy.android.tutor.biz.models;

import com.yy.android.tutor.common.models.MinifyDisabledObject;

import java.util.List;

public class OrderResponse implements MinifyDisabledObject {

    public int code;
    public List<Order> orders;

    public static final class Code implements MinifyDisabledObject {
        public static final int RESP_OK = 0;
        public static final int RESP_ERR = -1;
        public static final int RESP_NOT_WHITE_IP = -2;
        public static final int RESP_AUTH_FAILED = -3;
        public static final int RESP_PRIVATEKEY_NOT_EXIST = -4;
    }
}
