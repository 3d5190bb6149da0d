/*
 * Connects FragmentPerson to its inflated layout. The constructor looks up each required view by
 * id, stores six of them in the fragment's fields, and attaches listeners that forward to the
 * fragment's handler methods: five debounced click listeners and one checked-change listener. The
 * six views that carry listeners are also kept in this object's own fields so that unbind can
 * detach them. unbind clears the fragment fields first, then the listeners, and last the target,
 * so a second call throws.
 */
package com.lanratra.ibraceletplus.pubufitpro.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanratra.ibraceletplus.pubufitpro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentPerson_ViewBinding<T extends FragmentPerson> implements Unbinder {
/**
 * Set by the constructor and nulled at the end of unbind; unbind treats a null value as proof that
 * it already ran.
 */
protected T target;

/**
 * These views are held only so that unbind can remove their listeners and drop them.
 */
private View llTargetStepView;
private View sFitView;
private View llUserView;
private View llTargetSportView;
private View tvManualView;
private View tvAboutView;

@UiThread
public FragmentPerson_ViewBinding(final T target, View source){
        this.target=target;

        View view;
        // If the view is missing or has the wrong type, Butterknife fails, and its error message
        // includes the description string.
        target.tvTargetStep=Utils.findRequiredViewAsType(source,R.id.tvTargetStep,"field 'tvTargetStep'",TextView.class);
        llTargetStepView=view=Utils.findRequiredView(source,R.id.llTargetStep,"method 'OnClickllTargetStep'");
        // DebouncingOnClickListener drops any further clicks that arrive before its posted reset
        // runs, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View p0){
        target.OnClickllTargetStep();
        }
        });
        target.tvTargetSport=Utils.findRequiredViewAsType(source,R.id.tvTargetSport,"field 'tvTargetSport'",TextView.class);
        target.civAvatar=Utils.findRequiredViewAsType(source,R.id.civAvatar,"field 'civAvatar'",CircleImageView.class);
        target.tvNickName=Utils.findRequiredViewAsType(source,R.id.tvNickName,"field 'tvNickName'",TextView.class);
        target.tvUserName=Utils.findRequiredViewAsType(source,R.id.tvUserName,"field 'tvUserName'",TextView.class);
        target.tvUnit=Utils.findRequiredViewAsType(source,R.id.tvUnit,"field 'tvUnit'",TextView.class);
        // The switch is looked up once, and that one view serves both as the fragment field and as
        // the host for the checked-change listener.
        view=Utils.findRequiredView(source,R.id.sFit,"field 'sFit' and method 'OnCheckedChangedsFit'");
        target.sFit=Utils.castView(view,R.id.sFit,"field 'sFit'",Switch.class);
        sFitView=view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
@Override
public void onCheckedChanged(CompoundButton p0,boolean p1){
        target.OnCheckedChangedsFit(p0,p1);
        }
        });
        llUserView=view=Utils.findRequiredView(source,R.id.llUser,"method 'OnClickllUser'");
        view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View p0){
        // Only this handler receives the clicked view; the other click handlers take no argument.
        target.OnClickllUser(p0);
        }
        });
        llTargetSportView=view=Utils.findRequiredView(source,R.id.llTargetSport,"method 'OnClickllTargetSport'");
        view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View p0){
        target.OnClickllTargetSport();
        }
        });
        tvManualView=view=Utils.findRequiredView(source,R.id.tvManual,"method 'OnClicktvManual'");
        view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View p0){
        target.OnClicktvManual();
        }
        });
        tvAboutView=view=Utils.findRequiredView(source,R.id.tvAbout,"method 'OnClicktvAbout'");
        view.setOnClickListener(new DebouncingOnClickListener(){
@Override
public void doClick(View p0){
        target.OnClicktvAbout();
        }
        });
        }

@Override
@CallSuper
public void unbind(){
final T target=this.target;
        if(target==null)
        throw new IllegalStateException("Bindings already cleared.");




        target.tvTargetStep=null;
        target.tvTargetSport=null;
        target.civAvatar=null;
        target.tvNickName=null;
        target.tvUserName=null;
        target.tvUnit=null;
        target.sFit=null;

        // The listeners are removed before the references are dropped, so these views can no
        // longer call into a fragment whose fields are already null.
        llTargetStepView.setOnClickListener(null);
        llTargetStepView=null;
        ((CompoundButton)sFitView).setOnCheckedChangeListener(null);
        sFitView=null;
        llUserView.setOnClickListener(null);
        llUserView=null;
        llTargetSportView.setOnClickListener(null);
        llTargetSportView=null;
        tvManualView.setOnClickListener(null);
        tvManualView=null;
        tvAboutView.setOnClickListener(null);
        tvAboutView=null;

        this.target=null;
        }
        }
