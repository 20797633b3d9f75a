// Stand-in for the result type of the maker's account SDK (com.edu.eduaccount), which no registry
// serves. Only the fields its callers read (Session's UDB login interceptor, UDBSMSLoginActivity).
package com.edu.eduaccount.model;

/** The outcome of an account (UDB) sign-in: an error code, the uid and a token. */
public class EduAccountLoginResult {
    /** {@link com.edu.eduaccount.Constants.EDUACCOUNT_ERROR_CODE#SUCCESS} on success. */
    public int errCode;
    public String errMsg;
    public long uid;
    public String passport;
    public String token;
}
