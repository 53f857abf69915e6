/*
 * Receives the byte stream of the ad file that ParseCacheCallback started downloading, reads it as
 * UTF-8 JSON and emits the parsed AdSchema. Only a non-null schema marks the repository's timeout
 * completed. A download error, an empty body, a read error or a parse error each emit the default
 * schema and leave the timeout untouched.
 */
package com.solvefen.adpps.unity;

import android.util.Log;

import com.google.gson.Gson;
import com.parse.GetDataStreamCallback;
import com.parse.ParseException;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.ObservableEmitter;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

final class DataStreamCallback implements GetDataStreamCallback {
    private final AdRepository repository;
    private final Gson gson;
    private final ObservableEmitter emitter;

    private DataStreamCallback(AdRepository repository, Gson gson, ObservableEmitter emitter) {
        this.repository = repository;
        this.gson = gson;
        this.emitter = emitter;
    }

    public static GetDataStreamCallback create(AdRepository repository, Gson gson, ObservableEmitter emitter) {
        return new DataStreamCallback(repository,gson,emitter);
    }

    @Override
    public final void done(InputStream inputStream, ParseException e) {
        if (e == null) {
            // try-with-resources closes the stream on every path out of this block.
            try (InputStream in = inputStream) {
                AdSchema schema = gson.fromJson(
                        IOUtils.toString(in, "utf-8"), AdSchema.class);
                // Gson returns null for an empty document, so an empty file goes to the default
                // emission below instead of throwing.
                if (schema != null) {
                    Log.e("adv","next app");
                    // marks the sync as done so the timeout does not report a failure
                    repository.timeout.completed = true;
                    // Completed is set before emitting, so the timeout sees the sync as done
                    // before the subscriber receives the schema.
                    emitter.onNext(schema);
                    return;
                }
                emitter.onNext(AdSchema.createDefault());
            } catch (Exception e2) {
                if (LogUtils.getInstance().getListener() != null) {
                    LogUtils.getInstance().getListener().onLog(e2);
                }
                emitter.onNext(AdSchema.createDefault());
            }
        } else emitter.onNext(AdSchema.createDefault());
    }
}
