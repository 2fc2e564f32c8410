/*
 * Builds a popup of icon-and-title actions anchored to a chat view. The constructor inflates the
 * quickbar layout and picks a left or right balloon background from whether the message is
 * incoming. It also creates a second PopupWindow in window, which is what show() displays and
 * MyDismiss closes. Callers add ActionItems, may set the animation style or turn off the track
 * animation, then call show(). show() configures window in preShow, measures the content, chooses
 * an animation, rebuilds the item views from the list and shows the popup at a computed position.
 */
package QuickBar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.niuniuinterpretationofficer.MainActivity;
import com.example.niuniuinterpretationofficer.R;

import java.util.ArrayList;

public class QuickActionBar extends PopupWindow {
	
	private View root;
	private ImageView mArrowUp;
	private Animation mTrackAnim;
	private LayoutInflater inflater;
	private ViewGroup mTrack;
	private PopupWindow window;
	private View anchor; 
	
	private Drawable background = null;
	private WindowManager windowManager;
	
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	
	private ArrayList<ActionItem> actionItems;
	private boolean IsComeMsg;
	private Context context;
	private int animStyle;
	
	private boolean animateTrack;
	
	public QuickActionBar(View _anchor,boolean _IsComeMsg){
		
		super(_anchor);
		
		IsComeMsg = _IsComeMsg;
		this.anchor = _anchor;
		window = new PopupWindow(anchor.getContext());
		// An outside touch closes the popup and consumes the event, and every other touch passes
		// through; preShow turns on outside touches so this listener sees ACTION_OUTSIDE.
		window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		
		context = _anchor.getContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		actionItems = new ArrayList<ActionItem>();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		root = inflater.inflate(R.layout.quickbar, null);

		HorizontalScrollView scrollView = (HorizontalScrollView) root.findViewById(R.id.scroll);
		if(IsComeMsg){
			// The drawable is looked up by name in the package named by
			// MainActivity.packageNameString.
			scrollView.setBackgroundResource(context.getResources().getIdentifier("pop_back_left", "drawable", MainActivity.packageNameString));	
		}
		else{
			scrollView.setBackgroundResource(context.getResources().getIdentifier("pop_back_right", "drawable", MainActivity.packageNameString));
		}
		
		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
		
		setContentView(root);
		
		mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.rail);
		
		// Traced values: t=0 gives 1.2-1.21=-0.01, the curve peaks at 1.2 near t=0.71 (1.1/1.55),
		// and t=1 gives 1.2-0.2025=0.9975.
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;
				return 1.2f - inner * inner;
			}
		});
		
		mTrack 	= (ViewGroup) root.findViewById(R.id.tracks);
		
		// Defaults: the animation is chosen from the arrow position, and the track animates on
		// every show.
		animStyle = ANIM_AUTO;
		animateTrack = true;
	}
	
	public void MyDismiss(){
		window.dismiss();
	}
	
	public void animateTrack(boolean animateTrack){
		this.animateTrack = animateTrack;
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}
	
	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}
	
	public void show () {
		preShow();

		int[] location 		= new int[2];
		
		anchor.getLocationOnScreen(location);

		// The anchor's bounds in screen coordinates, e.g. location (200,400) with a 300x80 anchor
		// gives left 200, top 400, right 500, bottom 480.
		Rect anchorRect 	= new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] 
		                + anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
		// Measuring first fills the measured sizes that rootHeight and setAnimationStyle read.
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight 		= root.getMeasuredHeight();

		int screenWidth 	= windowManager.getDefaultDisplay().getWidth();

		int xPos;
		// Incoming bubbles start the popup 10 px from the left edge. Outgoing ones use screenWidth
		// minus the anchor's left minus 10, e.g. 720-200-10=510.
		if(IsComeMsg){
			xPos = 10;
		}
		else{
			xPos = screenWidth - anchorRect.left -10;
		}
		
		// The popup's top lines up with the anchor's bottom.
		int yPos 		= anchorRect.bottom;

		boolean onTop		= true;
		
		// Content taller than the space above the anchor clears onTop. yPos stays at the anchor's
		// bottom in both cases.
		if (rootHeight > anchorRect.top) {				
			yPos 	= anchorRect.bottom;
			onTop	= false;
		}
		
		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
		
		
		// Rebuilt on every show, so items added since the last show are included.
		createActionList();

		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		if(animateTrack) mTrack.startAnimation(mTrackAnim);
	}

	/**
	 * Throws when no layout was inflated. Otherwise it makes window touchable, focusable and
	 * outside-touchable, sizes it to its content and gives it root as content. A plain
	 * BitmapDrawable is used as background when none was set.
	 */
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException(context.getString(R.string.prompt_need_window_layout));
		}
		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// The left edge of an arrow centred on requestedX, e.g. centre 360 and arrow width 40 give
		// 340.
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth()/2;

		// Any animStyle outside the four constants leaves window's animation unchanged.
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_AUTO:
			// With a 720 px screen the quarter is 180: arrowPos 100 picks Left, 340 picks Center
			// and 600 picks Right. Exactly 180 fails both strict tests and picks Right.
			if (arrowPos < screenWidth/4) {
				window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) {
				window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			} else {
				window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);			
			}

			break;
		}
	}
	
	private void createActionList() {
		View view;
		String title;
		Drawable icon;
		View.OnClickListener listener;
		// Items are inserted from index 1, so the tracks layout must already have a child at index
		// 0, or addView throws. Items keep their list order after that child. The views an earlier
		// show() added go first, so a second show() does not repeat them.
		int index		= 1;
		mTrack.removeViews(index, mTrack.getChildCount() - index);
		
		for (int i = 0; i < actionItems.size(); i++) {
			title 	= actionItems.get(i).getTitle();
			icon 	= actionItems.get(i).getIcon();
			listener= actionItems.get(i).getClickListener();
			
			view 	= getActionItem(title, icon, listener);

			view.setFocusable(true);
			view.setClickable(true);
			
			mTrack.addView(view, index);
			
			index++;		
		}
	}
	
	
	/**
	 * The listener goes on both icon and title, so a tap on either fires it. A view missing from
	 * action_item is skipped.
	 */
	private View getActionItem(String title, Drawable icon, View.OnClickListener listener) {
		LinearLayout container	= (LinearLayout) inflater.inflate(R.layout.action_item, null);
		
		ImageView img 	= (ImageView) container.findViewById(R.id.icon);
		TextView text 	= (TextView) container.findViewById(R.id.title);
		
		if (img != null) {
			img.setImageDrawable(icon);
			img.setOnClickListener(listener);
		}
		
		
		if (text != null) {
			text.setText(title);
			text.setOnClickListener(listener);
		}		
		return container;
	}
}
