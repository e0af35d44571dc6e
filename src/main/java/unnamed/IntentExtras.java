/*
 * Typed reads of intent extras, and the prefixing used in messages.
 */
package unnamed;

import android.content.Intent;

public final class IntentExtras {
  private IntentExtras() {}

  public static <T> T getParcelableExtra(Intent intent, String key, Class<T> type) {
    return intent.getParcelableExtra(key, type);
  }

  public static String prefixed(int value, String prefix) {
    return prefix + value;
  }
}
