/*
 * Shows one advert as a banner image and routes a tap on it: topic adverts open the topic viewer
 * with the advert's tid, and URL adverts open the in-app browser with the link as url and the
 * remark as title. The advert and context fields must both be assigned before the view is created,
 * because onCreateView and the click handler read them directly.
 */
package net.bravilix.welook.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Advert;
import net.bravilix.welook.ui.activity.ViewTopicActivity;
import net.bravilix.welook.ui.activity.settings.Settings_UrlBrowser;
import net.bravilix.welook.util.ImageDisplayer;

public class BannerFragment extends Fragment {

    Advert advert;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated from the held context with a null parent, so the inflater does not
        // apply the layout's root layout_* attributes.
        View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_banner_item, null);
        ImageDisplayer.displayImage((ImageView) rootView.findViewById(R.id.img), advert.getPic());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types are compared by their numeric value. IMAGE adverts do nothing on tap, and
                // neither does any type that matches none of the three branches.
                if (advert.getType() == Advert.Type.TOPIC.value) {
                    Intent i = new Intent(context, ViewTopicActivity.class);
                    i.putExtra("tid", advert.getTid());
                    context.startActivity(i);
                } else if (advert.getType() == Advert.Type.URL.value) {
                    Intent i = new Intent(context, Settings_UrlBrowser.class);
                    i.putExtra("url", advert.getLink());
                    i.putExtra("title", advert.getRemark());
                    context.startActivity(i);
                } else if (advert.getType() == Advert.Type.IMAGE.value) {
                }

            }
        });

        return rootView;
    }

}
