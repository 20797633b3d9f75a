/*
 * Response listing other streams as StreamList entries.
 */
package com.edu.edumediasdk.Stream;

import java.util.ArrayList;
import java.util.List;

public class QueryOtherStreamNameResp extends StreamBaseResp {
    public QueryOtherStreamNameResp(){
        this.cmd = 0x0C67;
    }

    public static class JsonData extends JsonDataBase{
        public List<StreamList> streamList;

        public JsonData(){
            // Set in the constructor that Gson calls, so a missing streamList leaves an empty
            // list.
            streamList = new ArrayList<StreamList>();
        }

        public List<StreamList> getStreamList() {
            return streamList;
        }
    }

}
