/*
 * Runnable that SyncRunner posts to its Handler. It closes the progress dialog when the progress
 * mode is 1, then passes resultCode to the registered callback, if there is one.
 */
package asia.proxure.keepdatatab.util;

class ResultNotifier implements Runnable {

    final SyncRunner owner;

    ResultNotifier(SyncRunner s) {
        owner = s;
    }

    @Override
    public void run()
    {
        // A dialog creation failure in startSync leaves progressDialog null, so the null test
        // avoids dismissing nothing.
        if(owner.progressMode == 1 && owner.progressDialog != null)
        {
            try
            {
                owner.progressDialog.dismiss();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        if(owner.callback != null) owner.callback.onResult(owner.resultCode);
    }

}
