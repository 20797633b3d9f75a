/*
 * Response message whose JsonData carries a list of user ids.
 */
package com.edu.edumediasdk.Stream;

import java.util.ArrayList;
import java.util.List;

public class FindOnlineUserListResp extends StreamBaseResp {
    public FindOnlineUserListResp(){
        this.cmd = 0x1367;
    }

    public static class JsonData extends JsonDataBase {
        public List<Long> userList;

        public List<Long> getUserList() {
            return this.userList;
        }

        public JsonData(){
            // Gson keeps this empty list when the key is absent, so callers get an empty list
            // rather than null.
            userList = new ArrayList<Long>();
        }

    }

}
