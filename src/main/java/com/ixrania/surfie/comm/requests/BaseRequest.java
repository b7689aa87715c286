package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the base for all the requests to the server.
 * All the requests share one base URL but have different methods.
 */
public abstract class BaseRequest<T> {
    protected final String	TAG						= "RequestWrapper";
    protected final String	URL_PREFIX;
    protected final int SOCKET_TIMEOUT_MS = 15*1000;

    protected String profId = "-1";
    protected Context mAppContext = null;
    protected Object mTag;

    public enum UrlPrefix {
        STUBS,
        DEV,
        GCM_TEST,
        QA,
        PRODUCTION
    }

    protected JSONObject jData;
    protected ixraniaRequestEnum requestId;
    private static boolean   useUrlPrefixOverride = true;
    private static UrlPrefix urlPrefixOverride    = UrlPrefix.PRODUCTION;
    protected final Class<T> mClass;
    protected final Response.Listener<T> mListener;
    protected final Response.ErrorListener mErrorListener;
    protected BaseGsonRequest<T> request;
    
    public BaseRequest(BaseRequestBuilder<T> builder) {
        this.mClass = builder.clazz;
        this.mListener = builder.listener;
        this.mErrorListener = builder.errorListener;
        Resources resource = builder.app.getApplicationContext().getResources();
        if (useUrlPrefixOverride) {
            this.URL_PREFIX = getUrlString(urlPrefixOverride, resource);
        } else {
            this.URL_PREFIX = getUrlString(builder.prefix, resource);
        }
        mAppContext = builder.app.getApplicationContext();
    }
    
	public BaseRequest(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, UrlPrefix urlPrefix) {
            this.mClass = clazz;
            this.mListener = listener;
            this.mErrorListener = errorListener;

              if(useUrlPrefixOverride){          
                  this.URL_PREFIX = getUrlString(urlPrefixOverride, app.getApplicationContext().getResources());
              }else{
                  this.URL_PREFIX = getUrlString(urlPrefix, app.getApplicationContext().getResources());
              }
              mAppContext = app.getApplicationContext();
	}
    
    public static void urlPrefixOverride(boolean override, UrlPrefix prefix) {
        useUrlPrefixOverride = override;
        urlPrefixOverride = prefix;
    }
    
    /**
     * This method creates and returns the request to use. It will also set the tag we added of course.
     * 
     * @return {@link BaseGsonRequest} which will be used for doing the request.
     */
    public BaseGsonRequest<T> getRequest() {
        StringBuilder builder = new StringBuilder().append(getUrlPrefix()).append(getURLMethodName()).append(getDataString());        
        Logger.d(TAG, "Request: " + builder.toString());


        request = new BaseGsonRequest<T>(builder.toString(), mClass, mListener, mErrorListener);
        if(mTag != null) {
            request.setTag(mTag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 1, 1.0F));
        request.setCurrentContext(mAppContext);
        request.setRequestCurrentId(requestId);

        if(!"-1".equals(profId)){
            request.setProfId(profId);
        }else{
            request.setProfId("");
            try {
                String tmpId = jData == null ? "-1" : String.valueOf(jData.get("profileId"));
                if (!"-1".equals(tmpId)){
                    request.setProfId(tmpId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request;
    }
    
    public void saveRequestResponse() {
        request.getJsonResponse();
    }
    
    /**
     * Get the url method name for the request defined.
     * @return the URl method as String.
     */
    protected abstract String getURLMethodName();
    
    /**
     * <p>
     * For example: I want to pass the Object with key: <b>userId</b> and value: <b>123</b>, So just create an {@link ArrayList} with just <b>userId</b> as String and return it in here.
     * When we will do the Request we will call {@link BaseRequest#setData(Object...)} and pass the objects we want in there. 
     * The only rule for the order is that it need to be the same one as the keys
     * </p>
     * 
     * @return ArrayList of String with the key names. 
     */
    protected abstract ArrayList<String> getDataKeys();
    
    /**
     * Here we will return the url prefix for the requests. Since we use the same prefix for all the requests we will return the same one in all the requests
     * Just the <b>method</b> param will change and we will get it from the methodURL
     * @return the url prefix as String.
     */
    protected String getUrlPrefix() {
        return URL_PREFIX;
    }

    protected void addMandatoryParams() {
        try {
            jData.put("versionFlag", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Call this method if you want to set additional parameters for the Request URL. Each BaseRequest implementation should have
     * an {@link ArrayList} of keys, and the values are passed here in the same order. So if I call:
     * <pre>
     * setData(obj1, obj2);
     * </pre>
     * 
     * And I created a list with String values: <b>key1</b> and <b>key2</b> then the values are put in a JSON object
     * under those keys and the url will end with:
     * 
     * <pre>
     * ?data={"key1":obj1,"key2":obj2}
     * </pre>
     * 
     * The string will depend on the <code>getUrlPrefix</code> and <code>getURLMethodName</code> which is part of the different {@link BaseRequest}'s implementation.
     * 
     * @param objects - the objects we want to pass
     * @return the current BaseReqeust so we could continue do stuff to it.
     */
    public BaseRequest<T> setData(Object ... objects) {
        profId = "-1";
        ArrayList<String> keys = getDataKeys();
        int index = 0;
        if (keys != null) {
            try {
                jData = new JSONObject();
                addMandatoryParams();
                for( index = 0; index < keys.size(); index++){
                    if (objects[index] instanceof String ){

                        if ("profileId".equals(keys.get(index))){
                            profId = objects[index].toString();
                        }
                        Logger.e(TAG, "before --- " + objects[index].toString());
                        String utfEncodeStr = URLEncoder.encode(objects[index].toString(), "utf-8")
                                .replaceAll("[+]", "%2B")
                                .replaceAll("[/]", "%2F");
                        Logger.e(TAG, "after --- " + objects[index].toString());
                        jData.put(keys.get(index), utfEncodeStr);
                    }else {
                        jData.put(keys.get(index), objects[index]);
                    }
                }
            } catch (NullPointerException e) {
                jData = null;
                Logger.e(TAG, "Unable to set data for request. Seems like a parameter '" + keys.get(index) + "' is null");
            } catch (ArrayIndexOutOfBoundsException e) {
                jData = null;
                Logger.e(TAG, "Unable to set data for request. Seems like a parameter '" + keys.get(index) + "' is missing");
            } catch (JSONException e) {
                jData = null;
                Logger.e(TAG, "Unable to set data for request. Seems like a parameter '" + keys.get(index) + "' is illegal");
            }
            catch (UnsupportedEncodingException e) {
                jData = null;
                Logger.e(TAG, "Charset seems to be faulty '" + keys.get(index) + "' is illegal");
            }
        }
        return this;
    }
    
    /**
     * Adds tag to the request, this tag will be there when you will get the response 
     * in order to distinguish between multiple request of the same type.
     * @param object - Object just like Object in java.
     * @return the current BaseReqeust so we could continue do stuff to it.
     */
    public BaseRequest<T> setTag(Object object) {
        this.mTag = object;
        return this;
    }
    
    private String getDataString() {
        if (jData == null) {
            return "";
        } else {
            return new StringBuilder().append("?data=").append(jData.toString()).toString();
        }
    }
    
    private static String getUrlString(UrlPrefix prefix, Resources resources) {
        switch(prefix) {
            case DEV:
                return resources.getString(R.string.request_url_prefix_dev);
            case GCM_TEST:
                return resources.getString(R.string.request_url_prefix_gcm_test);
            case QA:
                return resources.getString(R.string.request_url_prefix_qa);
            case PRODUCTION:
                return resources.getString(R.string.request_url_prefix_production, resources.getString(R.string.brand_product_id));
            default:
                return resources.getString(R.string.request_url_prefix);
        }
    }
    
    
}
