/*
 * Shows a title, a summary and two choices (arguments arg_title, arg_summary, arg_choices) on the
 * update screen layout and hands the picked choice to the activity, a ChoiceListener.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.tv.dfuservice.R;

/**
 * Inflates the update screen layout and hides its progress bar and check icon, plus its icon when
 * arg_icon is 0. It sets the title from a string id and the summary from plain text. The first two
 * entries of arg_choices become the continue and cancel buttons. A click passes the button's
 * string id to the hosting activity, cast to ChoiceListener.
 */
public final class ChoiceDialogFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.remote_dfu, container, false);
    ((TextView) view.findViewById(R.id.fullscreen_title)).setText(args.getInt("arg_title"));
    ((TextView) view.findViewById(R.id.fullscreen_summary)).setText(args.getString("arg_summary"));
    view.findViewById(R.id.fullscreen_progressbar).setVisibility(View.GONE);
    view.findViewById(R.id.check_icon).setVisibility(View.GONE);
    if (args.getInt("arg_icon") == 0) {
      view.findViewById(R.id.icon).setVisibility(View.GONE);
    }
    // The array needs at least two entries: entry 0 labels the continue button and entry 1 the
    // cancel button. Any further entries are ignored.
    int[] choices = args.getIntArray("arg_choices");
    int[] buttons = {R.id.button_continue, R.id.button_cancel};
    for (int i = 0; i < buttons.length; i++) {
      int choice = choices[i];
      Button button = view.findViewById(buttons[i]);
      button.setText(choice);
      button.setVisibility(View.VISIBLE);
      // choice is captured per button, so each click reports its own string id. The activity must
      // implement ChoiceListener or the cast fails.
      button.setOnClickListener(v -> ((ChoiceListener) getActivity()).onChoiceSelected(choice));
    }
    return view;
  }
}
