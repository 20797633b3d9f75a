/*
 * Login request with type 1 whose toString puts account, passwd, ycToken and type into the shared
 * JSON before the base class adds reqType and context.
 */
package com.privonix.request;

public final class LoginRequest2 extends BaseRequest
{
    private String account;
    private String passwd;
    private String ycToken;
    private int type;

    public LoginRequest2(String account, String passwd, String ycToken, int type)
    {
        reqType = 1;
        this.account = account;
        this.passwd = passwd;
        this.ycToken = ycToken;
        this.type = type;
    }

    @Override
    public final String toString()
    {
        try
        {
            // JSONObject.put with a null value removes the key, so a null account, passwd or
            // ycToken is left out of the output.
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
