/*
 * Parses Volley responses into a caller-given class with a Gson instance that knows this app's
 * enum codes, and can save the raw JSON body to internal storage. Volley calls
 * parseNetworkResponse off the main thread, where the body is decoded, logged, saved, then parsed;
 * deliverResponse later hands the result to the listener. Saving depends on three setters called
 * before the request runs: setCurrentContext supplies the Context, setRequestCurrentId picks the
 * file name, and setProfId adds a profile suffix. Without a Context nothing is written.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixrania.surfie.comm.deserializers.ActivityComponentDeserializer;
import com.ixrania.surfie.comm.deserializers.Base64StringDeserializer;
import com.ixrania.surfie.comm.deserializers.BlockedReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.CategoryDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildActionDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildContentScreenDeserializer;
import com.ixrania.surfie.comm.deserializers.ChildInstallStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.ErrorCodesDeserializer;
import com.ixrania.surfie.comm.deserializers.GenderDeserializer;
import com.ixrania.surfie.comm.deserializers.LicenseStatusDeserializer;
import com.ixrania.surfie.comm.deserializers.MascotColorDeserializer;
import com.ixrania.surfie.comm.deserializers.MobileWebActionDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.NotificationIdDeserializer;
import com.ixrania.surfie.comm.deserializers.PeriodOfDayDeserializer;
import com.ixrania.surfie.comm.deserializers.PolicyItemsTypeDeserializer;
import com.ixrania.surfie.comm.deserializers.RiskLevelDeserializer;
import com.ixrania.surfie.comm.deserializers.ScreenDisplayActionDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialUserActionsDeserializer;
import com.ixrania.surfie.comm.deserializers.SocialViolationDirectionDeserializer;
import com.ixrania.surfie.comm.deserializers.SuspiciousContactReasonDeserializer;
import com.ixrania.surfie.comm.deserializers.ViolationDomainTypeDeserializer;
import com.ixrania.surfie.comm.enums.ActivityComponent;
import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.ChildAction;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.DashboardType;
import com.ixrania.surfie.comm.enums.DashboardTypeDeserializer;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.enums.PeriodOfDay;
import com.ixrania.surfie.comm.enums.PolicyItemsType;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ScreenDisplayAction;
import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.enums.SuspiciousContactReason;
import com.ixrania.surfie.comm.enums.ViolationDirection;
import com.ixrania.surfie.comm.enums.ViolationDomainType;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.comm.responseentities.Base64String;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.enums.NotificationId;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
* Base Request that handles all Gson related options.
*/
public class BaseGsonRequest<T> extends Request<T> {
  private final String TAG = "BaseGsonRequest";

  private Gson gson;
  private final Class<T> clazz;
  /**
   * Both constructors leave this null, so getHeaders always falls through to Volley's default
   * headers.
   */
  private final Map<String, String> headers;
  private final Response.Listener<T> listener;

  /**
   * Chooses the storage file name in saveJsonResponseToFile; UNKNOWN, the default, means the
   * response is not saved.
   */
  protected ixraniaRequestEnum requestCurrentId = ixraniaRequestEnum.UNKNOWN;
  /**
   * Holds the last decoded body with escaped \r\n pairs (backslash characters, not real line
   * breaks) removed; empty until a response is parsed.
   */
  private String mJsonResponse = "";
  /**
   * Null until setCurrentContext is called; while null, saving returns "failed" without writing.
   */
  private Context mContex = null;
  /**
   * Appended to most file names, so responses for different profiles land under separate names;
   * empty by default.
   */
  private String profId = "";

  /**
   * Takes the HTTP method explicitly, while the next constructor fixes it to GET.
   */
  public BaseGsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.clazz = clazz;
    this.headers = null;
    this.listener = listener;
    gson = initGson();
  }

  public BaseGsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    this.clazz = clazz;
    this.headers = null;
    this.listener = listener;
    gson = initGson();
  }

  /**
   * Public and static, so it can be called without a request instance; each type registered here
   * is read through its custom deserializer instead of Gson's default enum handling.
   * ViolationDirection is read by SocialViolationDirectionDeserializer, and Base64String, a
   * response class, also has its own deserializer. A type used in a response class without an
   * entry here is left to Gson's defaults.
   */
  public static Gson initGson() {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(ErrorCodes.class, new ErrorCodesDeserializer());
    builder.registerTypeAdapter(Gender.class, new GenderDeserializer());
    builder.registerTypeAdapter(LicenseStatus.class, new LicenseStatusDeserializer());
    builder.registerTypeAdapter(PolicyItemsType.class, new PolicyItemsTypeDeserializer());
    builder.registerTypeAdapter(ViolationDirection.class, new SocialViolationDirectionDeserializer());
    builder.registerTypeAdapter(Category.class, new CategoryDeserializer());
    builder.registerTypeAdapter(RiskLevel.class, new RiskLevelDeserializer());
    builder.registerTypeAdapter(PeriodOfDay.class, new PeriodOfDayDeserializer());
    builder.registerTypeAdapter(ActivityComponent.class, new ActivityComponentDeserializer());
    builder.registerTypeAdapter(Base64String.class, new Base64StringDeserializer());
    builder.registerTypeAdapter(SuspiciousContactReason.class, new SuspiciousContactReasonDeserializer());
    builder.registerTypeAdapter(ScreenDisplayAction.class, new ScreenDisplayActionDeserializer());
    builder.registerTypeAdapter(ChildContentScreen.class, new ChildContentScreenDeserializer());
    builder.registerTypeAdapter(NotificationActions.class, new NotificationActionsDeserializer());
    builder.registerTypeAdapter(NotificationId.class, new NotificationIdDeserializer());
    builder.registerTypeAdapter(ChildInstallStatus.class, new ChildInstallStatusDeserializer());
    builder.registerTypeAdapter(BlockedReason.class, new BlockedReasonDeserializer());
    builder.registerTypeAdapter(ViolationDomainType.class, new ViolationDomainTypeDeserializer());
    builder.registerTypeAdapter(SocialUserActions.class, new SocialUserActionsDeserializer());
    builder.registerTypeAdapter(MascotColor.class, new MascotColorDeserializer());
    builder.registerTypeAdapter(ChildAction.class, new ChildActionDeserializer());
    builder.registerTypeAdapter(DashboardType.class, new DashboardTypeDeserializer());
    builder.registerTypeAdapter(MobileWebAction.class, new MobileWebActionDeserializer());

    return builder.create();
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    return headers != null ? headers : super.getHeaders();
  }

  @Override
  protected void deliverResponse(T response) {
    // Runs on the thread Volley delivers on, normally the main thread, only after
    // parseNetworkResponse succeeded.
    listener.onResponse(response);
  }

  /**
   * Returns the stripped body from the most recent parse, or an empty string before any.
   */
  public String getJsonResponse() {
    return mJsonResponse;
  }

  /**
   * Writes the last body, wrapped in an Entry, under a name built from the request kind and
   * returns "ok" or "failed". For example, getChildWebActivity with profId "5" writes
   * "getChildWebActivity5", and a later response of the same kind and profile is written under
   * that same name again.
   */
  public String saveJsonResponseToFile() {
    Entry entryToWrite = new Entry(mJsonResponse);
    String result = "failed";
    // Without a Context there is no storage to write to, so the result stays "failed".
    if (mContex != null) {
        try {
          switch (requestCurrentId) {
            case addChild:
              InternalStorage.writeObject(mContex, "addChild" + profId, entryToWrite);
              break;
            case addNotification:
              InternalStorage.writeObject(mContex, "addNotification" + profId, entryToWrite);
              break;
            case addSharedDevice:
              InternalStorage.writeObject(mContex, "addSharedDevice" + profId, entryToWrite);
              break;
            case appAction:
              InternalStorage.writeObject(mContex, "appAction" + profId, entryToWrite);
              break;
            case changeChildPushMode:
              InternalStorage.writeObject(mContex, "changeChildPushMode" + profId, entryToWrite);
              break;
            case getChildLocations:
              InternalStorage.writeObject(mContex, "getChildLocations" + profId, entryToWrite);
              break;
            case getChildMobileActivity:
              InternalStorage.writeObject(mContex, "getChildMobileActivity" + profId, entryToWrite);
              break;
            case getChildOverviewActivity:
              InternalStorage.writeObject(mContex, "getChildOverviewActivity" + profId, entryToWrite);
              break;
            case getChildrenList:
              // The only name without the profId suffix, so every getChildrenList response is
              // written under the same name whatever profId holds.
              InternalStorage.writeObject(mContex, "getChildrenList", entryToWrite);
              break;
            case getChildSocialActivity:
              InternalStorage.writeObject(mContex, "getChildSocialActivity" + profId, entryToWrite);
              break;
            case getChildTimeActivity:
              InternalStorage.writeObject(mContex, "getChildTimeActivity" + profId, entryToWrite);
              break;
            case getChildUpdatedData:
              InternalStorage.writeObject(mContex, "getChildUpdatedData" + profId, entryToWrite);
              break;
            case getChildWebActivity:
              InternalStorage.writeObject(mContex, "getChildWebActivity" + profId, entryToWrite);
              break;
            case getNotificationData:
              InternalStorage.writeObject(mContex, "getNotificationData" + profId, entryToWrite);
              break;
            case getPolicyDescription:
              InternalStorage.writeObject(mContex, "getPolicyDescription" + profId, entryToWrite);
              break;
            case getScreensToDisplay:
              InternalStorage.writeObject(mContex, "getScreensToDisplay" + profId, entryToWrite);
              break;
            case resendAccountSignCode:
              InternalStorage.writeObject(mContex, "resendAccountSignCode" + profId, entryToWrite);
              break;
            case sendEmail:
              InternalStorage.writeObject(mContex, "sendEmail" + profId, entryToWrite);
              break;
            case setAccountSettings:
              InternalStorage.writeObject(mContex, "setAccountSettings" + profId, entryToWrite);
              break;
            case setDeviceRegistrationKey:
              InternalStorage.writeObject(mContex, "setDeviceRegistrationKey" + profId, entryToWrite);
              break;
            case setLocationName:
              InternalStorage.writeObject(mContex, "setLocationName" + profId, entryToWrite);
              break;
            case setSocialUserSettings:
              InternalStorage.writeObject(mContex, "setSocialUserSettings" + profId, entryToWrite);
              break;
            case signIn:
              InternalStorage.writeObject(mContex, "signIn" + profId, entryToWrite);
              break;
            case signUp:
              InternalStorage.writeObject(mContex, "signUp" + profId, entryToWrite);
              break;
            case suggestLocationNames:
              InternalStorage.writeObject(mContex, "suggestLocationNames" + profId, entryToWrite);
              break;
            case updateChild:
              InternalStorage.writeObject(mContex, "updateChild" + profId, entryToWrite);
              break;
            case uploadChildImage:
              InternalStorage.writeObject(mContex, "uploadChildImage" + profId, entryToWrite);
              break;
            case validateAccountPasscode:
              InternalStorage.writeObject(mContex, "validateAccountPasscode" + profId, entryToWrite);
              break;
            case validateAccount:
              InternalStorage.writeObject(mContex, "validateAccount" + profId, entryToWrite);
              break;
            case validateSignCode:
              InternalStorage.writeObject(mContex, "validateSignCode" + profId, entryToWrite);
              break;
            // Reached only for UNKNOWN, since every other constant has a case; it returns "failed"
            // before result is set to "ok".
            default:
              return result;
          }
          // Only reached after a write returned without throwing.
          result = "ok";
        } catch (IOException e) {
          // A failed write is logged and reported as "failed"; it never stops the response from
          // being parsed.
          Log.e("ExeptionGeneral", e.getMessage());
        }
    }
    return result;
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {

      // Decodes the raw bytes with the charset named in the response's Content-Type header.
      String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

      // Passes the full decoded body to the app's debug logger.
      Logger.d(TAG, "Response JSON: " + json);

      mJsonResponse = json;
      // Strips the two-character backslash escapes \r\n from the stored copy only; the text parsed
      // below is the unstripped json.
      mJsonResponse = mJsonResponse.replace("\\r\\n", "");
      // Saving happens before Gson parses, so even a body that fails to parse is written out; the
      // returned status is ignored.
      saveJsonResponseToFile();
      // Parses into clazz and attaches cache metadata built from the response headers.
      return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }

  /**
   * Must be called before the request is queued for its body to be saved under a request-specific
   * name.
   */
  public void setRequestCurrentId(ixraniaRequestEnum requestCurrentId) {
    this.requestCurrentId = requestCurrentId;
  }

  /**
   * Supplies the Context that InternalStorage writes with; the request keeps this reference for
   * its lifetime.
   */
  public void setCurrentContext (Context ctx) {
    this.mContex = ctx;
  }

  /**
   * A null here would make file names end in "null", as string concatenation renders it.
   */
  public void setProfId(String prof) {
    this.profId = prof;
  }
}
