/*
 * Starts the Predes load when the Observable is subscribed. It binds the context to the ad, builds
 * an AdRepository from the stored Parse config and subscribes PredesConfigConsumer to its ad
 * schema stream, passing the emitter down the chain. A null context, a missing config or an
 * exception completes the emitter without emitting, so the caller sees an empty stream.
 */
package com.solvefen.adpps.unity;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.settings.models.IParse;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PredesSubscriber implements ObservableOnSubscribe<AdIdentity> {
    private final PredesAd predesAd;
    private final Context context;

    private PredesSubscriber(PredesAd predesAd, Context context) {
        this.predesAd = predesAd;
        this.context = context;
    }

    public static ObservableOnSubscribe<AdIdentity> create(PredesAd predesAd, Context context) {
        return new PredesSubscriber(predesAd, context);
    }

    @Override
    public final void subscribe(ObservableEmitter<AdIdentity> emitter) throws Exception {
        try {
            predesAd.context = context;
            if (predesAd.context != null) {
                // Null when no config is stored, which completes the stream below.
                IParse parse = AdConfigLoader.getParse(context);

                if (parse != null) {
                    Logger.e("Load predes");
                    predesAd.repository = new AdRepository(parse);
                    // The emitter is not finished here; the consumer chain emits to it or
                    // completes it once the schema and the query return.
                    predesAd.repository.observeAd(context).subscribe(PredesConfigConsumer.create(predesAd, context, emitter));
                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null) {
                LogUtils.getInstance().getListener().onLog(e);
            }

            emitter.onComplete();
        }
    }
}
