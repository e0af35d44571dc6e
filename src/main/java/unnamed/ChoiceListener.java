/*
 * Receives the string id of the choice picked in a ChoiceDialogFragment.
 */
package unnamed;

public interface ChoiceListener {
  void onChoiceSelected(int choiceName);
}
