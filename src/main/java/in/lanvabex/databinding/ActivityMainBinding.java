/*
 * Holds typed references to the five ID'd views of activity_main plus its root LinearLayout. Both
 * inflate overloads end in bind, which looks up each view by ID in a fixed order. It then either
 * builds the binding or throws a NullPointerException naming the first view not found.
 * MainActivity uses the one-argument inflate and sets getRoot() as its content view.
 */
package in.lanvabex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import in.lanvabex.R;

/**
 * A view binding for the layout file `activity_main.xml` that provides direct references for all views
 * with @+id tag.
 */
public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnStartLocationUpdates;

    @NonNull
    public final Button btnStopLocationUpdates;

    @NonNull
    public final AppCompatTextView edtUniqueId;

    @NonNull
    public final ToggleButton imgServerSwitch;

    @NonNull
    public final AppCompatTextView txtServerSelected;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartLocationUpdates,
            @NonNull Button btnStopLocationUpdates, @NonNull AppCompatTextView edtUniqueId,
            @NonNull ToggleButton imgServerSwitch, @NonNull AppCompatTextView txtServerSelected) {
        this.rootView = rootView;
        this.btnStartLocationUpdates = btnStartLocationUpdates;
        this.btnStopLocationUpdates = btnStopLocationUpdates;
        this.edtUniqueId = edtUniqueId;
        this.imgServerSwitch = imgServerSwitch;
        this.txtServerSelected = txtServerSelected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's XML layout params are not applied against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent, and that root is what bind receives.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // attachToParent true needs a non-null parent, otherwise addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        String missingName;
        // Each step records the field name before its lookup, so a break leaves missingName at the
        // view that was not found, e.g. a missing edtUniqueId gives a message ending in
        // "edtUniqueId".
        missingId: {
            missingName = "btnStartLocationUpdates";
            Button btnStartLocationUpdates = rootView.findViewById(R.id.btnStartLocationUpdates);
            if (btnStartLocationUpdates == null) {
                break missingId;
            }

            missingName = "btnStopLocationUpdates";
            Button btnStopLocationUpdates = rootView.findViewById(R.id.btnStopLocationUpdates);
            if (btnStopLocationUpdates == null) {
                break missingId;
            }

            missingName = "edtUniqueId";
            AppCompatTextView edtUniqueId = rootView.findViewById(R.id.edtUniqueId);
            if (edtUniqueId == null) {
                break missingId;
            }

            missingName = "imgServerSwitch";
            ToggleButton imgServerSwitch = rootView.findViewById(R.id.imgServerSwitch);
            if (imgServerSwitch == null) {
                break missingId;
            }

            missingName = "txtServerSelected";
            AppCompatTextView txtServerSelected = rootView.findViewById(R.id.txtServerSelected);
            if (txtServerSelected == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new ActivityMainBinding((LinearLayout) rootView, btnStartLocationUpdates,
                    btnStopLocationUpdates, edtUniqueId, imgServerSwitch, txtServerSelected);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
