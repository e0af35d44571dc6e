/*
 * The app's activities: plain platform activities.
 */
package unnamed;

import android.app.Activity;

public abstract class BaseActivity extends Activity {}
