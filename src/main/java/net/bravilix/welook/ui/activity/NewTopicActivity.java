/*
 * Screen for composing a new topic, or appending to an existing one when the launching intent
 * carries a nonzero "tid". initData reads the intent extras and picks the mode, and initListeners
 * attaches a map overlay in new-topic mode whose point callbacks arrive in onPointFound, filling
 * in the address text and coordinates. Images come in through SelectImageDialog and
 * onImagesSelected, and each grid cell is drawn by onItemAction. On send, doPublish validates the
 * input, builds a PublishTopicRequest, and either hands it to ImageCompressTask or calls sendTopic
 * directly. Address, coordinates, images, rotations, post mode, chosen activity and the anonymous
 * flag are carried across recreation through the saved-instance bundle.
 */
package net.bravilix.welook.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.location.LocationUtil;

import image.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.R;
import net.bravilix.welook.config.MapProviderResolver;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.SessionManager;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.data.message.PublishTopicManager;
import net.bravilix.welook.map.MapOverlay;
import net.bravilix.welook.map.PointCallback;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.bean.PublishTopicRequest;
import net.bravilix.welook.protocol.bean.PublishTopicResponse;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.ui.activity.settings.Settings_IDAndSaftyActivity;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.ui.dialogs.BottomBar;
import net.bravilix.welook.ui.dialogs.BottomBarItemClickListener;
import net.bravilix.welook.ui.dialogs.ConfirmDialog;
import net.bravilix.welook.ui.dialogs.DialogListener;
import net.bravilix.welook.ui.dialogs.ImageSelectListener;
import net.bravilix.welook.ui.dialogs.InputDialog;
import net.bravilix.welook.ui.dialogs.SelectImageDialog;
import net.bravilix.welook.ui.fragment.MapMode;
import net.bravilix.welook.ui.views.ImageGridView;
import net.bravilix.welook.ui.views.ImageViewEx;
import net.bravilix.welook.ui.views.ItemActionListener;
import net.bravilix.welook.ui.views.MyWebView;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.ViewUtils;

import org.simple.eventbus.EventBus;

@LayoutBinding(layout = R.layout.activity_new_topic)
public class NewTopicActivity extends BaseFragmentActivity implements
        PointCallback, ResponseCallback, ImageSelectListener, ItemActionListener {

    /**
     * Post modes taken from Topic.PostMode; updateViewForType and doPublish branch on these, and
     * any other value (such as 100 in doPublish) takes the video branch.
     */
    public static final int TYPE_PHOTO = Topic.PostMode.TYPE_PHOTO.value;
    public static final int TYPE_PHOTO_P = Topic.PostMode.TYPE_PHOTO_P.value;

    /**
     * Limits are read once from the session config when the class loads; the content limit applies
     * in append mode, the title limit otherwise (see initViews), and the minimum is checked
     * against the trimmed text in doPublish in both modes.
     */
    private static final int TOPIC_CONTENT_MAX_SIZE = AppSession.instance()
            .getConfig().topic_content_max_size;
    private static final int TOPIC_TITLE_MAX_SIZE = AppSession.instance()
            .getConfig().topic_title_max_size;
    private static final int TOPIC_TITLE_MIN_SIZE = AppSession.instance()
            .getConfig().topic_title_min_size;

    /**
     * Upper bound on attached images; the picker is opened with this minus the current image
     * count, and the grid shows at most this many cells.
     */
    static int PIC_MAX_COUNT = AppSession.instance().getConfig().pic_max_count;
    @ViewBinding(id = R.id.addVideoView)
    LinearLayout addVideoView;
    @ViewBinding(id = R.id.webViewWrapper)
    FrameLayout webViewWrapper;
    @ViewBinding(id = R.id.webView)
    MyWebView webView;
    @ViewBinding(id = R.id.btnAddVideo, clickable = true)
    TextView btnAddVideo;
    /**
     * Created only in new-topic mode by initListeners, so it stays null in append mode and the
     * lifecycle methods check it before use.
     */
    MapOverlay mapHelper;

    PublishTopicRequest publishRequest;
    String address;
    /**
     * Nonzero only when the intent passes a topic id; that switches on append mode and is sent as
     * the request's tid.
     */
    long tid;
    /**
     * Filled from a successful publish response and forwarded to MainActivity by finish on first
     * run; it stays 0 if nothing was published.
     */
    long publishedTid;
    Activity selectedActivity;
    SelectImageDialog imageDialog;

    String videoUrl;
    private int titleResId;
    @ViewBinding(id = R.id.back, clickable = true)
    View backButton;

    @ViewBinding(id = R.id.title_text, clickable = true)
    TextView titleText;

    @ViewBinding(id = R.id.map_root)
    ViewGroup mapRoot;

    @ViewBinding(id = R.id.topic_content, clickable = true)
    EditText contentEdit;

    @ViewBinding(id = R.id.address, clickable = true)
    View addressView;

    @ViewBinding(id = R.id.prog_getting_addr)
    ProgressBar addressProgress;

    @ViewBinding(id = R.id.my_location_text)
    TextView locationText;

    @ViewBinding(id = R.id.anonymous, clickable = true)
    TextView anonymousView; // 匿名

    @ViewBinding(id = R.id.count)
    TextView countView;

    @ViewBinding(id = R.id.send, clickable = true)
    View sendView;

    @ViewBinding(id = R.id.grid)
    ImageGridView imageGrid;

    /**
     * Guards onSubmit against a second publish starting while doPublish is still running.
     */
    final AtomicBoolean submitLock = new AtomicBoolean(false);

    /**
     * -1000 is outside any valid latitude or longitude and marks "no fix yet": doPublish refuses
     * to send when no map point is selected and latitude is still -1000, and onSaveInstanceState
     * skips saving coordinates while it holds.
     */
    double latitude = -1000;
    double longitude = -1000;
    double savedLatitude = -1000;
    double savedLongitude = -1000;
    /**
     * Placeholder meaning "address still loading"; doPublish blocks sending while addressText
     * equals it. A null addressText, set when a lookup yields no point, does not match and so does
     * not block.
     */
    String addressText = "------";

    /**
     * Set by initData when the intent carries a nonzero tid; it decides the title, hint, length
     * limit, map setup and request fields.
     */
    boolean appendMode = false; // 追加
    boolean anonymous = false;

    /**
     * Default mode, replaced by the intent's "type" extra and by the restored "type" key.
     */
    int postMode = TYPE_PHOTO;

    /**
     * The id is kept because loadActivity rebuilds the title from the same resource string.
     */
    private void setTitleRes(int titleRes) {
        titleResId = titleRes;
        titleText.setText(titleRes);
    }

    /**
     * Searches the activities in state 1 from the last one backwards and stops at the first id
     * match, leaving selectedActivity untouched when none matches. The title is cut before its
     * first "(" and gets the tag plus "..." in brackets, or the activity title when the tag is
     * empty; for example "Post (photo)" with tag "run" becomes "Post [run...]". Depends on
     * titleResId already being set by updateViewForType.
     */
    private void loadActivity(long activityId) {
        List<Activity> sessions = AppSession.instance().getActivitiesByState(1);
        if (sessions == null || sessions.size() == 0)
            return;
        for (int i = sessions.size() - 1; i >= 0; i--) {
            Activity session = sessions.get(i);
            if (session.getAid() == activityId) {
                selectedActivity = session;
                String title = getResources().getString(titleResId);
                int ci = TextUtils.indexOf(title, "(");
                if (ci != -1) {
                    title = title.substring(0, ci);
                }

                if (!TextUtils.isEmpty(selectedActivity.getTag())) {
                    titleText.setText(title + "[" + selectedActivity.getTag()
                            + "...]");
                } else {
                    titleText.setText(title + "[" + selectedActivity.getTitle()
                            + "]");

                }

                // Bit 0x8 of the activity attributes permits anonymous posting; onClick applies
                // the same test when the checkbox is tapped.
                if ((selectedActivity.getAttr() & 0x8) == 0) {
                    anonymousView.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Keeps the field and the checkbox drawable in step; every change of the anonymous flag goes
     * through here.
     */
    private void setAnonymous(boolean anonymous2) {
        anonymous = anonymous2;
        int res = anonymous ? R.drawable.checkbox_blue_selected
                : R.drawable.checkbox_blue;
        anonymousView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /**
     * Shows the current character count next to the editor and hides it when the text is empty.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            countView.setText(String.valueOf(s.length()));
            if (s.length() == 0) {
                hideCount();
            } else {
                countView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

    };

    private String extractUrl(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            int i = TextUtils.indexOf(videoUrl, "通用代码");
            if (i == -1) {
                Logger.debug("NewTopicActivity", "通用代码...not found");
            } else {
                i = TextUtils.indexOf(videoUrl, "http", i);
                if (i == -1) {
                    Logger.debug("NewTopicActivity", "http...not found");
                } else {
                    int j = TextUtils.indexOf(videoUrl, "\"", i);
                    if (j == -1) {
                        Logger.debug("NewTopicActivity", "\"...not found");
                    } else {
                        videoUrl = TextUtils.substring(videoUrl, i, j);
                        return videoUrl;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Photo modes hide the video area and choose title and hint by appendMode; any other mode
     * hides the image grid instead and keeps the photo title. appendMode must be set before this
     * runs, which initData does.
     */
    private void updateViewForType() {
        Logger.debug("NewTopicActivity", "type:" + postMode);
        if (postMode == TYPE_PHOTO) {
            addVideoView.setVisibility(View.GONE);
            if (!appendMode) {
                setTitleRes(R.string.write_topic_title_photo);
                contentEdit.setHint(R.string.hint_write_topic_content_photo);
            } else {
                setTitleRes(R.string.append_topic_title_photo);
                contentEdit.setHint(R.string.hint_append_topic_content_photo);
            }
        } else if (postMode == TYPE_PHOTO_P) {
            addVideoView.setVisibility(View.GONE);
            if (!appendMode) {
                setTitleRes(R.string.write_topic_title_photo_p);
                contentEdit.setHint(R.string.hint_write_topic_content_photo_p);
            } else {
                setTitleRes(R.string.append_topic_title_photo_p);
                contentEdit.setHint(R.string.hint_append_topic_content_photo_p);
            }
        } else {
            imageGrid.setVisibility(View.GONE);
            setTitleRes(R.string.write_topic_title_photo);
        }
    }

    final void hideCount() {
        countView.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        ViewUtils.hideKeyboard(this, contentEdit);

    }

    /**
     * The flag is cleared in the finally block, so it is released when doPublish returns, whether
     * after a validation message, normally, or by an exception. Because doPublish returns once the
     * upload has been started, the flag spans only validation and request building.
     */
    private void onSubmit() {
        synchronized (submitLock) {
            if (!submitLock.get()) {
                submitLock.set(true);
                try {
                    doPublish();
                } finally {
                    submitLock.set(false);
                }
            }
        }
    }

    /**
     * With no known address and no stored location in the session, it asks the map controller for
     * the device position, but only when LocationUtil reports locating is possible. Otherwise it
     * shows the map overlay, which a tap closes, and centres the map on the stored location while
     * keeping the current bearing.
     */
    private void locate() {
        if (TextUtils.isEmpty(address)
                && AppSession.instance().contactSettings == null) {
            if (LocationUtil.canLocate(this)) {
                mapHelper.mapFragment.getMapController().locateMyLocation(this,
                        1000, mapHelper.mapFragment);
            }
        } else {
            mapRoot.setVisibility(View.VISIBLE);
            ViewUtils.hideKeyboard(this, contentEdit);
            mapRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mapRoot.setVisibility(View.GONE);
                }
            });

            // When no address has resolved yet, the stored location is pushed into the map
            // fragment as a location update before the camera moves.
            if (TextUtils.isEmpty(address)) {
                mapHelper.mapFragment
                        .onLocationChanged(AppSession.instance().contactSettings);
            }
            mapHelper.mapFragment
                    .getMapController()
                    .animateTo(AppSession.instance().contactSettings,
                            mapHelper.mapFragment.getMapController().getBearing() + 0.0, false);
        }
    }

    /**
     * Toggles the video. With no URL set, it opens an input dialog whose OK handler accepts either
     * embed text parsed by extractUrl or any raw text starting with "http", then loads it and
     * turns the button into "remove". With a URL set, a tap clears it and resets the web view.
     */
    private void onVideoClick() {
        if (TextUtils.isEmpty(videoUrl)) {
            final InputDialog inputDialog = new InputDialog(this);
            inputDialog.show();
            inputDialog.getEditText().setHint(R.string.hit_add_video);
            // Caps the pasted text at 256 characters.
            ViewUtils.limitLength(inputDialog.getEditText(), 256);

            // Each setText replaces the previous text, and the last call clears the field, so the
            // dialog opens empty.
            inputDialog
                    .getEditText()
                    .setText(
                            "http://player.youku.com/player.php/sid/XMTI2NTA0OTcwMA==/v.swf");
            inputDialog.getEditText().setText(
                    "http://player.youku.com/embed/XOTE3NzkxNjA0");
            inputDialog.getEditText().setText(
                    "http://player.youku.com/embed/XMTI2ODIzNTk4OA==");
            inputDialog
                    .getEditText()
                    .setText(
                            "http://v.youku.com/v_show/id_XNjE0NzY3Njcy.html?from=y1.2-1-94.4.8-1.1-1-2-7-0");
            inputDialog.getEditText().setText("");

            inputDialog.setNegativeButton(R.string.cancel, null);
            inputDialog.setPositiveButton(R.string.sure, new DialogListener() {

                @Override
                public void onDialogResult(int result) {
                    String url = inputDialog.getEditText().getText().toString().trim();
                    videoUrl = extractUrl(url);
                    // Falls back to the raw text only when extraction failed and the input itself
                    // looks like a URL.
                    if (TextUtils.isEmpty(videoUrl) && url.startsWith("http")) {
                        videoUrl = url;
                    }
                    if (!TextUtils.isEmpty(videoUrl)) {
                        adjustWebView();
                        btnAddVideo
                                .setBackgroundResource(R.drawable.pink_button_square_bg);
                        btnAddVideo.setText(R.string.remove_video);
                    } else {
                        videoUrl = null;
                        btnAddVideo
                                .setBackgroundResource(R.drawable.blue_button_square_bg);
                        btnAddVideo.setText(R.string.add_video);
                        resetWebView();
                    }
                }
            });
        } else {
            btnAddVideo.setBackgroundResource(R.drawable.blue_button_square_bg);
            btnAddVideo.setText(R.string.add_video);
            videoUrl = null;
            resetWebView();
        }
    }

    /**
     * Below API 18 the view is cleared with clearView; from API 18 on, a blank page is loaded
     * instead.
     */
    private void resetWebView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Makes the player area square from its current width, so 720 px wide gives 720 px high; a
     * wrapper not yet laid out reports width 0.
     */
    final void adjustWebView() {
        int w = webViewWrapper.getWidth();
        webViewWrapper.getLayoutParams().height = w;
        webViewWrapper.requestLayout();
        webView.loadVideo(videoUrl);
    }

    /**
     * Checks run in a fixed order (empty text, too short, photo mode without images, video mode
     * without URL, address still loading), and each failure shows a message and returns before any
     * request is built. In new-topic mode the text becomes the title and content is empty; in
     * append mode the text becomes the content and the request carries the parent tid.
     */
    private void doPublish() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            onErrorCode(R.string.please_input_topic_cotent);
            return;
        }
        if (content.length() < TOPIC_TITLE_MIN_SIZE) {
            onMessage(getResources().getString(R.string.title_too_short,
                    TOPIC_TITLE_MIN_SIZE));
            return;
        }

        if ((postMode == TYPE_PHOTO || postMode == TYPE_PHOTO_P)
                && imageGrid.getImgs().size() == 0) {
            onErrorCode(R.string.activity_image_required);
            return;
        }

        if (postMode == 100
                && TextUtils.isEmpty(videoUrl)) {
            onErrorCode(R.string.please_input_video_url);
            return;
        }

        if (TextUtils.equals(addressText, "------")) { // 'waiting for address'
            onErrorCode(R.string.please_wait_address);
            return;
        }

        ViewUtils.hideKeyboard(this, contentEdit);

        publishRequest = new PublishTopicRequest();
        publishRequest.setPost_mode(postMode);

        ImageLoader.getInstance().getMemoryCache().clear();
        if (!appendMode) {
            publishRequest.setTitle(content);
            publishRequest.setContent("");
            // A point chosen on the map takes precedence over the last location fix.
            GeoPoint geoPoint = mapHelper.mapFragment.getSelectedPoint();
            if (geoPoint != null) {
                // Degrees are sent as integer micro-degrees; the cast truncates toward zero, so
                // 31.2304567 becomes 31230456.
                publishRequest.setLatE6((int) (geoPoint.getLatitude() * 1E6));
                publishRequest.setLonE6((int) (geoPoint.getLongitude() * 1E6));
            } else {
                if (latitude == -1000) {
                    onErrorCode(R.string.get_location_fail);
                    return;
                }
                publishRequest.setLatE6((int) (latitude * 1E6));
                publishRequest.setLonE6((int) (longitude * 1E6));
            }

            // The map provider code is sent along with the coordinates and the address text.
            publishRequest.setMap_type(MapProviderResolver.resolve().code);
            publishRequest.setLocation(addressText);
            publishRequest.setAnonymous(anonymous ? 1 : 0);
        } else {
            publishRequest.setTid(tid);
            publishRequest.setTitle("");
            publishRequest.setContent(content);
        }

        // Links the post to the activity chosen through the "aid" extra or restored state, if any.
        if (selectedActivity != null) {
            publishRequest.setAid(selectedActivity.getAid());
        }

        // The count and file list are both taken from the grid here, so img_num matches the number
        // of files attached.
        publishRequest.setImg_num(imageGrid.getImgs().size());
        publishRequest.getFiles().addAll(imageGrid.getImgs());

        // With images, a progress message is shown and the request goes to ImageCompressTask
        // together with the grid's rotation list; without images it is sent at once.
        if (publishRequest.getImg_num() > 0) {
            onProgress(R.string.soving);
            new ImageCompressTask(this, publishRequest, imageGrid
                    .getRotations()).start();
        } else {
            sendTopic();
        }
    }

    /**
     * Submits the request through PublishTopicManager. A result code of 100 counts as success: the
     * returned cid is stored, the local topic copy is updated, the new tid goes back as RESULT_OK
     * data, "publish_topic_success" is posted on the EventBus, and the screen finishes. Other
     * codes go to SessionManager.showError, and a null response shows a generic failure.
     */
    final void sendTopic() {
        onProgress(R.string.sending);
        PublishTopicManager.getInstance().submit(publishRequest,
                new ResponseCallback() {

                    @Override
                    public void onResult(int eventType, Object result, Object eventBy) {
                        PublishTopicResponse response = (PublishTopicResponse) eventBy;
                        onFinished();
                        if (response != null
                                && response.getResult() == 100) {
                            publishRequest.setCid(response.getCid());
                            onErrorCode(R.string.send_success);
                            PublishTopicManager manager = PublishTopicManager
                                    .getInstance();
                            manager.updateLocalTopic(publishRequest, response);
                            Intent data = new Intent();
                            data.putExtra("tid", response.getTid());
                            publishedTid = response.getTid();
                            setResult(RESULT_OK, data);
                            EventBus.getDefault().post("publish_topic_success");
                            finish();
                        } else {
                            if (response != null)
                                SessionManager.showError(NewTopicActivity.this,
                                        eventType, response.getResult());
                            else
                                onErrorCode(R.string.publish_topic_fail);

                        }
                    }

                });
    }

    /**
     * Free slots are PIC_MAX_COUNT minus the images already attached; with a limit of 9 and 3
     * images the picker allows 6.
     */
    final void showImageDialog() {
        imageDialog = new SelectImageDialog(this, this);
        int count = imageGrid.getImgs().size();
        int max = PIC_MAX_COUNT - count;
        imageDialog.show(max, false, 0, false);
    }

    @Override
    protected boolean shouldCheckLogin() {
        return false;
    }

    @Override
    public void onImageDialogDismissed() {
        imageDialog = null;
    }

    /**
     * Handles a publish response exactly like the callback inside sendTopic; changes to one should
     * be mirrored in the other.
     */
    @Override
    public void onResult(int eventType, Object result, Object eventBy) {
        PublishTopicResponse response = (PublishTopicResponse) eventBy;
        onFinished();
        if (response != null && response.getResult() == 100) {
            publishRequest.setCid(response.getCid());
            onErrorCode(R.string.send_success);
            PublishTopicManager manager = PublishTopicManager.getInstance();
            manager.updateLocalTopic(publishRequest, response);
            Intent data = new Intent();
            data.putExtra("tid", response.getTid());
            publishedTid = response.getTid();
            setResult(RESULT_OK, data);
            EventBus.getDefault().post("publish_topic_success");
            finish();
        } else {
            if (response != null)
                SessionManager.showError(this, eventType,
                        response.getResult());
            else
                onErrorCode(R.string.publish_topic_fail);

        }
    }

    /**
     * Binds one grid cell. A cell with a path shows a thumbnail, falling back to the original file
     * when no thumbnail path comes back. A tap reopens the picker to replace the image at this
     * position, and a long press offers a bottom bar. A cell without a path becomes the "add"
     * cell.
     */
    @Override
    public void onItemAction(final int position, String url, View itemView) {
        ImageView imageView = (ImageView) itemView;
        if (!TextUtils.isEmpty(url)) {
            String thumbFile = ImageUtil.createThumbnail(url,
                    itemView.getLayoutParams().width);
            ImageDisplayer.displayImage(
                    imageView,
                    !TextUtils.isEmpty(thumbFile) ? com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE
                            .wrap(thumbFile) : com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE.wrap(url));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageDialog = new SelectImageDialog(NewTopicActivity.this,
                            NewTopicActivity.this);
                    // The +1 counts the slot freed by the image being replaced: with a limit of 9
                    // and 9 images, one new image may be picked.
                    int remain = PIC_MAX_COUNT - imageGrid.getImgs().size() + 1;
                    imageDialog.show(remain, false, position, false);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Items alternate string id and icon id. Gallery and camera are offered only
                    // while imageDialog is non-null, because onActivityResult hands picked images
                    // only to a live dialog.
                    Object[] options =
                            imageDialog != null ? new Object[] {
                                    R.string.select_from_gallery, R.drawable.sb_photo,
                                    R.string.select_from_camera, R.drawable.sb_camera,
                                    R.string.cacel_add_image, R.drawable.sb_cancel } : new Object[] {
                                    R.string.cacel_add_image, R.drawable.sb_cancel };
                    BottomBar bb = new BottomBar(NewTopicActivity.this);
                    bb.setIcons((int[]) null);
                    bb.setItems(options);
                    bb.setOnItemClickListener(new BottomBarItemClickListener() {

                        @Override
                        public boolean onItemClick(View view) {
                            // Bottom bar item views carry the item's string id as their view id,
                            // which is what these comparisons match.
                            if (view.getId() == R.string.cacel_add_image) { // 取消

                            } else if (view.getId() == R.string.select_from_gallery) {
                                startActivityForResult(new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                        SelectImageDialog.REQ_ALBUM);
                            } else if (view.getId() == R.string.select_from_camera) {
                                startActivityForResult(new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE),
                                        SelectImageDialog.REQ_CAMERA);
                            }
                            return true;
                        }
                    });
                    bb.show();
                    return true;
                }
            });
        } else {
            ((ImageViewEx) imageView).setShowCover(false);
            imageView.setImageResource(R.drawable.add_image);
            imageView.setOnClickListener(imageClickListener);

        }
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showImageDialog();
        }
    };

    /**
     * A non-null point sets address to its short form and addressText to "title · address", or to
     * the full address when the title is empty; for example "Park" and "Main St" give "Park · Main
     * St". Coordinates are taken only when latitude is not 0.0. A null point clears both strings.
     * Event -1 shows the lookup in progress, 0 with an address shows success and stops the map
     * following the device, and any positive value shows a red failure; 0 with an empty address
     * changes no view.
     */
    @Override
    public void onPointFound(int eventType, PoiItem2 eventBy) {
        if (eventBy != null) {
            address = eventBy.getShortAddress();
            addressText = !TextUtils.isEmpty(eventBy.getTitle()) ? eventBy
                    .getTitle() + " · " + address : eventBy.getAddress();
            if (eventBy.getLatitude() != 0.0) {
                latitude = eventBy.getLatitude();
                longitude = eventBy.getLongitude();
            }

        } else {
            address = null;
            addressText = null;
        }

        Logger.debug("NewTopicActivity", "onAddress" + eventType + "," + eventBy);

        if (eventType == -1) {
            addressProgress.setVisibility(View.VISIBLE);
            locationText.setText(R.string.getting_position_info);
            locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            int c = getResources().getColor(R.color.text_blue);
            locationText.setTextColor(c);
        } else if (eventType == 0
                && !TextUtils.isEmpty(address)) {
            if (mapHelper != null && mapHelper.mapFragment != null) {
                mapHelper.mapFragment.followLocation = false;
            }
            addressProgress.setVisibility(View.GONE);
            locationText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.lbs_small, 0, 0, 0);
            locationText.setText(address);
            int c = getResources().getColor(R.color.text_blue);
            locationText.setTextColor(c);
        } else if (eventType > 0) {
            addressProgress.setVisibility(View.GONE);
            locationText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.lbs_error, 0, 0, 0);
            locationText.setText(R.string.get_position_info_fail);
            int c = getResources().getColor(R.color.text_light_red);
            locationText.setTextColor(c);
        }
    }

    /**
     * Skips paths already in the grid, and a rotation list shorter than the image list gives 0
     * degrees. The cell count leaves one extra "add" cell until the limit is reached: with a limit
     * of 9, 4 images give 5 cells and 9 images give 9.
     */
    @Override
    public void onImagesSelected(List<String> imgs, List<Integer> rotations) {
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                int degree = rotations != null && rotations.size() > i ? rotations.get(i) : 0;
                String file = imgs.get(i);

                if (imageGrid.getImgs().contains(file))
                    continue;
                imageGrid.addImgWithRotation(file, degree);
            }
            int count = Math.min(imageGrid.getImgs().size() + 1, PIC_MAX_COUNT);
            imageGrid.setCount(count);
            imageGrid.render(this);
        }
    }

    /**
     * On first run, closing this screen clears the login flag and starts MainActivity as a fresh
     * task, passing the published tid in new-topic mode.
     */
    @Override
    public void finish() {
        super.finish();
        if (AppSession.instance().isFirstRun()) {
            AppSession.instance().setLoginFlag(false);
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!appendMode) {
                intent.putExtra("tid", publishedTid);
            }
            startActivity(intent);
        }
    }

    /**
     * Reads the "tid", "type", "aid" and "address" extras. It must set appendMode before
     * updateViewForType runs, and run updateViewForType before loadActivity, which reads
     * titleResId.
     */
    @Override
    protected void initData() {
        super.initData();

        addressProgress.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        tid = intent.getLongExtra("tid", 0);
        postMode = intent.getIntExtra("type", postMode);
        long aid = intent.getLongExtra("aid", 0);
        address = intent.getStringExtra("address");
        // Append mode: the address comes from the intent and is fed through onPointFound as a
        // finished lookup, which replaces the "------" placeholder so doPublish's address check
        // passes. The keyboard opens after 300 ms.
        if (tid != 0) { // append mode
            anonymousView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            appendMode = true;
            PoiItem2 poiItem = new PoiItem2();
            poiItem.setAddress(address);
            poiItem.setCategory("+_)(*&&");
            onPointFound(0, poiItem);
            addressView.setEnabled(false);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ViewUtils.showKeyboard(NewTopicActivity.this, contentEdit);
                }
            }, 300);
        } else {
            // New-topic mode: after 300 ms the map is shown while locate runs, then hidden again
            // 500 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mapRoot.setVisibility(View.VISIBLE);
                    locate();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mapRoot.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }, 300);
        }

        updateViewForType();
        if (aid != 0) {
            loadActivity(aid);
        }

    }

    /**
     * Starts the grid with the single "add" cell. The length cap reads appendMode, which initData
     * sets.
     */
    @Override
    protected void initViews() {
        hideCount();
        imageGrid.setCount(1);
        imageGrid.render(this);
        if (appendMode) {
            ViewUtils.limitLength(contentEdit, TOPIC_CONTENT_MAX_SIZE);
        } else {
            ViewUtils.limitLength(contentEdit, TOPIC_TITLE_MAX_SIZE);
        }

        if (!appendMode && !loginRequired) {
        }
    }

    /**
     * New-topic mode only: attaches a location-selection map overlay, registers this activity for
     * point callbacks, and after 10 ms locates and then hides the map 500 ms later. In append mode
     * mapHelper stays null.
     */
    @Override
    protected void initListeners() {

        ImageLoader.getInstance().getMemoryCache().clear();
        contentEdit.addTextChangedListener(contentWatcher);
        if (!appendMode) {
            mapHelper = new MapOverlay();
            mapHelper.attach(this, mapRoot, MapMode.SELECT_LOCATION, false);
            mapHelper.mapFragment.setMarkerAdapter((PointCallback) this);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    locate();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mapRoot.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }, 10);

        } else {
            Logger.debug("NewTopicActivity", "append mode ");
        }
    }

    /**
     * Only successful results are handled. A live image dialog receives them first; otherwise
     * request code 2005 forwards the returned "phone" extra to Settings_IDAndSaftyActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("NewTopicActivity", "onActivityResult(," + requestCode + ","
                + resultCode);
        if (resultCode == RESULT_OK) {
            if (imageDialog != null) {
                imageDialog.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2005) { // phone number change
                Settings_IDAndSaftyActivity.notifyPhoneChanged(this,
                        data.getStringExtra("phone"));
            }
        }
    }

    /**
     * Back first closes an open map overlay. It leaves at once only when the text and the image
     * list are both empty, and otherwise asks for confirmation before discarding the draft.
     */
    @Override
    public void onBackPressed() {
        String content = contentEdit.getText().toString();
        ViewUtils.hideKeyboard(this, contentEdit);
        if (mapRoot.getVisibility() == View.VISIBLE) {
            mapRoot.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(content)
                && imageGrid.getImgs().size() == 0) {
            finish();
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.sure_to_cancel_edit);
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface d, int which) {
                }
            });
            dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface d, int which) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendView) {
            onSubmit();

        } else if (v == backButton) {
            onBackPressed();

        } else if (addressView == v) {
            locate();

        } else if (v == anonymousView) {
            // An activity that disallows anonymity forces the checkbox off and explains why,
            // instead of toggling it.
            if (selectedActivity != null
                    && (selectedActivity.getAttr() & 0x8) == 0) {
                setAnonymous(false);
                onErrorCode(R.string.anonymous_activity_not_allowed);
            } else {
                setAnonymous(!anonymous);
            }
        } else if (v == btnAddVideo) {

            onVideoClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The saved coordinates are read before super.onCreate, so they are in place before the base
     * class setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("lat")) {
            savedLatitude = savedInstanceState.getDouble("lat");
            savedLongitude = savedInstanceState.getDouble("lon");
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Releases the map views only if the overlay was created, that is, only in new-topic mode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapHelper != null) {
            mapHelper.onDestroyView();
        }
    }

    /**
     * Pauses web view timers and, when the screen is finishing, loads a blank page and swaps in an
     * empty layout before the page's onPause script function is called.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        if (mapHelper != null) {
            mapHelper.onPause();
        }
        webView.pauseTimers();
        if (this.isFinishing()) {
            webView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
        webView.callJsFunction("onPause");
    }

    /**
     * Reads back the keys written by onSaveInstanceState. updateViewForType runs before
     * loadActivity so that titleResId is set, and the StringBuilder only collects a log line.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        if (mapHelper != null) {
            mapHelper.restoreState(savedInstanceState);
        }
        if (savedInstanceState.containsKey("imgs")) {
            ArrayList<String> imgs = savedInstanceState
                    .getStringArrayList("imgs");
            ArrayList<Integer> rotations = savedInstanceState.getIntegerArrayList("rotates");

            imageGrid.setImgsWithRotations(imgs, rotations);

            // Same cell-count rule as onImagesSelected: one "add" cell beyond the images, capped
            // at PIC_MAX_COUNT.
            int count = Math.min(imageGrid.getImgs().size() + 1, PIC_MAX_COUNT);
            imageGrid.setCount(count);
            imageGrid.render(this);
            sb.append(",imgs:" + imgs.size());
        }
        if (savedInstanceState.containsKey("type")) {
            postMode = savedInstanceState.getInt("type");
        }
        updateViewForType();
        if (savedInstanceState.containsKey("SelectImageDialog")) {
            imageDialog = new SelectImageDialog(this, this);
            imageDialog.restoreState(savedInstanceState);
        }
        if (savedInstanceState.containsKey("addrd")) {
            address = savedInstanceState.getString("addrd");
            addressText = savedInstanceState.getString("addrc");
            sb.append(",addr:" + address);
        }
        if (savedInstanceState.containsKey("lat")) {
            latitude = savedInstanceState.getDouble("lat");
            longitude = savedInstanceState.getDouble("lon");
            // Stores the restored point as the session's contact location, which makes locate()
            // take its branch that shows the map centred on that point.
            AppSession.instance().contactSettings = new PoiItem2(longitude, latitude);
            sb.append(String.format(",(%f,%f)", latitude, longitude));
        }
        if (savedInstanceState.containsKey("aid")) {
            loadActivity(savedInstanceState.getLong("aid"));
        }
        if (savedInstanceState.containsKey("anonymous")) {
            setAnonymous(savedInstanceState.getBoolean("anonymous"));
        }
        Logger.debug("NewTopicActivity", "restore:" + sb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
        webView.resumeTimers();
        webView.callJsFunction("onResume");
    }

    /**
     * Images and rotations are saved only when present, and the casts require the grid to return
     * ArrayList instances. Address strings are saved only when an address is known.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StringBuilder sb = new StringBuilder();
        if (mapHelper != null) {
            mapHelper.saveState(outState);
        }
        if (imageGrid.getImgs().size() > 0) {
            outState.putStringArrayList("imgs",
                    (ArrayList<String>) imageGrid.getImgs());
            outState.putIntegerArrayList("rotates", (ArrayList<Integer>)imageGrid.getRotations());
            sb.append(",imgs:" + imageGrid.getImgs().size());
        }
        outState.putInt("type", postMode);
        if (imageDialog != null) {
            imageDialog.saveState(outState);
        }
        if (!TextUtils.isEmpty(address)) {
            outState.putString("addrd", address);
            outState.putString("addrc", addressText);
            sb.append(",addrd:" + address);
        }
        // Coordinates are saved only after a real fix has replaced the -1000 sentinel.
        if (latitude != -1000) {
            outState.putDouble("lat", latitude);
            outState.putDouble("lon", longitude);
            sb.append(String.format(",(%f,%f)", latitude, longitude));
        }
        outState.putBoolean("anonymous", anonymous);
        if (selectedActivity != null) {
            outState.putLong("aid", selectedActivity.getAid());
            sb.append(",aid:" + selectedActivity.getAid());
        }
        Logger.debug("NewTopicActivity", "save:" + sb);
    }
}
