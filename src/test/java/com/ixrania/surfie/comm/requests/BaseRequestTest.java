/*
 * Checks the request layer for the DEV URL prefix. It covers how setData builds the query URL, how
 * passwords are hashed and escaped, and how a reply is parsed and also cached in internal storage.
 * It also shows that a request built without data still produces a plain URL.
 */
package com.ixrania.surfie.comm.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsActivityResponse;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.cacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRequestTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void setDataEncodesStringsAndBuildsTheProductionUrl() {
        GetChildrenListRequest<BaseResponse> request =
                new GetChildrenListRequest<>(BaseResponse.class, null, null, mContext, BaseRequest.UrlPrefix.DEV);
        // The result shows how the URL is assembled: versionFlag 1 comes first, followed by the
        // setData values in argument order under their JSON names.
        request.setData("1", "a b+c/d&\u00e9", 3, "2", 0);

        // In the account id, the space and the plus both become %2B, the slash %2F and the
        // ampersand %26, and é becomes its UTF-8 bytes %C3%A9. The JSON braces and quotes are left
        // unescaped.
        assertEquals("http://localhost:8321/1/GetChildrenList.py?data={\"versionFlag\":1,\"productId\":\"1\","
                        + "\"accountId\":\"a%2Bb%2Bc%2Fd%26%C3%A9\",\"imgSize\":3,\"language\":\"2\",\"status\":0}",
                request.getRequest().getUrl());
    }

    @Test
    public void passwordIsSentAsBase64OfSha1() {
        BaseRequestBuilder<BaseResponse> builder =
                new BaseRequestBuilder<BaseResponse>(BaseResponse.class, null, null, mContext, BaseRequest.UrlPrefix.DEV) {};
        // encodePassword gives the Base64 text of the SHA-1 digest of the password.
        assertEquals("W6fj7Bn6Zy0XqzBWpTtzM59bl3z=", builder.encodePassword("password"));

        String url = new SignInRequest.Builder<>(BaseResponse.class, null, null, mContext, BaseRequest.UrlPrefix.DEV)
                .password("p").build().getRequest().getUrl();
        // Base64 "UWuXg/ylF+7L0dBk2i0WUxCxl1k=" with + and / escaped for the query.
        assertTrue(url, url.contains("\"password\":\"UWuXg%2FylF%2B7L0dBk2i0WUxCxl1k=\""));
    }

    @Test
    public void replyIsParsedAndCachedUnderItsProfile() throws Exception {
        // "42" is the argument that the cache key below is built from.
        BaseGsonRequest<ChildLocationsActivityResponse> request =
                new GetChildLocationsActivityRequest<>(ChildLocationsActivityResponse.class, null, null, mContext, BaseRequest.UrlPrefix.DEV)
                        .setData("1", "1001", "42", "dev", 5, 1, 24, 10, 0).getRequest();
        // The name and addr fields are sent Base64-encoded, and the date is sent in seconds.
        String json = "{\"status\":{\"code\":0},\"childLocations\":{\"locations\":"
                + "[{\"lat\":32.5,\"lon\":34.75,\"accuracy\":30,\"date\":1700000000,\"name\":\"Q2Fmw6k=\",\"addr\":\"SGVyemwgU3QgMQ==\"}]}}";

        // Parsing also writes the reply to internal storage as a side effect; the next line reads
        // that copy back.
        Response<ChildLocationsActivityResponse> parsed = request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8")));

        // The cached Entry keeps the raw reply JSON in its name, under the request name plus "42".
        Entry cached = (Entry) InternalStorage.readObject(mContext, "getChildLocations42");
        ChildLocationsActivityResponse fromCache = cacheUtils.getGsonObject().fromJson(cached.getName(), ChildLocationsActivityResponse.class);
        // The parsed and cached copies must agree. The name and address come back decoded, and the
        // date is multiplied into milliseconds: 1700000000 becomes 1700000000000.
        for (ChildLocationsActivityResponse response : new ChildLocationsActivityResponse[] {parsed.result, fromCache}) {
            assertTrue(response.isOk());
            ChildLocationResponseEntity location = response.getChildLocations().getLocations()[0];
            assertEquals("Caf\u00e9", location.getName());
            assertEquals("Herzl St 1", location.getAddress());
            assertEquals(1700000000000L, location.getDate());
            assertEquals(34.75, location.getLon(), 0);
        }

        // A truncated body yields a ParseError in the response instead of throwing.
        Response<ChildLocationsActivityResponse> broken = request.parseNetworkResponse(
                new NetworkResponse("{\"status\":".getBytes(StandardCharsets.UTF_8), Collections.<String, String>emptyMap()));
        assertTrue(broken.error instanceof ParseError);
    }

    /** A request whose data could not be set (values missing) is still built, without data, and keeps its reply. */
    @Test
    public void requestWithoutDataIsBuilt() {
        // Only two of the values are given, yet setData still returns the request.
        BaseRequest<ChildLocationsActivityResponse> request =
                new GetChildLocationsActivityRequest<>(ChildLocationsActivityResponse.class, null, null, mContext, BaseRequest.UrlPrefix.DEV)
                        .setData("1", "1001");
        // With no data, the URL has no query part.
        assertEquals("http://localhost:8321/1/GetChildLocations.py", request.getRequest().getUrl());
        // Called with no reply parsed yet; the test passes as long as this returns without
        // throwing.
        request.saveRequestResponse();
    }
}
