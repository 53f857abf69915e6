/*
 * Builds the ad settings object named by the Register annotation on the application class, and
 * exposes it through a getter for each settings interface. An instance holds an AdRepository built
 * from the IParse settings, a banner container layout and the ordered network list. getIdentities
 * sorts that list and maps it into AdIdentity values, emitted as one Observable list. Static
 * helpers read a JSON settings asset, check connectivity and spread a number of slots across
 * weighted networks.
 */
package com.solvefen.adpps.unity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.solvefen.adpps.unity.Identity.AdIdentity;
import com.solvefen.adpps.unity.event.Register;
import com.solvefen.adpps.unity.external.ExtCodes;
import com.solvefen.adpps.unity.settings.models.IAdMob;
import com.solvefen.adpps.unity.settings.models.IApplicationSettings;
import com.solvefen.adpps.unity.settings.models.IFacebook;
import com.solvefen.adpps.unity.settings.models.IParse;
import com.solvefen.adpps.unity.settings.models.IStartApp;
import com.solvefen.adpps.unity.util.LogUtils;

import io.reactivex.Observable;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AdConfigLoader {
  @Nullable
  public AdRepository backend;
  @Nullable public static AdConfigLoader instance;
  public LinearLayout layout;
  public Context context;
  private List<OrderedAdNetwork> identities;

  /**
   * Each typed getter builds a fresh settings instance and returns it only if it implements the
   * requested interface; otherwise it returns null.
   */
  @Nullable
  public static IApplicationSettings getApplicationSettings(@NonNull final Context context) {
    final Object instance = getSettingsInstance(context);
    if (instance instanceof IApplicationSettings) {
      return (IApplicationSettings) instance;
    }

    return null;
  }

  @Nullable
  public static IParse getParse(@NonNull final Context context) {
    final Object instance = getSettingsInstance(context);
    if (instance instanceof IParse) {
      return (IParse) instance;
    }

    return null;
  }

  @Nullable
  public static IStartApp getStartApp(@NonNull final Context context) {
    final Object instance = getSettingsInstance(context);
    if (instance instanceof IStartApp) {
      return (IStartApp) instance;
    }

    return null;
  }

  @Nullable
  public static IAdMob getAdMob(@NonNull final Context context) {
    final Object instance = getSettingsInstance(context);
    if (instance instanceof IAdMob) {
      return (IAdMob) instance;
    }

    return null;
  }

  @Nullable
  public static IFacebook getFacebook(@NonNull final Context context) {
    final Object instance = getSettingsInstance(context);
    if (instance instanceof IFacebook) {
      return (IFacebook) instance;
    }

    return null;
  }

  /**
   * Expects the application class to carry Register. Creates the registered class through its
   * no-argument constructor, except ExtCodes, which needs the Context. If creation fails, the
   * exception goes to the log listener and a plain Object is returned, so every typed getter then
   * returns null.
   */
  public static Object getSettingsInstance(@NonNull final Context context) {
    Object instance = new Object();
    final Class aClass = getRegister(context).clazz();
    try {
      if (aClass == ExtCodes.class) {
        instance = new ExtCodes(context);
      } else {
        instance = aClass.newInstance();
      }
    } catch (InstantiationException e) {
      if(LogUtils.getInstance().getListener()!=null) {
        LogUtils.getInstance().getListener().onLog(e);
      }
    } catch (IllegalAccessException e) {
      if(LogUtils.getInstance().getListener()!=null) {
        LogUtils.getInstance().getListener().onLog(e);
      }
    }

    return instance;
  }

  /**
   * When the registered class is ExtCodes, returns a proxy whose tags come from the settings
   * object. All other proxy members delegate to the annotation. Any other class gets the
   * annotation itself.
   */
  public static Register getRegister(@NonNull final Context context) {
    final Class aClass = getRegisterAnnotation(context).clazz();

    if (aClass == ExtCodes.class) {
      return createRegisterProxy(context);
    }

    return getRegisterAnnotation(context);
  }

  static Register getRegisterAnnotation(@NonNull final Context context) {
    return context.getApplicationContext()
        .getClass()
        .getAnnotation(Register.class);
  }

  private static Register createRegisterProxy(@NonNull final Context context) {
    return new Register() {
      @Override
      public Class<? extends Annotation> annotationType() {
        return getRegisterAnnotation(context).annotationType();
      }

      @Override
      public Class clazz() {
        return getRegisterAnnotation(context).clazz();
      }

      @Override
      public boolean logging() {
        return getRegisterAnnotation(context).logging();
      }

      @Override
      public int appIcon() {
        return getRegisterAnnotation(context).appIcon();
      }

      @Override
      public String[] tags() {
        // Each getApplicationSettings call builds a new settings object. An absent tag array is
        // replaced by a one-element array holding an empty string.
        return getApplicationSettings(context).tags() ==null?new String[]{""}: getApplicationSettings(context).tags();
      }

      @Override
      public boolean customSplash() {
        return getRegisterAnnotation(context).customSplash();
      }
    };
  }

  /**
   * The field checks run during construction, when the fields are still null, so the layout and
   * the list are always new. The repository is created only when an IParse settings object exists.
   * A failure is logged and leaves backend null.
   */
  public AdConfigLoader(final Context context) {
    this.context = context;
    this.layout = this.layout == null?new LinearLayout(context):this.layout;
    this.identities = this.identities == null?new ArrayList<OrderedAdNetwork>():this.identities;
    try {
      IParse parse = getParse(context);
      if (parse instanceof IParse) {
        backend = new AdRepository(parse);
      }
    } catch (Exception e) {
      if(LogUtils.getInstance().getListener()!=null) {
        LogUtils.getInstance().getListener().onLog(e);
      }
    }
  }

  /**
   * Replaces the stored list with the schema's banners and sorts it in place by OrderedAdNetwork's
   * natural order, so the schema's own list is reordered too. Entries whose findIdentity returns
   * null are skipped. A null schema, an empty list or any exception yields an Observable of an
   * empty list instead of an error.
   */
  public final Observable<List<AdIdentity>> getIdentities(final AdSchema schema) {
    try {
      if (schema != null) {
        identities = schema.banners;
        if (identities != null && !identities.isEmpty()) {
          Collections.sort(identities);
          List<AdIdentity> identityList = new ArrayList<>();
          for (OrderedAdNetwork ordered : identities) {
            AdIdentity identity = ordered.findIdentity();
            if (identity != null) {
              identityList.add(identity);
            }
          }
          return Observable.just(identityList);
        }
      }
    } catch (Exception e) {
      if(LogUtils.getInstance().getListener()!=null) {
        LogUtils.getInstance().getListener().onLog(e);
      }
    }
    return Observable.just(new ArrayList<AdIdentity>());
  }

  @Nullable
  public static RemoteKeys loadExtSettings(final Context context) {
    // Reads the whole extSettings asset as UTF-8 and parses it with Gson into RemoteKeys. A
    // missing asset or bad JSON is logged and returns null. Try-with-resources closes the stream.
    try (InputStream is = context.getAssets().open("extSettings")) {
      String json = IOUtils.toString(is, Charset.forName("UTF-8"));
      if (json != null) {
        return new GsonBuilder().setPrettyPrinting().create().fromJson(json, RemoteKeys.class);
      }
    } catch (Exception e) {
      if(LogUtils.getInstance().getListener()!=null) {
        LogUtils.getInstance().getListener().onLog(e);
      }
    }

    return null;
  }

  public static boolean isNetworkConnected(final Context context) {
    // A null context counts as offline.
    if (context != null) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      return activeNetwork != null &&  activeNetwork.isConnected();
    } else {
      return false;
    }
  }

  /**
   * Fills each of bucketCount slots with a weight index, chosen in proportion to its weight;
   * expects a positive weight sum. Tickets 1..sum are dealt in order, restarting at 1 when they
   * run out, then shuffled. Each slot walks the running weight total until it reaches its ticket.
   * Example: weights [2,1] with bucketCount 4 deal tickets 1,2,3,1. Tickets 1 and 2 pick index 0
   * (total 2), and ticket 3 picks index 1 (total 3), so the result holds three 0s and one 1 in
   * random order.
   */
  public static int[] distributeAmounts(List<Integer> weights, int bucketCount) {
    int[] container = new int[bucketCount];

    if (bucketCount > 0) {
      int sum = 0;
      for (Integer w : weights) {
        sum += w;
      }

      // cycle through 1..sum until bucketCount values are collected
      List<Integer> randNums = new ArrayList<Integer>(bucketCount);
      for (int i = 0, n = 1; i < bucketCount && n <= sum; i++, n++) {
        randNums.add(n);
        if (n >= sum && i + 1 != bucketCount) {
          n = 0;
        }
      }
      Collections.shuffle(randNums);
      Integer[] rand = randNums.toArray(new Integer[bucketCount]);

      // The first slot's ticket; each later slot takes the next shuffled ticket.
      int randControl = rand[0];
      int n = 0;

      for (int i = 0, block = 0; i < container.length; ) {

        if ((n += weights.get(block)) >= randControl) {
          container[i] = block;
          // The running total and block index reset, so each slot starts its walk again from the
          // first weight.
          n = 0;
          i++;
          if (i < container.length)
            randControl = rand[i];
          block = 0;
        } else {
          block++;
        }
      }
    }

    // A bucketCount of zero or less returns an empty array.
    return container;
  }
}
