/*
 * Debug options screen with three rows: a persisted switch, a server picker and a push id display.
 * Switch states live in the private "debug" preferences, keyed by each button's tag. bindSwitchRow
 * restores them, and taps flow through SwitchClickListener and the button into onCheckedChange,
 * which writes them back and mirrors the corner switch into debugShowCorner. loadDebugFlag can
 * refill that flag without the screen. The server picker sets ServerConfig's debug URL, saves it
 * as server_url and shows a restart dialog.
 */
package net.bravilix.welook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.push.PushDispatcher;
import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.OnMenuItemClickListener;
import net.bravilix.welook.ui.dialogs.PopupMenuDialog;
import net.bravilix.welook.ui.dialogs.RestartDialog;
import net.bravilix.welook.ui.views.SlideButton;
import net.bravilix.welook.ui.views.SlideListener;
import net.bravilix.welook.util.PreferenceHelper;

@LayoutBinding(layout = R.layout.activity_debug)
public class DebugConfig extends BaseFragmentActivity implements SlideListener {
    final int debugLevel = 5;
    /**
     * Public and static, so it is readable without an instance of this screen; onCheckedChange and
     * loadDebugFlag keep it in step with the stored showCorner value.
     */
    public static boolean debugShowCorner = false;

    @ViewBinding(id = R.id.back, clickable = true)
    View backButton;

    @ViewBinding(id = R.id.title_text)
    TextView titleText;

    @ViewBinding(id = R.id.show_corner)
    View cornerRow;

    @ViewBinding(id = R.id.switch_server)
    View switchServerRow;

    @ViewBinding(id = R.id.pushid)
    View pushIdRow;

    @Override
    protected void initViews() {
        super.initViews();

        // For an online-version build the screen closes itself unless the debug flag is set.
        if (BuildFlags.isOnLineVersion() && !BuildFlags.isDebugBuild()) finish();

        titleText.setText("测试选项");

        bindSwitchRow(cornerRow, "显示区域范围", "showCorner");
        bindServerRow();
        bindPushIdRow();
    }

    private void bindSwitchRow(View view, String text, String tag) {
        TextView name = (TextView)view.findViewById(R.id.text);
        SlideButton slip = (SlideButton)view.findViewById(R.id.slip);

        name.setText(text);

        SharedPreferences pref = getSharedPreferences("debug", MODE_PRIVATE);
        boolean flag = false;
        // getBoolean throws ClassCastException when the key holds a non-boolean value; the switch
        // then starts off.
        try {
            flag = pref.getBoolean(tag, false);
        } catch (Exception e) {
            Logger.error("DebugActivity", e);
        }

        // The tag doubles as the preference key that onCheckedChange later writes to.
        slip.setTag(tag);
        // The saved state is applied before the change listener is attached, so restoring it
        // cannot reach onCheckedChange.
        slip.setStatus(flag, false);
        // The listener registers itself on the row in its constructor, so the instance need not be
        // kept.
        new SwitchClickListener(this, view);
        slip.setStateChangeListener(this);
    }

    private void bindServerRow() {
        ((TextView)switchServerRow.findViewById(R.id.name)).setText("切换服务器");
        ((TextView)switchServerRow.findViewById(R.id.value_text)).setText(
                ServerConfig.getHost() + "\n" +
                        ServerConfig.getHostHttps());

        switchServerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenuDialog popupMenuDialog = new PopupMenuDialog(DebugConfig.this);

                popupMenuDialog.addItem("测试", 0);
                popupMenuDialog.addItem("正式", 1);
                // Preselects the preset that matches the current host: 0 for the staging address,
                // 1 for the other fixed address, and -1 when the host matches neither, as after a
                // custom entry.
                int select = 0;
                if (TextUtils.equals(ServerConfig.getHost(), "http://staging.example:81/"))
                    select = 0;
                else if (TextUtils.equals(ServerConfig.getHost(), "http://203.0.113.10/"))
                    select = 1;
                else select = -1;

                popupMenuDialog.checkItems(new int[]{select});
                popupMenuDialog.setMode(1);
                popupMenuDialog.setItemClickListener(new OnMenuItemClickListener() {

                    @Override
                    public void onItemSelected(Dialog dialog, int n, int p) {
                        // Item 0 selects the debug host; any other index selects the release host.
                        if (n == 0) {
                            ServerConfig.setDebugUrl(ServerConfig.getHostDebug());
                        } else {
                            ServerConfig.setDebugUrl(ServerConfig.getHostRelease());
                        }
                        ((TextView) switchServerRow.findViewById(R.id.value_text)).setText(
                                ServerConfig.getHost() + "\n" +
                                        ServerConfig.getHostHttps());
                        onMessage("切换服务器后请重新登录！");
                        // The resulting host is stored under server_url before the restart dialog
                        // appears.
                        PreferenceHelper.writeString(DebugConfig.this, "server_url", ServerConfig.getHost());
                        new RestartDialog().show(true);
                    }
                });
                // A free-text field for a custom address is added under the preset list, prefilled
                // with the current debug_url.
                final EditText text = new EditText(DebugConfig.this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                popupMenuDialog.getContentLayout().addView(text, lp);
                // The dialog stays open on clicks so an empty entry can be rejected in place; the
                // button below dismisses it itself once the input passes.
                popupMenuDialog.setDismissOnClick(false);
                lp.addRule(RelativeLayout.BELOW, R.id.content_list);
                text.setText(ServerConfig.debug_url);
                text.setHint("请输入服务器ip：格式xxx.xxx.xxx.xxx");
                popupMenuDialog.setFirstButton("使用输入项", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = text.getText().toString();
                        // Empty input only shows a message; nothing is saved and the dialog stays
                        // open.
                        if(TextUtils.isEmpty(url)){
                            onMessage("地址不能为空");
                            return;
                        }
                        dialog.dismiss();
                        ServerConfig.setDebugUrl(url);
                        ((TextView) switchServerRow.findViewById(R.id.value_text)).setText(
                                ServerConfig.getHost() + "\n" +
                                        ServerConfig.getHostHttps());
                        // Stores the raw input, whereas the preset branch stores getHost().
                        PreferenceHelper.writeString(DebugConfig.this, "server_url", url);
                        new RestartDialog().show(true);
                        onMessage("切换服务器后请重新登录！");

                    }
                });

                popupMenuDialog.show();
            }

        });
    }

    private void bindPushIdRow() {
        ((TextView)pushIdRow.findViewById(R.id.name)).setText("PushID");
        pushIdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push id is fetched only on tap.
                String pushid = PushDispatcher.getInstance().getPushClient().getClientId();
                ((TextView) pushIdRow.findViewById(R.id.value_text)).setText(pushid);
            }
        });
    }

    @Override
    protected void initListeners() {
        
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it closes the screen.
        if (v == backButton) {
            finish();
        }

    }

    @Override
    public void onCheckedChange(SlideButton slip, boolean checked) {
        SharedPreferences pref = getSharedPreferences("debug", MODE_PRIVATE);
        // commit() writes synchronously. The key is the tag set in bindSwitchRow, so each bound
        // switch persists under its own name.
        pref.edit().putBoolean((String)slip.getTag(), checked).commit();

        // Only the corner switch also updates a static flag; other switches are only persisted.
        if (slip == cornerRow.findViewById(R.id.slip)) {
            debugShowCorner = checked;
        }

    }

    /**
     * Refills debugShowCorner from the saved showCorner value, defaulting to false, without
     * opening the screen. A non-boolean stored value is logged and leaves the flag unchanged.
     */
    public static void loadDebugFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences("debug", Context.MODE_PRIVATE);

        try {
            debugShowCorner = pref.getBoolean("showCorner", false);
        } catch (Exception e) {
            Logger.error("DebugActivity", e);
        }
    }
}
