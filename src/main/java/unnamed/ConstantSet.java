/*
 * A fixed set of constants, built from a count and that many values.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ConstantSet {
  private final Set<Object> values;

  private ConstantSet(Set<Object> values) {
    this.values = values;
  }

  public static ConstantSet of(int count, Object... values) {
    return new ConstantSet(new HashSet<>(Arrays.asList(values).subList(0, count)));
  }

  public boolean contains(Object value) {
    return values.contains(value);
  }
}
