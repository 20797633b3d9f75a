/*
 * Plain account holder; each is-check reports whether its pair of fields is non-null, and isCredit
 * whether uid is nonzero.
 */
package com.edu.eduprotosdk;

public class AccountInfo {
    public String userName;
    public String passHash;			/* hash */
    public long uid = 0;
    public String mobile;
    public String smsCode;

    public boolean isPassword(){
        return userName != null && passHash != null;
    }

    public boolean isCredit(){
        return uid != 0;
    }

    public boolean isSmsCode(){return smsCode != null && mobile != null;}
}
