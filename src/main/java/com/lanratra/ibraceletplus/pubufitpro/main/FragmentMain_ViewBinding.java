/*
 * Looks up the views FragmentMain needs in the inflated source layout, stores them in the
 * fragment's fields, and attaches listeners that pass clicks, touches and grid item clicks to the
 * fragment's handler methods. It also resolves three colors through the source view's context and
 * theme. Each view that gets a listener is also kept in a private field of this binder. That lets
 * unbind() remove the listener later. unbind() clears the fragment's view fields, detaches every
 * listener attached here and drops the target, so a second call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;
import com.lanratra.ibraceletplus.pubufitpro.widget.ProgressView;

import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * T is FragmentMain or a subclass of it, so one binder fills the fields and calls the handlers
 * declared on FragmentMain.
 */
public class FragmentMain_ViewBinding<T extends FragmentMain> implements Unbinder {
  /**
   * The fragment that receives the views. It is set to null at the end of unbind(), and that is
   * how a repeated unbind() is detected.
   */
  protected T target;

  /**
   * Holds llBlood so unbind() can remove its click listener without looking the view up again; the
   * fields below do the same for other views.
   */
  private View view2131296436;

  /**
   * Holds bTest for listener removal in unbind().
   */
  private View view2131296305;

  /**
   * Holds llSport for listener removal in unbind().
   */
  private View view2131296459;

  /**
   * Holds llWalk for listener removal in unbind().
   */
  private View view2131296463;

  /**
   * Holds llSleep for listener removal in unbind().
   */
  private View view2131296458;

  /**
   * Holds llHeart for listener removal in unbind().
   */
  private View view2131296450;

  /**
   * Holds ivState for listener removal in unbind().
   */
  private View view2131296418;

  /**
   * Holds ivPre so unbind() can clear its touch listener.
   */
  private View view2131296413;

  /**
   * Holds ivNext so unbind() can clear its touch listener.
   */
  private View view2131296412;

  /**
   * Holds gvMain so unbind() can clear its item click listener.
   */
  private View view2131296378;

  /**
   * Holds ivShare, which has no field on the fragment, so this is the only reference kept for
   * clearing its listener.
   */
  private View view2131296416;

  /**
   * Every findRequired lookup throws if its id is absent from source, and castView throws if the
   * view has another type. A layout that drops or retypes any of these ids therefore fails here,
   * with the description string naming the field.
   */
  @UiThread
  public FragmentMain_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that also gets a listener. Such a view is looked up once, cast into the
    // fragment field, remembered in its private field, and then given its listener.
    View view;
    target.tvCalor = Utils.findRequiredViewAsType(source, R.id.tvCalor, "field 'tvCalor'", TextView.class);
    target.pbCalor = Utils.findRequiredViewAsType(source, R.id.pbCalor, "field 'pbCalor'", ProgressBar.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.pbDistance = Utils.findRequiredViewAsType(source, R.id.pbDistance, "field 'pbDistance'", ProgressBar.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.pbTime = Utils.findRequiredViewAsType(source, R.id.pbTime, "field 'pbTime'", ProgressBar.class);
    target.tvUnitDistance = Utils.findRequiredViewAsType(source, R.id.tvUnitDistance, "field 'tvUnitDistance'", TextView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.llDetail, "field 'llDetail'", LinearLayout.class);
    target.tvHeartMin = Utils.findRequiredViewAsType(source, R.id.tvHeartMin, "field 'tvHeartMin'", TextView.class);
    target.tvHeartAvg = Utils.findRequiredViewAsType(source, R.id.tvHeartAvg, "field 'tvHeartAvg'", TextView.class);
    target.tvHeartMax = Utils.findRequiredViewAsType(source, R.id.tvHeartMax, "field 'tvHeartMax'", TextView.class);
    target.ccvSleep = Utils.findRequiredViewAsType(source, R.id.ccvSleep, "field 'ccvSleep'", ColumnChartView.class);
    target.ivAnimate = Utils.findRequiredViewAsType(source, R.id.ivAnimate, "field 'ivAnimate'", ImageView.class);
    target.ctvCountDeep = Utils.findRequiredViewAsType(source, R.id.ctvCountDeep, "field 'ctvCountDeep'", TextView.class);
    target.ctvCountLight = Utils.findRequiredViewAsType(source, R.id.ctvCountLight, "field 'ctvCountLight'", TextView.class);
    target.ctvCountWake = Utils.findRequiredViewAsType(source, R.id.ctvCountWake, "field 'ctvCountWake'", TextView.class);
    target.tvBlood = Utils.findRequiredViewAsType(source, R.id.tvBlood, "field 'tvBlood'", TextView.class);
    target.tvBloodOxygen = Utils.findRequiredViewAsType(source, R.id.tvBloodOxygen, "field 'tvBloodOxygen'", TextView.class);
    target.tvBloodFatigue = Utils.findRequiredViewAsType(source, R.id.tvBloodFatigue, "field 'tvBloodFatigue'", TextView.class);
    // The description names both the field and the handler, so a missing llBlood is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.llBlood, "field 'llBlood' and method 'onLlBloodClicked'");
    target.llBlood = Utils.castView(view, R.id.llBlood, "field 'llBlood'", LinearLayout.class);
    view2131296436 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been dispatched, so quick repeated taps call onLlBloodClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlBloodClicked();
      }
    });
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bTest, "field 'bTest' and method 'onBTestClicked'");
    target.bTest = Utils.castView(view, R.id.bTest, "field 'bTest'", Button.class);
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBTestClicked();
      }
    });
    target.tvCalorUnit = Utils.findRequiredViewAsType(source, R.id.tvCalorUnit, "field 'tvCalorUnit'", TextView.class);
    target.ivColor1 = Utils.findRequiredViewAsType(source, R.id.ivColor1, "field 'ivColor1'", ImageView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvName1'", TextView.class);
    target.tvCount1 = Utils.findRequiredViewAsType(source, R.id.tvCount1, "field 'tvCount1'", TextView.class);
    target.llCalor1 = Utils.findRequiredViewAsType(source, R.id.llCalor1, "field 'llCalor1'", LinearLayout.class);
    target.ivColor2 = Utils.findRequiredViewAsType(source, R.id.ivColor2, "field 'ivColor2'", ImageView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
    target.tvCount2 = Utils.findRequiredViewAsType(source, R.id.tvCount2, "field 'tvCount2'", TextView.class);
    target.llCalor2 = Utils.findRequiredViewAsType(source, R.id.llCalor2, "field 'llCalor2'", LinearLayout.class);
    target.ivColor3 = Utils.findRequiredViewAsType(source, R.id.ivColor3, "field 'ivColor3'", ImageView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tvName3, "field 'tvName3'", TextView.class);
    target.tvCount3 = Utils.findRequiredViewAsType(source, R.id.tvCount3, "field 'tvCount3'", TextView.class);
    target.llCalor3 = Utils.findRequiredViewAsType(source, R.id.llCalor3, "field 'llCalor3'", LinearLayout.class);
    target.ivColor4 = Utils.findRequiredViewAsType(source, R.id.ivColor4, "field 'ivColor4'", ImageView.class);
    target.tvName4 = Utils.findRequiredViewAsType(source, R.id.tvName4, "field 'tvName4'", TextView.class);
    target.tvCount4 = Utils.findRequiredViewAsType(source, R.id.tvCount4, "field 'tvCount4'", TextView.class);
    target.llCalor4 = Utils.findRequiredViewAsType(source, R.id.llCalor4, "field 'llCalor4'", LinearLayout.class);
    target.ccvSport = Utils.findRequiredViewAsType(source, R.id.ccvSport, "field 'ccvSport'", ColumnChartView.class);
    target.tvEmptySport = Utils.findRequiredViewAsType(source, R.id.tvEmptySport, "field 'tvEmptySport'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llSport, "field 'llSport' and method 'onLlSportClicked'");
    target.llSport = Utils.castView(view, R.id.llSport, "field 'llSport'", LinearLayout.class);
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWalk, "field 'llWalk' and method 'onLlWalkClicked'");
    target.llWalk = Utils.castView(view, R.id.llWalk, "field 'llWalk'", LinearLayout.class);
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlWalkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSleep, "field 'llSleep' and method 'onLlSleepClicked'");
    target.llSleep = Utils.castView(view, R.id.llSleep, "field 'llSleep'", LinearLayout.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlSleepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.llHeart, "field 'llHeart' and method 'onLlHeartClicked'");
    target.llHeart = Utils.castView(view, R.id.llHeart, "field 'llHeart'", LinearLayout.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlHeartClicked();
      }
    });
    target.llBattery = Utils.findRequiredViewAsType(source, R.id.llBattery, "field 'llBattery'", LinearLayout.class);
    // Looked up without a type, so vBattery is stored as a plain View and any subclass in the
    // layout is accepted.
    target.vBattery = Utils.findRequiredView(source, R.id.vBattery, "field 'vBattery'");
    view = Utils.findRequiredView(source, R.id.ivState, "field 'ivState' and method 'OnClickivState'");
    target.ivState = Utils.castView(view, R.id.ivState, "field 'ivState'", ImageView.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickivState();
      }
    });
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tvToday, "field 'tvToday'", TextView.class);
    // ivPre and ivNext both route to onTouchivNext, which gets the touched view as p0 and must
    // tell the two apart itself.
    view = Utils.findRequiredView(source, R.id.ivPre, "field 'ivPre' and method 'onTouchivNext'");
    target.ivPre = Utils.castView(view, R.id.ivPre, "field 'ivPre'", ImageView.class);
    view2131296413 = view;
    // This is a plain, non-debounced touch listener. The handler's boolean is returned to the
    // framework, so returning true consumes the touch sequence.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchivNext(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onTouchivNext'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
    view2131296412 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchivNext(p0, p1);
      }
    });
    // The field vSport is bound to the id sport_tasks_view, so the field name and id differ here.
    target.vSport = Utils.findRequiredViewAsType(source, R.id.sport_tasks_view, "field 'vSport'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.gvMain, "field 'gvMain' and method 'OnItemClickGvMain'");
    target.gvMain = Utils.castView(view, R.id.gvMain, "field 'gvMain'", GridView.class);
    view2131296378 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClickGvMain(p0, p1, p2, p3);
      }
    });
    target.llBackground = Utils.findRequiredViewAsType(source, R.id.llBackground, "field 'llBackground'", LinearLayout.class);
    // Only a listener is attached; the fragment gets no field for ivShare.
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'onIvShareClick'");
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvShareClick();
      }
    });

    // Colors are resolved through the context of source, so the theme of that context applies to
    // the lookup.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.colorDeep = Utils.getColor(res, theme, R.color.blue_deep);
    target.colorLight = Utils.getColor(res, theme, R.color.blue_light);
    target.colorWake = Utils.getColor(res, theme, R.color.yellow);
  }

  /**
   * Overrides must call this implementation (CallSuper). It may run only once per binder.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields releases the fragment's references to the old view hierarchy. Fragment
    // code that reads them after unbind() sees null.
    target.tvCalor = null;
    target.pbCalor = null;
    target.tvDistance = null;
    target.pbDistance = null;
    target.tvTime = null;
    target.pbTime = null;
    target.tvUnitDistance = null;
    target.llDetail = null;
    target.tvHeartMin = null;
    target.tvHeartAvg = null;
    target.tvHeartMax = null;
    target.ccvSleep = null;
    target.ivAnimate = null;
    target.ctvCountDeep = null;
    target.ctvCountLight = null;
    target.ctvCountWake = null;
    target.tvBlood = null;
    target.tvBloodOxygen = null;
    target.tvBloodFatigue = null;
    target.llBlood = null;
    target.tvEmpty = null;
    target.bTest = null;
    target.tvCalorUnit = null;
    target.ivColor1 = null;
    target.tvName1 = null;
    target.tvCount1 = null;
    target.llCalor1 = null;
    target.ivColor2 = null;
    target.tvName2 = null;
    target.tvCount2 = null;
    target.llCalor2 = null;
    target.ivColor3 = null;
    target.tvName3 = null;
    target.tvCount3 = null;
    target.llCalor3 = null;
    target.ivColor4 = null;
    target.tvName4 = null;
    target.tvCount4 = null;
    target.llCalor4 = null;
    target.ccvSport = null;
    target.tvEmptySport = null;
    target.llSport = null;
    target.llWalk = null;
    target.llSleep = null;
    target.llHeart = null;
    target.llBattery = null;
    target.vBattery = null;
    target.ivState = null;
    target.tvToday = null;
    target.ivPre = null;
    target.ivNext = null;
    target.vSport = null;
    target.gvMain = null;
    target.llBackground = null;

    // Listeners are removed because each anonymous listener captures target, and the views would
    // otherwise keep it reachable.
    view2131296436.setOnClickListener(null);
    view2131296436 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    // Touch listeners are cleared with setOnTouchListener, matching how they were set; clearing
    // only the click listener would leave them attached.
    view2131296413.setOnTouchListener(null);
    view2131296413 = null;
    view2131296412.setOnTouchListener(null);
    view2131296412 = null;
    ((AdapterView<?>) view2131296378).setOnItemClickListener(null);
    view2131296378 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;

    // Cleared last, so the check at the top of this method catches any later call.
    this.target = null;
  }
}
