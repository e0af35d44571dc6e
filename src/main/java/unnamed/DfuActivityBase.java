/*
 * Base of the update screens: on create it hands each screen its managers from the application
 * component and takes the screen's retained task from AppViewModelFactory, which runs when the
 * screen finally goes away.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;
import com.google.android.tv.dfuservice.ui.RemoteDfuUpdateCheckActivity;

public abstract class DfuActivityBase extends BaseActivity {
  private InitializerTask retainedTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ParentComponent component = ((BaseApplication) getApplication()).component();
    if (this instanceof RemoteDfuActivity) {
      RemoteDfuActivity activity = (RemoteDfuActivity) this;
      activity.config = component.config;
      activity.dfuManager = component.dfuManagerProvider.get();
    } else if (this instanceof RemoteDfuUpdateCheckActivity) {
      RemoteDfuUpdateCheckActivity activity = (RemoteDfuUpdateCheckActivity) this;
      activity.dfuConfig = component.config;
      activity.infoRequester = component.deviceInfoProviderFactory.get();
    }
    retainedTask = new AppViewModelFactory(this).create(MainThreadTask.class, null);
  }

  @Override
  protected void onDestroy() {
    if (isFinishing()) {
      retainedTask.run();
    }
    super.onDestroy();
  }
}
