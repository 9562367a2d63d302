/*
 * Hosts two topic lists in a ViewPager, a region list on page 0 and a following list on page 1,
 * with a tab view for each kept in step with the pager. The map and sort buttons are shown only on
 * page 0. The sort button toggles the session's sort order and reloads the region list. The map
 * button opens region selection centred on that list's current view. Touch interception on page 0
 * is delegated to the region list, and a new-topic dot follows the topic_rec event and is hidden
 * on logout.
 */
package net.bravilix.welook.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravilix.welook.R;
import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.ui.activity.SelectRegionActivity;
import net.bravilix.welook.ui.common.BaseFragment;
import net.bravilix.welook.ui.views.TouchInterceptor;
import net.bravilix.welook.ui.views.ViewPagerTopics;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutBinding(layout = R.layout.fragment_topics)
public class TopicsFragment extends BaseFragment implements View.OnLongClickListener {
    @ViewBinding(id = R.id.region)
    View regionView;

    @ViewBinding(id = R.id.following)
    View followingView;

    @ViewBinding(id = R.id.new_message_dot)
    View newMessageDot;

    @ViewBinding(id = R.id.sort, clickable=true)
    TextView sortButton;

    @ViewBinding(id = R.id.map, clickable=true)
    View mapButton;

    @ViewBinding(id = R.id.pager)
    ViewPagerTopics pager;

    /**
     * Index i of tabViews matches index i of fragments and pager page i.
     */
    View[] tabViews = new View[2];
    Fragment[] fragments = new Fragment[2];

    TopicsPagerAdapter pagerAdapter;

    TopicListFragment topicListFragment;
    TopicListFragment_Following followingFragment;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events can arrive while views are
        // unbound; onEventTopicRec checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindViews() {
        // tabViews is filled only here, so this setup runs once even if bindViews is called again
        // for a reused view.
        if(tabViews[0] == null) {
            tabViews[0] = regionView;
            tabViews[1] = followingView;

            for(int i=0;i<tabViews.length;i++) {
                View tabView = tabViews[i];
                // Tab clicks go to onClick below, which also handles the map and sort buttons.
                tabView.setOnClickListener(this);
                tabView.setSelected(false);
            }

            topicListFragment = new TopicListFragment();
            followingFragment = new TopicListFragment_Following();
            // After the fragment is recreated, the child fragment manager can still hold the
            // earlier list fragments. Reusing them instead of the fresh instances keeps the pager
            // and the references here pointing at the same objects.
            List<Fragment> restored = getChildFragmentManager().getFragments();
            if(restored != null) {
                for(Fragment f : restored) {
                    if(f instanceof TopicListFragment_Following) {
                        followingFragment = (TopicListFragment_Following) f;
                    }
                    else if(f instanceof TopicListFragment) {
                        topicListFragment = (TopicListFragment) f;
                    }
                }
            }
            fragments[0] = topicListFragment;
            fragments[1] = followingFragment;
            // Page 0 is the default; the pager adapter is attached just after this.
            selectPage(0, true);

            pagerAdapter = new TopicsPagerAdapter(this, getChildFragmentManager());
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    selectTab(index);
                    // map and sort buttons only apply to the region page
                    if(index == 0) {
                        mapButton.setVisibility(View.VISIBLE);
                        sortButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        mapButton.setVisibility(View.GONE);
                        sortButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });

            pager.setListener(new TouchInterceptor(){
                @Override
                public Boolean onInterceptTouch(MotionEvent ev) {
                    // Only the region page is consulted. A null from it, or any other page,
                    // returns null and leaves the decision to the pager.
                    if(pager.getCurrentItem() == 0) {
                        Boolean result = topicListFragment.interceptTouch(ev);
                        if(result != null)
                        return result;
                    }
                    return null;
                }
            });
            updateSortButton();
            newMessageDot.setVisibility(View.GONE);
        }
    }

    final void selectTab(int index) {
        // Marks only the tab at index as selected; an index outside 0..1 clears both tabs.
        for (int i = 0; i <tabViews.length; i++) {
            if (i == index) {
                tabViews[i].setSelected(true);
            } else {
                View tabView = tabViews[i];
                tabView.setSelected(false);
            }
        }
    }

    private void updateSortButton() {
        if(AppSession.instance().sortSetting == SortOrder.BY_HOT) {
            // The second argument is the top drawable, so the icon sits above the label.
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_hot, 0, 0);
            sortButton.setText(R.string.sort_by_hot);
        }
        else {
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_new, 0, 0);
            sortButton.setText(R.string.sort_by_time);
        }
    }

    public void selectPage(int index, boolean slide) {
        // slide is not read here; both the tab and the pager move to index.
        selectTab(index);
        pager.setCurrentItem(index);
    }

    @Subscriber(tag = "topic_rec")
    public void onEventTopicRec(boolean hasTopic) {
        // Null until bindViews has run; true shows the dot and false hides it.
        if(newMessageDot != null) {
            if (hasTopic) {
                newMessageDot.setVisibility(View.VISIBLE);
            } else {
                newMessageDot.setVisibility(View.GONE);
            }
        }
    }

    @Subscriber(tag = "logout")
    public void onEventLogout() {
        onEventTopicRec(false);
    }

    @Override
    public void onClick(View v) {
        if(v == regionView) {
            selectPage(0, false);
        }
        else if(v == followingView) {
            selectPage(1, false);
        }
        else if(mapButton ==  v) {
            Intent intent = new Intent(getActivity(), SelectRegionActivity.class);
            Logger.debug("TopicsFragment", "topicListFragment:" + topicListFragment);
            Logger.debug("TopicsFragment", "topicListFragment.loadDataRegion:" + topicListFragment.viewBounds);

            // Centre and scale are passed only when the region list has view bounds with a centre;
            // otherwise the activity starts without them.
            if (topicListFragment.viewBounds != null) {

                GeoPoint center = topicListFragment.viewBounds.getCenter();
                if (center != null) {
                    intent.putExtra("lon", center.getLongitude());
                    intent.putExtra("lat", center.getLatitude());
                    intent.putExtra("scale", topicListFragment.scale);
                }
            }
            startActivity(intent);
        }
        else if(sortButton == v) {
            // Any order other than BY_HOT switches to BY_HOT, so the button alternates between the
            // two. The region list is reloaded through onPageReady before the button label
            // changes.
            if(AppSession.instance().sortSetting == SortOrder.BY_HOT) {
                AppSession.instance().sortSetting = SortOrder.BY_TIME;
            }
            else {
                AppSession.instance().sortSetting = SortOrder.BY_HOT;
            }
            ((TopicListFragment)fragments[0]).onPageReady();
            updateSortButton();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes every long click it receives, so no further handling follows.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        topicListFragment.onPause();
    }
}
