/*
 * Binds the settings screen's four views into the fragment's fields and sends clicks on the login
 * button to the fragment, while reset clears the same fields.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsFragment$$ViewInjector {
  /**
   * Each view is looked up in source by id, cast to its field type and stored on target; the
   * quoted text names the field, and for the button also the method, that the view is bound for.
   */
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile, "field 'profilePictureView'");
    target.profilePictureView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.facebook_status, "field 'tvFacebookStatus'");
    target.tvFacebookStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.facebook_loggedinas, "field 'vFacebookLoggedIn'");
    target.vFacebookLoggedIn = view;
    view = finder.findRequiredView(source, R.id.btn_facebook, "field 'btFacebook' and method 'onLoginFacebookClicked'");
    target.btFacebook = (Button) view;
    // The listener ignores the clicked view and always calls onLoginFacebookClicked; target is
    // final so the anonymous listener can capture it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLoginFacebookClicked();
        }
      });
  }

  /**
   * Nulls exactly the four fields that inject set; the button's click listener is not removed
   * here.
   */
  public static void reset(nl.pelnovio.fragment.SettingsFragment target) {
    target.profilePictureView = null;
    target.tvFacebookStatus = null;
    target.vFacebookLoggedIn = null;
    target.btFacebook = null;
  }
}
