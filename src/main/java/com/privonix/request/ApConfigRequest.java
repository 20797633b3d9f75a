/*
 * Request with type 20003 that puts mode, apIp and apPort into the shared JSON. BaseRequest then
 * adds the common fields and serializes the result.
 */
package com.privonix.request;

public final class ApConfigRequest extends BaseRequest
{
  public String apIp;
  public String apPort;
  public int mode = 0;

  public ApConfigRequest()
  {
    this.reqType = 20003;
  }
  
  @Override
  public final String toString()
  {
    try
    {
      this.json.put("mode", this.mode); 
      this.json.put("apIp", this.apIp); 
      this.json.put("apPort", this.apPort); 
    }
    catch (Exception localException)
    {
    }
    return super.toString();
  }
}
