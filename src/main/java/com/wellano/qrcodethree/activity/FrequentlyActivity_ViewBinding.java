/*
 * Looks up the required views of FrequentlyActivity's layout, stores them in its fields and routes
 * clicks on the back image to its onClick; unbind clears every field and that listener. The lookup
 * must run after the content view is set, and unbind may run only once.
 */
package com.wellano.qrcodethree.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wellano.qrcodethree.R;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class FrequentlyActivity_ViewBinding implements Unbinder {
  private FrequentlyActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View view7f0a00ae;

  public FrequentlyActivity_ViewBinding(FrequentlyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FrequentlyActivity_ViewBinding(final FrequentlyActivity target, View source) {
    this.target = target;

    View view;
    target.webPrivacy = Utils.findRequiredViewAsType(source, R.id.web_common_view, "field 'webPrivacy'", WebView.class);
    // Required lookups throw when the id is missing instead of storing null.
    view = Utils.findRequiredView(source, R.id.imageBack, "field 'imageBack' and method 'onClick'");
    target.imageBack = Utils.castView(view, R.id.imageBack, "field 'imageBack'", ImageView.class);
    view7f0a00ae = view;
    // The debouncing listener drops clicks that arrive before an earlier one finishes, so a double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smoothRefreshLayout_test_scale_effect, "field 'refreshLayout'", SmoothRefreshLayout.class);
    target.txtFrequently = Utils.findRequiredViewAsType(source, R.id.txtFrequently, "field 'txtFrequently'", TextView.class);
  }

  @Override
  public void unbind() {
    FrequentlyActivity target = this.target;
    // A second call fails here before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webPrivacy = null;
    target.imageBack = null;
    target.topBar = null;
    target.refreshLayout = null;
    target.txtFrequently = null;

    view7f0a00ae.setOnClickListener(null);
    view7f0a00ae = null;
  }
}
