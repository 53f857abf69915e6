/*
 * Turns a Parse get-first result into a BackendCallback call. On success it reads the file held in
 * the object's nadpps_file field as UTF-8 JSON, parses it into an AdSchema with Gson and passes
 * that to done. A query error, a read error or a parse error leads to failure instead.
 */
package com.solvefen.adpps.unity;

import com.google.gson.GsonBuilder;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.solvefen.adpps.unity.db.controller.BackendCallback;
import com.solvefen.adpps.unity.util.LogUtils;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

final class BackendCallbackAdapter implements GetCallback<ParseObject>{
    private final BackendCallback callback;

    private BackendCallbackAdapter(BackendCallback callback) {
        this.callback = callback;
    }

    public static GetCallback<ParseObject> create(BackendCallback callback) {
        return new BackendCallbackAdapter(callback);
    }

    @Override
    public final void done(ParseObject object, ParseException e) {
        if (e == null) {
            try {
                // A missing file field leaves file null, so getDataStream throws; the catch below
                // turns that into a failure carrying the exception message.
                ParseFile file = (ParseFile) object.get("nadpps_file");
                GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting();
                // try-with-resources closes the stream whether parsing succeeds or throws.
                try (InputStream in = file.getDataStream()) {
                    callback.done(gsonBuilder.create().fromJson(
                            IOUtils.toString(in, "utf-8"), AdSchema.class));
                }
                return;
            } catch (Exception e2) {
                if (LogUtils.getInstance().getListener() != null) {
                    LogUtils.getInstance().getListener().onLog(e2);
                }
                callback.failure(new DefaultMessageThrowable(e2.getMessage()));
                return;
            }
        }
        // Reached only when Parse reported an error; that error is dropped and a fixed message is
        // sent in its place.
        callback.failure(new DefaultMessageThrowable("No hay objetos!"));
    }
}
