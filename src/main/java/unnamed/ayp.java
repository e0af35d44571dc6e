/*
 * The class of a retained task, as a ViewModelFactory target.
 */
package unnamed;

public final class ayp {
  public final Class type;

  public ayp(Class type) {
    this.type = type;
  }
}
