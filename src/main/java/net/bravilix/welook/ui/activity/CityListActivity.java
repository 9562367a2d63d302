/*
 * Shows a table of provinces and, once one is tapped, an animated grid of its cities; tapping a
 * place posts a "move_camera" event with its X and Y and closes the screen. initListeners builds
 * the province table from CityRepository. A province tap either returns the province itself (when
 * it has no cities) or clears and refills the city grid, then starts one of two slide animations.
 * Each city view's animation is queued on the handler as message what 1, staggered 50 ms apart.
 * The handler starts an animation only while the animating flag is set, and the flag is changed
 * only while holding its own lock. selectedProvince ties province taps to later city taps.
 */
package net.bravilix.welook.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.ui.common.BaseFragmentActivity;
import net.bravilix.welook.util.CityRepository;
import net.bravilix.welook.util.Region;

import com.witness.utils.Logger;
import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;
import com.witness.utils.display.DensityUtils;

import org.simple.eventbus.EventBus;

@LayoutBinding (layout=R.layout.activity_city_list)
public class CityListActivity extends BaseFragmentActivity {
	
	@ViewBinding (id=R.id.back, clickable=true)
	View backButton;
	
	@ViewBinding (id=R.id.title_text)
	TextView titleText;
	
	@ViewBinding (id=R.id.city_text)
	TextView cityText;
	
	@ViewBinding (id=R.id.scroll)
	ScrollView scrollView;

	@ViewBinding (id=R.id.province_list)
	TableLayout provinceList;
	
	@ViewBinding (id=R.id.city_list)
	RelativeLayout cityList;
	
	Handler handler;
	
	CityRepository cityData;
	
	// Number of province cells per table row.
	final int columnCount = 5;
	final int firstColumn = 1;
	
	// False makes animation messages that are already queued do nothing; the province click clears
	// it and handleMessage checks it under the same lock, so the two never interleave.
	AtomicBoolean animating = new AtomicBoolean(false);
	
	// -1 means nothing is selected yet; setProvinceSelected ignores negative positions, so the
	// deselect on the first tap does nothing.
	int selectedProvince = -1;
	
	@Override
	protected void initViews() {
		
		handler = new Handler();
		
	}

	@Override
	protected void initListeners() {
		
		cityData = CityRepository.getInstance(this);
		
		titleText.setText(R.string.city_list);
		
		fillProvinceTable(columnCount, cityData.getProvinces(), provinceList, provinceClickListener);
		

	}

	@Override
	protected void initData() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				
				// What 1 carries a CityListAnimHolder from slideCitiesIn or slideCitiesUp; its
				// view stays INVISIBLE until this delayed message arrives.
				if(1 == msg.what) {
					
					synchronized (animating) {
						
						// A cleared flag means the grid was rebuilt after this message was queued,
						// so the stale view is left alone.
						if(animating.get()) {
						
							CityListAnimHolder holder = (CityListAnimHolder) msg.obj;
							
							holder.view.setVisibility(View.VISIBLE);
							holder.view.startAnimation(holder.animation);
						}
					}
					
					
				}
				
			}
			
		};

	}

	@Override
	public void onClick(View v) {
		
		if(v == backButton) {
			
			finish();
		}
		
		
	}

	View.OnClickListener provinceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The tag is the province index set in fillProvinceTable; padding cells are disabled,
			// so only real indices arrive here.
			int position = (Integer) v.getTag();
			
			setProvinceSelected(provinceList, selectedProvince, false);
			setProvinceSelected(provinceList, position, true);
			
			selectedProvince = position;
			
			List<Region> cities = cityData.getCities(position);
			
			// A province without cities is itself the destination.
			if(null == cities || 0 == cities.size()) {
				
				Region province = cityData.getProvinces().get(position);
				
				returnLocation(province);
				
			} else {
				
				cityText.setVisibility(View.VISIBLE);

				// Clearing the flag and dropping queued what-1 messages first means no pending
				// animation restarts on a view that is about to be removed.
				synchronized (animating) {
					
					animating.set(false);
					
					handler.removeMessages(1);
					
					for (int i = 0; i < cityList.getChildCount(); i++) {
						cityList.getChildAt(i).clearAnimation();;
					}
					
					cityList.removeAllViews();	
				}
				
				fillCityGrid(columnCount, cityData.getCities(position), cityList, cityClickListener);
				
				animateCities(position);
			}

		}
	};

	View.OnClickListener cityClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Integer cityPosition = (Integer) v.getTag();
			
			// cityPosition indexes the list the grid was filled from,
			// cityData.getCities(selectedProvince), but the lookup goes through
			// province.getCities(), so the two lists must be in the same order.
			Region province = cityData.getProvinces().get(selectedProvince);
			
			Region city = province.getCities().get(cityPosition);
			
			returnLocation(city);
			
		}
	};

	private void returnLocation(Region city) {
		
		if(BuildFlags.isDebugBuild()) {
			
		}
		
		// Sends the place's X and Y together with a fixed 9.0, then closes this screen.
		EventBus.getDefault().post("move_camera", city.getX(), city.getY(), 9.0);
		
		finish();
		
	}

	private void animateCities(int provincePosition) {
		
		// Clock parity picks the effect: an even millisecond count slides cities in from the
		// right, an odd one raises them from below.
		int direction = (int) (System.currentTimeMillis() % 2);
		
		// Reset to WRAP_CONTENT because slideCitiesUp may have fixed the height for a previous
		// province.
		cityList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		cityList.requestLayout();
		
		synchronized (animating) {
			
			animating.set(true);
		}
			
		if(0 == direction) {
			slideCitiesIn();
		} else if(1 == direction) {
			slideCitiesUp();
		}
		
		
		scrollView.requestLayout();

	}

	private void fillCityGrid(int columnCount,
			List<Region> cities,
			RelativeLayout cityList,
			View.OnClickListener cityClickListener) {
		
		int rowCount = cities.size();
		int cellSpaceX = DensityUtils.dpToPx(this, 7.0F);
		
		// Uses the laid-out width, so the container must already have been laid out. At width zero
		// every cell wraps, giving one cell per line.
		int containerWidth = cityList.getWidth() - cityList.getPaddingLeft() - cityList.getPaddingRight();
		
		// Cells flow left to right and wrap like words. With 7 dp = 14 px, a 300 px container and
		// 100 px cells: x = 14 and x = 114, then 214 + 100 > 300 wraps to x = 14, one cell height
		// lower.
		int cellStartX = cellSpaceX;
		int cellStartY = 0;
		
		for (int j = 0; j < rowCount; j++) {

			// inflate adapter view
			View view = LayoutInflater.from(this).inflate(
					R.layout.adapter_city_list, null);

			TextView text = (TextView) view.findViewById(R.id.text);

			text.setText(j < cities.size() ? cities.get(j).getName() : "     ");

			// caculate position
			view.measure(0, 0);
			
			int cellWith = view.getMeasuredWidth();
			
			if(cellStartX + cellWith > containerWidth) {
				
				cellStartY += view.getMeasuredHeight();
				
				cellStartX = cellSpaceX;
				
			}

			cityList.addView(view);

			RelativeLayout.LayoutParams cityItemParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			// Cells are placed absolutely through their left and top margins; the right and bottom
			// margins are kept.
			cityItemParams.setMargins(cellStartX, cellStartY,
					cityItemParams.rightMargin,
					cityItemParams.bottomMargin);
			
			cellStartX += cellWith;
			
			view.setTag(j);
			view.setOnClickListener(cityClickListener);
		}
	}

	private void fillProvinceTable(int columnCount,
			List<Region> provinces,
			TableLayout provinceList,
			View.OnClickListener provinceClickListener) {
		
		// Adding columnCount - 1 cells makes the row holding the last province reach columnCount
		// cells and get added. For example, 12 provinces in 5 columns give 16 cells: rows are
		// added after cells 5, 10 and 15 (three blanks), and the 16th cell's row is never added.
		int rowCount = provinces.size() + columnCount - 1;
		
		int rowIndex = 0;
		
		View view = null;
		TableRow row = null;
		
		
		for (int j = 0; j < rowCount; j++) {

			if (rowIndex == 0) {
				row = new TableRow(this);
			}

			// inflate adapter view
			view = LayoutInflater.from(this).inflate(
					R.layout.adapter_province_list, null);

			TextView text = (TextView) view.findViewById(R.id.text);

			text.setText(j < provinces.size() ? provinces.get(j).getName()
					: "     ");

			// caculate position
			row.addView(view);

			LinearLayout.LayoutParams provinceParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();

			// Weight 1 gives every cell an equal share of the row; the 1 px right and bottom
			// margins leave gaps between cells.
			provinceParams.weight = 1;
			provinceParams.setMargins(0, 0, 1, 1);

			// Index j is read back by provinceClickListener and setProvinceSelected.
			view.setTag(j);
			if(j < provinces.size())
				view.setOnClickListener(provinceClickListener);
			else
				view.setEnabled(false);

			rowIndex++;

			if (rowIndex == columnCount) {

				// row finished, prepare next row
				provinceList.addView(row);

				rowIndex = 0;
			}

		}
		
	}
	
	private void slideCitiesIn() {

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		int position = 0;
		
		cityList.measure(0, 0);
		
		for (int i = 0; i < cityList.getChildCount(); i++) {
			
			View view = cityList.getChildAt(i);
			
			view.setVisibility(View.INVISIBLE);
			
			// Each child starts hidden and gets its own 500 ms animation; fillAfter holds the end
			// state once it finishes.
			TranslateAnimation slideAnim = new TranslateAnimation(screenWidth, view.getLeft(), view.getTop(), view.getTop());
			slideAnim.setFillAfter(true);
			slideAnim.setDuration(500);
			
			slideAnim.setAnimationListener(new CityAnimationListener(this, view));
			
			CityListAnimHolder holder = new CityListAnimHolder(this, view, slideAnim);
			
			// Staggered start: child n is queued n × 50 ms later, so index 4 starts after 200 ms.
			handler.sendMessageDelayed(handler.obtainMessage(1, holder), position * 50);
			position++;
		}
	}

	private void slideCitiesUp() {
		

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		int position = 0;

		cityList.measure(0, 0);
		
		// A grid shorter than the space below cityText is stretched to fill the rest of the scroll
		// view.
		if(cityList.getMeasuredHeight() + cityText.getBottom() < scrollView.getHeight()) {
			
			cityList.getLayoutParams().height = scrollView.getHeight() - cityText.getBottom();
			
			cityList.measure(0, 0);
			
			cityList.requestLayout();
		}
		
		for (int i = 0; i < cityList.getChildCount(); i++) {
			
			View view = cityList.getChildAt(i);
			
			view.setVisibility(View.INVISIBLE);
			
			// Vertical start offset equals the distance from cityText's bottom to the scroll
			// view's bottom.
			TranslateAnimation slideAnim = new TranslateAnimation(view.getLeft(), view.getLeft(), scrollView.getBottom() - cityText.getBottom(), view.getTop());
			slideAnim.setFillAfter(true);
			slideAnim.setDuration(500);
			
			slideAnim.setAnimationListener(new CityAnimationListener(this, view));
			
			CityListAnimHolder holder = new CityListAnimHolder(this, view, slideAnim);
			
			handler.sendMessageDelayed(handler.obtainMessage(1, holder), position * 50);
			position++;
			
		}

	}
	
	void setProvinceSelected(TableLayout provinceTable, int position, boolean selected) {
		
		if(position >= 0) {
		
			int rowCount = provinceTable.getChildCount();
			// Row length is taken from the first row, and every added row holds columnCount cells.
			// With 5 columns, position 7 maps to row 1, column 2. A non-negative position
			// therefore needs at least one row in the table.
			int rowLength = ((ViewGroup) (provinceTable.getChildAt(0))).getChildCount();
			
			int row = position / rowLength;
			int column = position % rowLength;
			
			if(row < rowCount) {
				
				ViewGroup rowView = (ViewGroup) provinceTable.getChildAt(row);
				
				if(column < rowView.getChildCount()) {
					
					View view = rowView.getChildAt(column);
					
					view.setSelected(selected);
					
					Logger.debug("CityListActivity", "setSelected ok:" + position + "/" + selected);
					
					return;
				}
			}
			
			Logger.debug("CityListActivity", "setSelected fail:" + position + "/" + selected);
		}
		
	}
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
}
