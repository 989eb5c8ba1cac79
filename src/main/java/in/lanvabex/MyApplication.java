/*
 * Sets Realm's default configuration to a database file named ridersdk_default.realm, then enables
 * BootUpReceiver at runtime.
 */
package in.lanvabex;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        // Realm.init must run before any configuration is built or set as default.
        Realm.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("ridersdk_default.realm")
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        ComponentName receiver = new ComponentName(this, BootUpReceiver.class);
        PackageManager pm = getPackageManager();

        // DONT_KILL_APP keeps the running process alive while the receiver's enabled state
        // changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        super.onCreate();
    }
}
