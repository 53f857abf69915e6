/*
 * Turns the Parse results into a rotation of package names kept in preferences, then loads the
 * entry at the stored index. The rotation, the index and the "time_ago_predes" timestamp live in
 * preferences, so they persist between loads and are shared with PredesAd.show, which advances the
 * index. Each path that does not call loadPredesAd completes the emitter, so an empty result, a
 * missing schema or an exception ends the stream with nothing emitted.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PredesQueryCallback implements FindCallback<ParseObject> {
    private final PredesAd predesAd;
    private final Context context;
    private final ObservableEmitter emitter;

    private PredesQueryCallback(PredesAd predesAd, Context context, ObservableEmitter emitter) {
        this.predesAd = predesAd;
        this.context = context;
        this.emitter = emitter;
    }

    public static FindCallback<ParseObject> create(PredesAd predesAd, Context context, ObservableEmitter emitter) {
        return new PredesQueryCallback(predesAd, context, emitter);
    }

    @Override
    public final void done(List<ParseObject> objects, ParseException e) {
        try {
            if (e == null && objects != null && !objects.isEmpty()) {
                if (predesAd.predesConfig != null && predesAd.predesConfig.settings != null) {
                    Gson gson = new Gson();
                    String originalData = (String) PreferenceStore.getPreference(context, predesAd.name, String.class);
                    predesAd.currentIndex = (Integer) PreferenceStore.getPreference(context, predesAd.name + "_index", Integer.class);
                    predesAd.currentIndex = predesAd.currentIndex >= 0 ? predesAd.currentIndex : 0;
                    long lastTime = (Long) PreferenceStore.getPreference(context, "time_ago_predes", Long.class);
                    // This is the number of milliseconds since the rotation was last reset. The
                    // limit is baseTasks minutes, so baseTasks 30 allows 1,800,000 ms.
                    long currentTime = System.currentTimeMillis() - lastTime;
                    // The stored list expires after baseTasks minutes
                    originalData = currentTime >= predesAd.predesConfig.settings.baseTasks * 60 * 1000 ? null : originalData;
                    List<String> rotation;
                    if (originalData == null) {
                        Logger.e("es distinto, refrescamos datos");
                        // Each row's priority and storePub are passed to distributeAmounts. Each
                        // of its first storePub entries is then read as an index into objects, so
                        // the new list holds storePub package names.
                        List<Integer> priorities = new ArrayList<>();
                        for (ParseObject parseObject : objects) {
                            priorities.add(parseObject.getInt("priority"));
                        }

                        rotation = new ArrayList<>();
                        int[] slots = AdConfigLoader.distributeAmounts(priorities, predesAd.predesConfig.settings.storePub);

                        for (int i = 0; i < predesAd.predesConfig.settings.storePub; i++) {
                            rotation.add(objects.get(slots[i]).getString("package_app"));
                        }

                        Logger.e(Arrays.toString(rotation.toArray(new String[rotation.size()])));
                        PreferenceStore.putPreference(context, predesAd.name, gson.toJson(rotation));
                    } else {
                        // Gson yields a raw List here, and its entries are read as the strings
                        // saved above.
                        rotation = gson.fromJson(originalData, List.class);
                    }

                    // Before expiry, the stored index picks the entry, and once the index reaches
                    // storePub or the end of the list nothing is loaded. After expiry, for example
                    // 40 minutes with baseTasks 30, the index goes back to 0, the fresh list and
                    // the current time are saved, and the first entry is loaded.
                    if (currentTime < 1000 * 60 * predesAd.predesConfig.settings.baseTasks) {
                        if (predesAd.currentIndex < predesAd.predesConfig.settings.storePub
                                && predesAd.currentIndex < rotation.size()) {
                            predesAd.loadPredesAd(rotation.get(predesAd.currentIndex), emitter);
                        } else {
                            emitter.onComplete();
                        }
                    } else {
                        Logger.e("UPDATE APPS!!!");
                        predesAd.currentIndex = 0;
                        PreferenceStore.putPreference(context, predesAd.name + "_index", predesAd.currentIndex);
                        PreferenceStore.putPreference(context, predesAd.name, gson.toJson(rotation));
                        PreferenceStore.putPreference(context, "time_ago_predes", System.currentTimeMillis());
                        predesAd.loadPredesAd(rotation.get(predesAd.currentIndex), emitter);
                    }
                } else {
                    Logger.e("Schema es null");
                    emitter.onComplete();
                }
            } else {
                if (e != null && LogUtils.getInstance().getListener() != null) {
                    LogUtils.getInstance().getListener().onLog(e);
                }
                emitter.onComplete();
            }
        } catch (Exception e1) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e1);
            }

            emitter.onComplete();
        }
    }
}
