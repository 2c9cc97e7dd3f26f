/*
 * Converts any request object into an MtopRequest by reading its declared fields through
 * reflection, and sends it through a single async mtop client. convert maps the VERSION, API_NAME
 * and s_token fields to the request's version, API and session id, adds every other readable
 * non-null field as a parameter, then sets the device id and ttId from MsgCenter and
 * DeviceIDManageImp. request converts, calls getV3, and on success parses the returned data into
 * dataClass before handing it to the callback; failures pass the error code and response text
 * straight through. The context given to the first getInstance is kept for every later request.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopRequest;
import android.taobao.agoo.i.IMtopRequestCallback;
import android.taobao.agoo.net.mtop.IMtopAsynClient;
import android.taobao.agoo.net.mtop.MtopAsyncClientV3;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopResponseHandler;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.PushUtils;
import android.taobao.push.MsgCenter;

import com.json.parser.JsonUtils;

import java.lang.reflect.Field;

public  class MtopRequestImp implements IMtopRequest
{
  private static MtopRequestImp sInstance=null;
  public static MtopRequestImp getInstance(Context context)
  {
    if(sInstance==null)
    {
      sInstance =new MtopRequestImp(context);
    }
    return sInstance;
  }

  private Context mContext;
  private MtopRequestImp(Context context)
  {
    mContext=context;
    
    // The client is configured once with the appkey, the secret stored at that moment and the pull
    // URL.
    mClient = new MtopAsyncClientV3();
    mClient.setDefaultAppkey(MsgCenter.getInstance().getAppKey());
    mClient.setDefaultAppSecret(DeviceIDManageImp.getInstance().getAppSecret(context,MsgCenter.getInstance().getAppKey()));

    mClient.setBaseUrl(PushUtils.getPullUrl(context));
  }
  
  public static MtopRequest convert(Object request)
  {
	 MtopRequest mtopRequest=new MtopRequest();
	  if(request!=null)
	  {
	    // getDeclaredFields returns only fields declared by the object's own class, not inherited
	    // ones.
	    Field[] apiFields = request.getClass().getDeclaredFields();
	    for (int i = 0; i < apiFields.length; i++)
	    {
	      Field apiField = apiFields[i];
	      String name = apiField.getName();
	      Object value = null;
	      // Skip marker fields and compiler-generated fields
	      if (!"NEED_ECODE".equalsIgnoreCase(name) && name.indexOf("$") == -1
	              && !"serialVersionUID".equalsIgnoreCase(name)
	              && !"ORIGINALJSON".equalsIgnoreCase(name))
	      {
	        try
	        {
	          // Needed to read private fields of the request object.
	          apiField.setAccessible(true);
	          value = apiField.get(request);
	        } catch (SecurityException e)
	        {
	          e.printStackTrace();
	        } catch (IllegalArgumentException e)
	        {
	          e.printStackTrace();
	        } catch (IllegalAccessException e)
	        {
	          e.printStackTrace();
	        }
	      }
	      // Skipped fields, unreadable fields and null fields all leave value null and add
	      // nothing.
	      if (value != null)
	      {
	        try
	        {
	          // Every double quote is removed from the JSON text, including any inside string
	          // contents or nested objects.
	          String valueStr=JsonUtils.toJson(value).replace("\"", "");
	          // Names match case-insensitively, so a field named "version" also sets the version.
	          if ("VERSION".equalsIgnoreCase(name))
	          {
	        	  	mtopRequest.setV(valueStr);
	          } else if ("API_NAME".equalsIgnoreCase(name))
	          {
	        	  	mtopRequest.setApi(valueStr);
	          } else if ("s_token".equalsIgnoreCase(name))
	          {
	        	  	mtopRequest.setSId(valueStr);
	          } else
	          {
	        	  	mtopRequest.putParams(name, valueStr);
	          }
	        } catch (Throwable e)
	        {
	          // A failing field is logged and skipped; the remaining fields are still converted.
	          AgooLog.Loge("ReflectUtil:", "convert() addDataParam exception.");
	        }
	      }
	    }
	    // Set only for a non-null request; a null request yields an empty MtopRequest.
	    mtopRequest.setDeviceId(MsgCenter.getInstance().getDeviceID());
	    mtopRequest.setTtId(DeviceIDManageImp.getInstance().getTtId(MsgCenter.getInstance().getContext(),MsgCenter.getInstance().getAppKey()));
 	  }
    return mtopRequest;
  }

  private IMtopAsynClient mClient=null;

@Override
public void request(Object request, final Class<?> responseClass, final Class<?> dataClass, final IMtopRequestCallback callback) {
	final MtopRequest r=MtopRequestImp.convert(request);
	mClient.getV3(mContext, r, new MtopResponseHandler(){

			@Override
		public void onSuccess(String data) {
				// The data string is parsed into dataClass before the callback sees it.
				Object obj=JsonUtils.fromJson(data,dataClass);
				callback.onSuccess(obj);
		}

			@Override
		public void onFailure(String errorCode, String responseString) {
			callback.onFailure(errorCode,responseString);
		}
	   });
	}

	
}
