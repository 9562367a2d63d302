/*
 * Shows a small menu window pinned to the top-right corner, whose entries open the city list, a
 * position search dialog, a save-position dialog or the saved positions screen. The caller's
 * activity and map fragment come from a PopupMenuParams looked up in BaseDialogParams by the
 * "parameter" extra, and every entry acts through that activity or the fragment's map controller.
 * The save and saved-list entries need a logged-in session; without one the login dialog opens
 * instead and the chosen entry is recorded in mode. Any click, and any press outside the menu,
 * finishes the activity.
 */
package net.bravilix.welook.ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.ui.activity.CityListActivity;
import net.bravilix.welook.ui.activity.SavedLocationActivity;
import net.bravilix.welook.util.PreferenceHelper;

/**
 * 附近地理位置菜单
 *
 */
public class PopupMenu_Main extends Activity implements
        DialogInterface, View.OnClickListener {

    PopupMenuParams menuParams;
    /**
     * Which entry asked for a login: 0 at start, 1 for saving the position, 2 for the saved
     * positions list; written only by applyMode.
     */
    int mode = 0;

    // 查看我的指定位置
    private void openSavedLocation() {
        startActivity(new Intent(menuParams.activity, SavedLocationActivity.class));
    }

    private void applyMode(int mode) {
        this.mode = mode;
        LoginDialog.showLoginDialog(menuParams.activity, null);

    }

    private void showSaveLocationDialog() {
        // Takes the map's current center and a zoom level from toZoomLevel called with a null
        // argument, and passes the same controller on to the dialog.
        new SavePositionDialog(menuParams.activity, menuParams.fragment.getMapController().getCenter(), menuParams.fragment.getMapController().toZoomLevel((Double) null), menuParams.fragment.getMapController())
                .show();
    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.city_list) {
            // open activity city list
            Intent intent = new Intent(menuParams.activity, CityListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.search_loc) {
            // open dialog search position
            new SearchPositionDialog(menuParams.activity, menuParams.fragment.getMapController()).show();
        } else if (v.getId() == R.id.save_loc) {
            // login, open dialog save position
            if (AppSession.instance().isLoggedIn()) {
                showSaveLocationDialog();
            } else {
                applyMode(1);
            }
        } else if (v.getId() == R.id.my_loc) {
            // login, open activity saved position
            if (AppSession.instance().isLoggedIn()) {
                openSavedLocation();
            } else {
                applyMode(2);
            }
        }
        // Runs after every branch, including those that only opened the login dialog, so the menu
        // never stays on screen after a click.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first run the menu is never built: handleFirstRun takes over, and the layout,
        // menuParams and rootView all stay unset.
        if (AppSession.instance().isFirstRun()) {
            App.handleFirstRun(PopupMenu_Main.this);
            return;
        }

        // Anchors the window in the top-right corner, which matches the scale pivot used below.
        getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

        setContentView(R.layout.menu_main);

        SortOrder.fromCode(PreferenceHelper.readInt(
                App.getContext(), "sort_order", -1));

        int paramIndex = getIntent()
                .getIntExtra("parameter", -1);
        // Only the index of the params travels in the Intent, so the caller must register them
        // with BaseDialogParams before launching; a missing extra gives index -1.
        menuParams = (PopupMenuParams) BaseDialogParams.get(paramIndex);

        // Only a dismissible menu shows the position section and wires its four entries; otherwise
        // the section is gone and none of them can reach onClick.
        if (menuParams.dismissible) {
            findViewById(R.id.position_root).setVisibility(View.VISIBLE);
            findViewById(R.id.city_list).setOnClickListener(this);
            findViewById(R.id.search_loc).setOnClickListener(this);
            findViewById(R.id.save_loc).setOnClickListener(this);
            findViewById(R.id.my_loc).setOnClickListener(this);
        } else {
            findViewById(R.id.position_root).setVisibility(View.GONE);
        }
        rootView = findViewById(R.id.root_view);

        // Grows from zero to full size around a pivot on the right edge, 20% of the way down, so
        // the menu unfolds from the top-right corner; fillAfter keeps the full size after the 200
        // ms run.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0.2f);

        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setFillAfter(true);

        rootView.startAnimation(scaleAnimation);

    }

    View rootView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested, and the bounds test uses strict comparisons, so a press
        // exactly on the menu's edge counts as outside and closes it.
        float x = event.getX();
        float y = event.getY();

        // a touch outside the menu closes it
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !(x > rootView.getLeft() && x < rootView.getRight()
                && y > rootView.getTop() && y < rootView.getBottom())) {
            dismiss();
            return true;
        }

        return super.onTouchEvent(event);
    }
}
