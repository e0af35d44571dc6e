/*
 * Fills the input map of a scheduled check.
 */
package unnamed;

import java.util.Map;

public final class WorkDataBuilder {
  private WorkDataBuilder() {}

  /**
   * Writes into the caller's map in place; a second put under the same key replaces the first
   * value.
   */
  public static void putValue(String key, Object value, Map<String, Object> values) {
    values.put(key, value);
  }

  public static void putIsExpedited(boolean isExpedited, Map<String, Object> values) {
    values.put("param_is_expedited", isExpedited);
  }

  /**
   * WorkData keeps this same map, so later puts into it also show in the built input.
   */
  public static WorkData build(Map<String, Object> values) {
    return new WorkData(values);
  }
}
