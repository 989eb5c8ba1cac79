/*
 * Opens MainActivity on any broadcast it gets, without checking the intent's action; NEW_TASK is
 * needed because a receiver's context has no activity task.
 */
package in.lanvabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(this.getClass().getSimpleName(),"In On Receive method.");
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
