/*
 * What the find-my-remote notification says: nothing yet, the remote rings, or no remote answered.
 */
package unnamed;

import com.google.android.tv.dfuservice.R;

public enum FmrState {
  INVISIBLE(0),
  RINGING(R.string.settings_fmr_ringing),
  ERROR(R.string.settings_fmr_error);

  final int text;

  FmrState(int text) {
    this.text = text;
  }
}
