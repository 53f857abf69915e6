/*
 * Activity that loads ad settings, shows the first ad that comes through, then closes itself. On
 * creation it connects Tapjoy when the settings carry a key. If Parse settings exist and the
 * device is online, it stores the current time under "time_ago" and runs an RxJava chain from
 * AdRepository.observeAd. That chain works on the io scheduler, stops at the first item
 * TaskFilterPredicate rejects, maps items through TaskApplyFunction and TaskListFunction, keeps
 * one result and hands it to AdIdentityConsumer on the main thread. Missing Parse settings, no
 * network or an exception while building the chain finish the activity at once.
 */
package com.solvefen.adpps.unity.service.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.solvefen.adpps.unity.AdConfigLoader;
import com.solvefen.adpps.unity.AdIdentityConsumer;
import com.solvefen.adpps.unity.AdRepository;
import com.solvefen.adpps.unity.AdSchema;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.OrderedAdNetworkV2;
import com.solvefen.adpps.unity.PreferenceStore;
import com.solvefen.adpps.unity.TaskApplyFunction;
import com.solvefen.adpps.unity.TaskFilterPredicate;
import com.solvefen.adpps.unity.TaskListFunction;
import com.solvefen.adpps.unity.settings.models.IParse;
import com.solvefen.adpps.unity.settings.models.ITapjoyOut;
import com.solvefen.adpps.unity.util.LogUtils;
import com.solvefen.adpps.unity.util.OnLogListener;
import com.tapjoy.Tapjoy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the ad configuration, shows the first ad that becomes available
 * and then finishes.
 */
public class BaseTask extends Activity {
	/**
	 * Set only when Parse settings are present; otherwise it stays null.
	 */
	@Nullable
	private AdRepository parseLoader;
	/**
	 * The list from the last schema given to buildIdentities; it is the schema's own list, sorted
	 * in place.
	 */
	@Nullable
	private List<OrderedAdNetworkV2> adItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("BASETASK");
		// A Tapjoy failure is only logged, and ad loading below still goes ahead.
		try{
			Object o = AdConfigLoader.getSettingsInstance(this);
			ITapjoyOut tapjoy = null;
			// The settings object is checked by type; anything that is not an ITapjoyOut leaves
			// tapjoy null, so connect is skipped.
			if(o instanceof ITapjoyOut){
				tapjoy = (ITapjoyOut) o;
			}
			if(tapjoy != null && tapjoy.tapjoy_sdk_key_out() != null){
				Tapjoy.connect(this, tapjoy.tapjoy_sdk_key_out());
			}
		}catch (Exception e){
			OnLogListener l = LogUtils.getInstance().getListener();
			if(l != null){
				l.onLog(e);
			}
		}
		IParse parse = AdConfigLoader.getParse(this);
		if(parse!=null){
			parseLoader = new AdRepository(parse);
			try {
				final long now = System.currentTimeMillis();
				// The time is written before the network check, so it is updated even when the
				// activity then finishes for lack of a connection.
				PreferenceStore.putPreference(this, "time_ago", Long.valueOf(now));
				boolean isNetworkConnected = AdConfigLoader.isNetworkConnected(this);
				if (isNetworkConnected) {
					// concatMap keeps items in order and runs each inner stream to completion
					// before the next one starts; take(1) passes on only the first result and then
					// ends the subscription.
					if(parseLoader != null)
						parseLoader.observeAd(this)
								.subscribeOn(Schedulers.io())
								.takeWhile(TaskFilterPredicate.getInstance())
								.concatMap(TaskApplyFunction.create(this))
								.concatMap(TaskListFunction.create(this))
								.take(1)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(AdIdentityConsumer.create(this));
				} else {
					finish();
				}
			} catch (Exception e) {
				OnLogListener l = LogUtils.getInstance().getListener();
				if(l != null){
					l.onLog(e);
				}
				// After logging, the activity is closed because no chain could be started.
				finish();
			}
		} else {
			// Without Parse settings there is nothing to load, so the activity closes at once.
			finish();
		}
	}

	/**
	 * A null schema or null settings raise a NullPointerException, which the throws clause passes
	 * to the caller.
	 */
	public static boolean isReady(AdSchema adSchema) throws Exception{
		return adSchema.settings.enabled;
	}

	/**
	 * The activity finishes right after show returns, whether or not the ad is still on screen.
	 */
	public static void showAndFinish(BaseTask baseTask, AdIdentity identity)throws Exception{
		identity.show();
		baseTask.finish();
	}

	/**
	 * Sorts the schema's networks by their natural order, asks each one for an identity and drops
	 * nulls. For example, three networks where the second returns null give a two-item list in
	 * sorted order. A null schema, a null or empty list, or an exception each give an empty list,
	 * so exactly one list is always emitted.
	 */
	private Observable<List<AdIdentity>> buildIdentities(AdSchema adSchema) {
		try {
			if (adSchema != null) {
				adItems = adSchema.baseTasks;
				if (adItems != null && !adItems.isEmpty()) {
					Collections.sort(adItems);
					List<AdIdentity> adIdentities = new ArrayList<>();
					for (OrderedAdNetworkV2 adNetwork : adItems) {
						AdIdentity adIdentity = adNetwork.findIdentity();
						if (adIdentity != null) {
							adIdentities.add(adIdentity);
						}
					}
					return Observable.just(adIdentities);
				}
			}
		} catch (Exception e) {
			OnLogListener l = LogUtils.getInstance().getListener();
			if (l != null) {
				l.onLog(e);
			}
		}
		return Observable.just(new ArrayList<>());
	}

	/**
	 * Builds one interstitial load stream per identity. Observable.concat subscribes to each
	 * stream only after the one before it completes, so networks are tried in list order, never
	 * side by side. A null or empty list gives a stream that completes at once.
	 */
	public static Observable subscribeAll(BaseTask baseTask, List<AdIdentity > adIdentities){
		List<Observable<AdIdentity>> observableAds = new ArrayList<>();
		if (adIdentities != null && !adIdentities.isEmpty()) {
			for (AdIdentity adIdentity : adIdentities) {
				// An exact, case-sensitive name match chooses the main thread for subscribing;
				// every other name subscribes on io.
				if (adIdentity.name.equals("admob")
                        ||adIdentity.name.equals("outadmob")
						||adIdentity.name.equals("facebook")
						||adIdentity.name.equals("tappx")) {
					observableAds.add(adIdentity.loadInterstitial(baseTask)
							.subscribeOn(AndroidSchedulers.mainThread()));
				} else {
					observableAds.add(adIdentity.loadInterstitial(baseTask)
							.subscribeOn(Schedulers.io()));
				}
			}
		}
		return Observable.concat(Observable.fromIterable(observableAds));
	}

	/**
	 * Gives outside callers that hold the activity access to the private buildIdentities.
	 */
	public static Observable fetchIdentities(BaseTask baseTask, AdSchema adSchema){
		return baseTask.buildIdentities(adSchema);
	}
}
