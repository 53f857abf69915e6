/*
 * Drives the promoted-app rotation and the fallback custom dialog from Parse queries and from
 * values kept in PreferenceStore under initPredes keys. loadPredes wraps the OR of the given
 * queries in an observable whose result goes to emitNextApp. emitNextApp caches the server rows,
 * builds or reloads a priority-ordered package list and emits the entry at the stored rotation
 * index, or a SimpleException. fetchDialog queries CustomDialog and passes the first match to
 * showDialog, which shows an AlertDialog only when that row's version differs from the one last
 * accepted.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solvefen.adpps.unity.util.CustomDialog;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PredesLoader {
    /**
     * Base key: the bare key holds the ordered package list as JSON, _index the rotation index,
     * and _appsServer the cached server rows.
     */
    final String predesKey = "initPredes";
    public Context context;

    public PredesLoader(Context context) {
        this.context = context;
    }

    /**
     * The observable is cold: each subscription runs the query again through PredesSubscribe.
     */
    final Observable<String> loadPredes(List<ParseQuery<ParseObject>> queries) {
        try {
            return Observable.create(PredesSubscribe.create(this, queries));
        } catch (Exception e) {
            // An exception while the observable is built is delivered as an error, not thrown.
            return Observable.error(e);
        }
    }

    // Picks the next app to promote from the query result; called from PredesFindCallback.
    static void emitNextApp(PredesLoader predes, ObservableEmitter emitter, List list, ParseException e) {
        // A query error, a null result or an empty result all end in the SimpleException at the
        // bottom.
        if (e == null && list != null && !list.isEmpty()) {
            Gson gson = new Gson();
            // pre is the cached package order and preApps the cached server rows, both JSON;
            // either can be null on first run.
            final String pre = (String) PreferenceStore.getPreference(predes.context, predes.predesKey, String.class);
            String preApps = (String) PreferenceStore.getPreference(predes.context, predes.predesKey + "_appsServer", String.class);
            int index = (Integer) PreferenceStore.getPreference(predes.context, predes.predesKey + "_index", Integer.class);
            // Example with 3 rows: a stored index of -1 becomes 0, and a stored 3 is reset to 0
            // and saved.
            if (index < 0) index = 0;
            if (index >= list.size()) {
                PreferenceStore.putPreference(predes.context, predes.predesKey + "_index",
                        0);
                index = 0;
            }
            // Each row is reduced to link, package, flags and priority, so the server list can be
            // compared as JSON text.
            final List<AdInfo> adInfos = new ArrayList<>();
            for (Object obj : list) {
                ParseObject row = (ParseObject) obj;
                adInfos.add(new AdInfo(row.getString("html_url"),
                        row.getString("package_app"),
                        row.getBoolean("activo"),
                        row.getBoolean("ignoreTag"),
                        row.getInt("priority")));
            }
            final String serverApps = gson.toJson(adInfos);
            // On first run the rows are saved but preApps stays null; when the rows changed,
            // preApps is nulled. Either way the order is rebuilt below and the update branch runs.
            if (preApps == null) {
                PreferenceStore.putPreference(predes.context, predes.predesKey + "_appsServer", serverApps);
            } else if (!preApps.equals(serverApps)) {
                preApps = null;
                PreferenceStore.putPreference(predes.context, predes.predesKey + "_appsServer", serverApps);
            }
            List<String> p;
            if (pre == null || preApps == null) {
                Logger.e("es distinto, refrescamos datos");
                List<Integer> ints = new ArrayList<>();
                for (Object obj : list) {
                    ParseObject row = (ParseObject) obj;
                    ints.add(row.getInt("priority"));
                }
                // priority[i] is used as the row position placed at slot i, so it must hold
                // list.size() valid row indices.
                final int[] priority = AdConfigLoader.distributeAmounts(ints, list.size());
                p = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ParseObject row = (ParseObject) list.get(priority[i]);
                    p.add(row.getString("package_app"));
                }

                Logger.e(Arrays.toString(p.toArray(new String[p.size()])));

                PreferenceStore.putPreference(predes.context, predes.predesKey, gson.toJson(p));
            } else {
                // Gson returns a raw List here, read back as the package strings saved earlier.
                p = gson.fromJson(pre, List.class);
            }
            // Unchanged rows: emit the package at the rotation index. Example: p = [a, b, c] with
            // index 1 emits b.
            if (serverApps.equals(preApps)) {
                if (index < list.size()) {
                    String link = p.get(index);
                    emitter.onNext(link);
                }
            } else { //esto actualizara la lista de app y riniciara en el index 0;
                Logger.e("UPDATE APPS!!!");
                PreferenceStore.putPreference(predes.context, predes.predesKey + "_index", 0);
                PreferenceStore.putPreference(predes.context, predes.predesKey, gson.toJson(p));
                emitter.onNext(p.get(0));
            }
        } else {
            // This method only calls onNext or onError; it never signals completion.
            emitter.onError(new SimpleException());
        }
    }

    final void fetchDialog() {
        try {
            // Without a context or Parse settings, nothing is queried.
            if (context != null && AdConfigLoader.getParse(context) != null) {
                List<ParseQuery<ParseObject>> queries = new ArrayList<>();

                // query1 matches active dialogs with a url that ignore tags; query2 matches active
                // dialogs with a url whose packageTags point to a Tags row holding one of this
                // app's registered tags.
                ParseQuery<ParseObject> query1 = ParseQuery.getQuery("CustomDialog")
                        .whereNotEqualTo("url", null)
                        .whereEqualTo("activo", true)
                        .whereEqualTo("ignoreTag", true);
                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("CustomDialog")
                        .whereNotEqualTo("url", null)
                        .whereEqualTo("activo", true)
                        .whereEqualTo("ignoreTag", false);
                query2.whereMatchesQuery("packageTags",
                        ParseQuery.getQuery("Tags")
                                .whereContainedIn("tag",
                                        Arrays.asList(AdConfigLoader.getRegister(context).tags())));
                queries.add(query1);
                queries.add(query2);
                // getFirstInBackground delivers one matching row, or an exception when none
                // matches, to DialogQueryCallback and so to showDialog.
                ParseQuery.or(queries).getFirstInBackground(DialogQueryCallback.create(this));
            }
        } catch (Exception e) {
            // Exceptions while the queries are built or started are logged when a LogUtils
            // listener is set, and are not rethrown.
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }
        }
    }

    // Builds and shows the custom dialog from the query result; called from DialogQueryCallback.
    static void showDialog(final PredesLoader predes, ParseObject object, ParseException e) {
        // A failed or empty lookup shows nothing.
        if (e == null && object != null) {
            final DialogContent dialogContent = new DialogContent(object.getString("title"),
                    object.getString("message"),
                    object.getString("positive"),
                    object.getString("negative"),
                    object.getString("url"));
            // The row's update time identifies the dialog version; it is saved as dialogUpdatedAt
            // on accept and compared below.
            final long time = object.getUpdatedAt().getTime();
            CustomDialog r = new CustomDialog();
            r.context = predes.context;
            r.title = dialogContent.title;
            r.message = dialogContent.message;
            r.positiveText = dialogContent.positive;
            r.negativeText = dialogContent.negative;
            r.listener = new CustomDialog.OnDialogListener() {
                @Override
                public void onAcceptDialog() {
                    Logger.e("Acepta dialogo");
                    if (dialogContent.url != null && !dialogContent.url.isEmpty()) {
                        // The version is saved before the link opens, so this row is not shown
                        // again until it is updated.
                        PreferenceManager.getDefaultSharedPreferences(predes.context).edit().putLong("dialogUpdatedAt", time).commit();
                        // Store links are split on "id=" so linkParts[1] is the app id; a market or
                        // nineapps link without "id=" opens as a plain link.
                        final String[] linkParts = dialogContent.url.split("id=");
                        if (linkParts.length > 1 && linkParts[0].startsWith("market://")) {
                            AdLauncher.openGooglePlay(predes.context, linkParts[1]);
                        } else if (linkParts.length > 1 && linkParts[0].startsWith("nineapps://")) {
                            AdLauncher.open9Apps(predes.context, linkParts[1]);
                        } else {
                            AdLauncher.openUrl(predes.context, dialogContent.url);
                        }
                    }
                }

                @Override
                public void onDenyDialog() {

                }
            };

            r.preferences = PreferenceManager.getDefaultSharedPreferences(r.context);
            // A missing stored value reads as 0, so it differs from any nonzero row time.
            final boolean newer = PreferenceManager.getDefaultSharedPreferences(predes.context).getLong("dialogUpdatedAt", 0L) != time;
            // The builder is created only when forced, for a newer version (its per-app flag is
            // cleared below) or when the flag is unset; otherwise it stays null and nothing shows.
            if (r.forceShow || newer || !r.preferences.getBoolean("dialogInitThisApp", false)) {
                r.builder = new AlertDialog.Builder(r.context)
                        .setCancelable(false);
                if (r.title != null && !r.title.isEmpty()) r.builder.setTitle(r.title);
                if (r.message != null && !r.message.isEmpty()) r.builder.setMessage(r.message);
                // Both button handlers receive the CustomDialog itself, which carries the listener
                // set above.
                r.builder.setPositiveButton(r.positiveText, AcceptDialogClickListener.create(r));
                r.builder.setNegativeButton(r.negativeText, DenyDialogClickListener.create(r));
            }

            // The dialog is shown only for a newer version. Each step logs its own failure, so a
            // failed flag removal does not stop the show.
            if (newer) {
                // The outer catch is only reached when logging itself fails.
                try {
                    try {
                        if (r.preferences != null)
                            r.preferences.edit().remove("dialogInitThisApp").commit();
                    } catch (Exception er) {
                        if (LogUtils.getInstance().getListener() != null) {
                            LogUtils.getInstance().getListener().onLog(er);
                        }
                    }
                    try {
                        if (r.builder != null) {
                            r.builder.show();
                        }
                    } catch (Exception er) {
                        if (LogUtils.getInstance().getListener() != null) {
                            LogUtils.getInstance().getListener().onLog(er);
                        }
                    }
                } catch (Exception er) {
                    Logger.e("No se pudo mostrar el dialogo");
                }
            }
        }
    }
}
