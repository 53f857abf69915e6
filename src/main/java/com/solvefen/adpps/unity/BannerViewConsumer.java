/*
 * Puts a loaded banner view into a container. The given layout becomes the loader's current
 * layout, any existing children are removed, and the view is added. Null values are ignored.
 */
package com.solvefen.adpps.unity;

import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.functions.Consumer;

public final class BannerViewConsumer implements Consumer {
  private final AdConfigLoader config;
  private final LinearLayout layout;

  @Override
  public final void accept(Object o) {
    // The cast fails for any non-null value that is not a View.
    View view = (View) o;
    if (view != null) {
      config.layout = layout;
      if (config.layout.getChildCount() > 0) {
        config.layout.removeAllViews();
      }
      config.layout.addView(view);
    }
  }

  private BannerViewConsumer(AdConfigLoader config, LinearLayout layout) {
    this.config = config;
    this.layout = layout;
  }

  public static Consumer create(AdConfigLoader config, LinearLayout layout) {
    return new BannerViewConsumer(config, layout);
  }
}
