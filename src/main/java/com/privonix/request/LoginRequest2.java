package com.privonix.request;

public final class LoginRequest2 extends BaseRequest
{
    private String account;
    private String passwd;
    private String ycToken;
    private int type;

    public LoginRequest2(String mAccount, String mPasswd, String mycToken, int mType)
    {
        reqType = 1;
        account = mAccount;
        passwd = mPasswd;
        ycToken = mycToken;
        type = mType;
    }

    /**
     * Writes the login fields into the shared json before the base class adds reqType and context.
     * A null value leaves its key out.
     */
    @Override
    public final String toString()
    {
        try
        {
            json.put("account", account);
            json.put("passwd", passwd);
            json.put("ycToken", ycToken);
            json.put("type", type);
        }
        catch (Exception localException)
        {
        }
        return super.toString();
    }
}
