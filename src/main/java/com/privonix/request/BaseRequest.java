/*
 * Base for requests serialized as JSON. Subclasses in this package put their fields into json,
 * then toString adds reqType and context and returns the text, or an empty string if a put fails.
 * Each call writes into the same object, so the keys are overwritten rather than duplicated.
 */
package com.privonix.request;

import org.json.JSONObject;

public class BaseRequest
{
  JSONObject json = new JSONObject();
  public int reqType = 0;
  private String context = "";

  BaseRequest()
  {
  }
  
  @Override
  public String toString()
  {
    String str = "";
    try
    {
      this.json.put("reqType", this.reqType); 
      this.json.put("context", this.context); 
      str = this.json.toString();
    }
    catch (Exception localException)
    {
    }
    return str;
  }
}
