/*
 * Collects the inputs that every builder-based request passes to BaseRequest's builder
 * constructor, and offers two string helpers that subclasses can apply to values before sending
 * them.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class BaseRequestBuilder<T> {
    
    private static final String CHARSET_NAME = "utf-8";
    /**
     * These fields are read directly by the BaseRequest(BaseRequestBuilder) constructor and by
     * request classes in this package. app must be non-null, because that constructor calls
     * getApplicationContext on it.
     */
    protected final Class<T> clazz;
    protected final Response.Listener<T> listener;
    protected final Response.ErrorListener errorListener;
    protected final Context app;
    protected final BaseRequest.UrlPrefix prefix;

    public BaseRequestBuilder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, BaseRequest.UrlPrefix prefix) {
        this.app = app;
        this.clazz = clazz;
        this.listener = listener;
        this.errorListener = errorListener;
        this.prefix = prefix;
    }

    /**
     * URL-encodes the string as UTF-8, so a space becomes + and / becomes %2F. A null input gives
     * null, and if the charset lookup fails the input is returned unencoded.
     */
    protected String utfEncode(String inputString) {
        if (inputString == null) {
            return null;
        }
        try {
            return URLEncoder.encode(inputString, CHARSET_NAME);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Logger.e(SetAccountSettingsRequest.class.toString(), unsupportedEncodingException.toString());
            return inputString;
        }
    }

    /**
     * Hashes the password with SHA-1 and Base64-encodes the 20-byte digest without line breaks,
     * which gives a 28-character string. Returns null when the SHA1 algorithm is unavailable.
     */
    protected String encodePassword(String passwd) {
        String encodedPassword = null;
        try {
            encodedPassword = Base64.encodeToString(binarySha1(passwd), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException nsae) {
            Logger.e("BaseRequestBuilder", nsae.toString());
        }
        return encodedPassword;
    }

    private static byte[] binarySha1(String passwd) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        return digest.digest(passwd.getBytes());
    }

}
