package com.ibm.mqtt;

public class UrlParser {

    public String url = "";
    public String ip = "";
    public int port = 0;

    private UrlParser() {

    }

    public UrlParser(String url) {
        this.url = url;
        parse(url);
    }

    public void parse(String url) {
        //tcp://203.0.113.10:80
        //tcp://203.0.113.10@80

        int index = url.lastIndexOf(':');
        if(index < 6) {
            index = url.indexOf('@');
        }

        ip = url.substring(6, index);
        port = Integer.parseInt(url.substring(index + 1));
    }
}
