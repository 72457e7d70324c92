/*
 * Checks once per scheduled run whether the sign-out deadline stored in PrefStore has passed, and
 * if so stops the shared timer and logs out.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.keepdatatab.LoginView;

import java.util.TimerTask;

class SignoutTimerTask extends TimerTask {
    final PrefStore owner;

    SignoutTimerTask(PrefStore prefStore) {
        owner = prefStore;
    }

    @Override
    public void run() {
        long systemMillis = System.currentTimeMillis();
        Logger.logInfo("signoutAtTime/systemMillis:", String.format("%s/%s", owner.getAutoSignoutTime(), systemMillis));

        // A deadline of 0 means none is set and never triggers.
        if (owner.getAutoSignoutTime() != 0 && systemMillis >= owner.getAutoSignoutTime()) {
            owner.cancelSignoutTimer();
            LoginView.logout(owner.context, 3);
        }
    }
}
