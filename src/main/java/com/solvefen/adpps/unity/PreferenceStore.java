/*
 * Reads and writes typed values in the private startapp_prefs_file SharedPreferences, and wraps a
 * Parse query for ad data in an RxJava Single. fetchPubData builds the Single from
 * ParseQuerySubscribe. handlePubResult turns a Parse result or exception into the emitter's single
 * outcome.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;
import com.parse.ParseException;
import com.parse.ParseObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class PreferenceStore {

  public static final String PREFS_NAME = "startapp_prefs_file";

  /**
   * Only String, Integer, Boolean, Long and Float values are stored. Any other type, including
   * null, still commits an empty edit. commit() writes synchronously.
   */
  public static void putPreference(Context context, String pref, Object data) {

    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();

    if (data instanceof String) {
      edit.putString(pref, (String) data);
    } else if (data instanceof Integer) {
      edit.putInt(pref, (Integer) data);
    } else if (data instanceof Boolean) {
      edit.putBoolean(pref, (Boolean) data);
    } else if (data instanceof Long) {
      edit.putLong(pref, (Long) data);
    } else if (data instanceof Float) {
      edit.putFloat(pref, (Float) data);
    }

    edit.commit();

  }

  /**
   * Returns the stored value, or a type-specific default when the key is absent: null for String,
   * -1 for Integer, Long and Float, and false for Boolean. An unsupported class returns a new
   * plain Object.
   */
  @SuppressWarnings("rawtypes")
  public static Object getPreference(Context context, String pref, Class classOf) {
    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    if (classOf == String.class) {
      return prefs.getString(pref, null);
    } else if (classOf == Integer.class) {
      return prefs.getInt(pref, -1);
    } else if (classOf == Boolean.class) {
      return prefs.getBoolean(pref, false);
    } else if (classOf == Long.class) {
      return prefs.getLong(pref, -1);
    } else if (classOf == Float.class) {
      return prefs.getFloat(pref, -1);
    }

    return new Object();

  }



  /**
   * An exception while creating the Single is returned as an erroring Single rather than thrown.
   */
  public static Single<AdInfo> fetchPubData(final Context context, final String queryClass, String packageName) {
    try {
      return Single.create(ParseQuerySubscribe.create(context, queryClass, packageName));
    } catch (Exception e) {
      return Single.error(e);
    }
  }

  /**
   * Success needs both no exception and a non-null result. The AdInfo gets the html_url field,
   * which may be null, together with the package name. Every failure path, including an exception
   * while reading the result, emits the same DefaultMessageThrowable error.
   */
  public static void handlePubResult(SingleEmitter<AdInfo> emitter, String packageName, ParseObject result, ParseException e) {
    try {
      if (e == null && result != null) {
        String html_url = result.getString("html_url");
        emitter.onSuccess(new AdInfo(html_url, packageName));
      } else {
        emitter.onError(new DefaultMessageThrowable("No hay datos"));
      }
    } catch (Exception err) {
      Logger.e("PubController: " + err.getMessage());
      emitter.onError(new DefaultMessageThrowable("No hay datos"));
    }
  }
}
