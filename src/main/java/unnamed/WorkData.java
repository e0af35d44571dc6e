/*
 * The input of a scheduled check: the remote's address and whether the check is expedited.
 */
package unnamed;

import java.util.Map;

public final class WorkData {
  public final Map<String, Object> values;

  public WorkData(Map<String, Object> values) {
    this.values = values;
  }

  public String getString(String key) {
    Object value = values.get(key);
    return value instanceof String ? (String) value : null;
  }
}
