/*
 * Shows the device's ANDROID_ID, asks for location, phone-state and boot permissions, and drives
 * location reporting through the Roadcast singleton. The chosen server is kept both in the server
 * field and in Roadcast: onCreate reads Roadcast.getServer() to restore the toggle and label, and
 * each later choice is written back with setServer. Starting goes from onClickLocationUpdates to a
 * GPS check, then straight to startLocationUpdates when a server is already stored, or through the
 * server dialog first. Stopping calls Roadcast and re-enables the start button, which stays
 * disabled while Roadcast reports updates as started.
 */
package in.lanvabex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import in.peltevo.Roadcast;
import in.peltevo.RoadcastDelegate;
import in.lanvabex.databinding.ActivityMainBinding;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

   ActivityMainBinding mainBinding;
    /**
     * Filled from Settings.Secure.ANDROID_ID in onCreate and passed as the device identifier to
     * Roadcast.startLocationUpdates.
     */
    String uniqueId = "";
    protected LocationManager locationManager;
    /**
     * Local copy of the selected server, only ever "Server1" or "Server2"; onCreate overwrites it
     * when Roadcast already holds a non-empty server.
     */
    String  server = "Server1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mainBinding.getRoot());
        // Long-pressing the ID view opens the menu built in onCreateContextMenu.
        registerForContextMenu(mainBinding.edtUniqueId);
        uniqueId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        mainBinding.edtUniqueId.setText(uniqueId);

        // The permission request runs asynchronously, so onCreate carries on without waiting for
        // the user's answer.
        loadPermissions();

        Roadcast.INSTANCE(this).optimizeBattery();
        Roadcast.INSTANCE(this).startPowerSaverIntent();

        // Each click flips between the two servers and saves the new one in Roadcast at once, e.g.
        // Server1 becomes Server2 and the label reads "Server 2 selected".
        mainBinding.imgServerSwitch.setOnClickListener(view -> {
            // matches is a whole-string regex test; since "Server1" holds no regex symbols, it
            // behaves like equals here.
            if(server.matches("Server1")){
                server = "Server2";
                mainBinding.txtServerSelected.setText("Server 2 selected");
            }
            else{
                server = "Server1";
                mainBinding.txtServerSelected.setText("Server 1 selected");
            }
            Roadcast.INSTANCE(this).setServer(server);
        });

      // Keeps the start button disabled when updates were already running, e.g. when the activity
      // is created again after a relaunch.
      if(Roadcast.INSTANCE(this).isLocationUpdateStarted()){
          mainBinding.btnStartLocationUpdates.setText("Location Updates started");
          mainBinding.btnStartLocationUpdates.setEnabled(false);
      }

      // An empty stored server leaves the field at its default Server1 but shows "No Server
      // selected", so the first start goes through the server dialog.
      if(!Roadcast.INSTANCE(this).getServer().isEmpty()){
          // Any stored value other than exactly "Server1" is treated as Server2 and checks the
          // toggle.
          if(Roadcast.INSTANCE(this).getServer().matches("Server1")) {
              server = "Server1";
              mainBinding.imgServerSwitch.setChecked(false);
              mainBinding.txtServerSelected.setText("Server 1 selected");
          }
          else{
              server= "Server2";
              mainBinding.imgServerSwitch.setChecked(true);
              mainBinding.txtServerSelected.setText("Server 2 selected");
          }

      }
      else{
          mainBinding.txtServerSelected.setText("No Server selected");
      }

        mainBinding.btnStartLocationUpdates.setOnClickListener(view -> {onClickLocationUpdates(); });
        mainBinding.btnStopLocationUpdates.setOnClickListener(view -> { stopLocationUpdates(); });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The view's text is put on the clipboard while this menu is being built, before any item
        // is chosen.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Copy");

        // The cast is unchecked; only edtUniqueId is registered for a context menu, and it is an
        // AppCompatTextView.
        AppCompatTextView tv=(AppCompatTextView) v;

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", tv.getText());
        clipboard.setPrimaryClip(clip);

    }


    /**
     * Shown when GPS is off; OK opens the location-source settings screen with request code 1, and
     * Cancel only closes the dialog.
     */
    public void showDialogToSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_dialog_loc_service_inactive))
                .setMessage(getString(R.string.msg_dialog_enable_loc_service_gps))
                .setPositiveButton(getString(R.string.btn_dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.btn_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user must press one of its buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    /**
     * Asks for a server before the first start; both buttons store the choice in the field and in
     * Roadcast, update the label, then start updates. The back key can still cancel the dialog,
     * and that starts nothing.
     */
    private void showAlertDialog() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Select Server");
        alertDialogBuilder.setMessage("Please make sure you select the right server. You cannot change once selected");
        alertDialogBuilder.setPositiveButton("Server 1", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    server="Server1";
                mainBinding.txtServerSelected.setText("Server 1 selected");
                Roadcast.INSTANCE(MainActivity.this).setServer(server);
                startLocationUpdates();
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton("Server 2", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                server="Server2";
                mainBinding.txtServerSelected.setText("Server 2 selected");
                Roadcast.INSTANCE(MainActivity.this).setServer(server);
                startLocationUpdates();
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }


    /**
     * Runs the start flow in order: permission request, GPS check, then server choice or direct
     * start.
     */
    private void onClickLocationUpdates(){

        //Check for permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions does not block, so the GPS check and start below proceed before
            // the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    1003);
        }

        // With GPS off nothing is started; the user has to press start again after enabling it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showDialogToSettings();
            return;
        }

        if(!Roadcast.INSTANCE(this).getServer().isEmpty()){
            startLocationUpdates();
        }
        else{
            showAlertDialog();
        }


    }

    /**
     * Shows a progress dialog and hands uniqueId to Roadcast; the delegate's success or failure
     * closes the dialog, and only success disables the start button.
     */
    private void  startLocationUpdates(){

        //Start Send Location
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.show();
        Roadcast.INSTANCE(this).startLocationUpdates(uniqueId,new RoadcastDelegate() {
            @Override
            public void success() {
                progressDialog.cancel();
                mainBinding.btnStartLocationUpdates.setText("Location Updates started");
                mainBinding.btnStartLocationUpdates.setEnabled(false);
                Toast.makeText(MainActivity.this,"Updates started",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void failure(String message) {
                progressDialog.cancel();
                // Roadcast's failure message is shown as-is, and the start button stays enabled
                // for another try.
                Toast.makeText(MainActivity.this,message,Toast.LENGTH_SHORT).show();

            }
        });



    }

    /**
     * Re-enables the start button right after asking Roadcast to stop, without waiting for any
     * confirmation.
     */
    private void stopLocationUpdates(){
        Roadcast.INSTANCE(this).stopLocationUpdates();
        mainBinding.btnStartLocationUpdates.setText("Start Location Updates");
        mainBinding.btnStartLocationUpdates.setEnabled(true);
    }

    /**
     * Collects each permission not yet granted and requests them together with request code 0;
     * nothing is requested when all are granted.
     */
    private void loadPermissions(){
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED){
            permissions.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        // Background location is a separate runtime permission only from Android 10 (API 29), so
        // older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(MainActivity.this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    permissions.toArray(new String[0]), 0);
        }
    }

}
