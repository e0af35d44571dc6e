/*
 * Typed reads of intent extras, and the prefixing used in messages.
 */
package unnamed;

import android.content.Intent;

public final class IntentExtras {
  private IntentExtras() {}

  public static Object getParcelableExtra(Intent intent, String key, Class type) {
    return intent.getParcelableExtra(key, type);
  }

  public static Object getParcelable(Intent intent, String key, Class type) {
    return getParcelableExtra(intent, key, type);
  }

  public static String prefixed(int value, String prefix) {
    return prefix + value;
  }
}
