package asia.proxure.keepdatatab;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * BaseActivity for the list screens: the same registration in RunningActivities, the same
 * pendingActivity and the same auto lock.
 */
public class BaseListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RunningActivities.registerActivity(getClass().getSimpleName(), this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BaseActivity.screenStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RunningActivities.pendingActivity = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		BaseActivity.screenStopped(this);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.screenDestroyed(this);
		super.onDestroy();
	}
}
