/*
 * Checked-change listener that RoomPreparationActivity$32$1 attaches to muteAllCheckBox.
 * onCheckedChanged builds a join point from the static part prepared at class init. It packs the
 * listener, button, boxed flag and join point into a bbh closure, in the same order as
 * onCheckedChangedBody's parameters, and passes it to ClickSoundAspect.aroundClick. Only after
 * that does it report the view to SensorsDataAutoTrackHelper.
 */
package com.zalranor.detective.module.game.roompreparation;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.example.clicksoundlib.aspect.ClickSoundAspect;
import com.umeng.umzid.pro.bbh;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RoomPreparationActivity$32$1$1 implements CompoundButton.OnCheckedChangeListener {
  /**
   * Filled once by ajc$preClinit from the static initializer, so it is set before any instance
   * handles an event.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;

  static   {
    ajc$preClinit();
  }

  /**
   * Forces voiceSwitcher to checked whatever isChecked is, then forwards isChecked to
   * onChatRoomAnimationStart.
   */
  public static final void onCheckedChangedBody(RoomPreparationActivity$32$1$1 listener,CompoundButton buttonView,boolean isChecked,JoinPoint thisJoinPoint){
    listener.this$2.this$1.this$0.voiceSwitcher.setChecked(true);
    listener.this$2.this$1.this$0.onChatRoomAnimationStart(isChecked);
  }

  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
    try {
      // The join point's this and target are both this listener, and its arguments are buttonView
      // and isChecked boxed as an Object.
      final JoinPoint thisJoinPoint=Factory.makeJP(ajc$tjp_0,this,this,buttonView,Conversions.booleanObject(isChecked));
      ClickSoundAspect aceAspect=ClickSoundAspect.aspectOf();
      final Object[] arrayOfObj={this,buttonView,Conversions.booleanObject(isChecked),thisJoinPoint};
      // The listener body runs through the aspect as a closure
      aceAspect.aroundClick(new bbh(arrayOfObj).linkClosureAndJoinPoint(69648));
      // Runs only if aroundClick returns normally, because an exception jumps straight to the
      // catch block.
      SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Throws any Throwable unchanged, checked ones included: the cast to T is unchecked, and the
   * RuntimeException return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Static join-point info for onCheckedChanged
  private static void ajc$preClinit(){
    Factory factory=new Factory("RoomPreparationActivity.java",RoomPreparationActivity$32$1$1.class);
    ajc$tjp_0=factory.makeSJP("method-execution",factory.makeMethodSig("1","onCheckedChanged","com.zalranor.detective.module.game.roompreparation.RoomPreparationActivity$38$1$1","android.widget.CompoundButton:boolean","buttonView:isChecked","","void"),1936);
  }

  /**
   * Enclosing Runnable; onCheckedChangedBody walks this$2.this$1.this$0 to reach the activity.
   */
  final RoomPreparationActivity$32$1 this$2;

  RoomPreparationActivity$32$1$1(RoomPreparationActivity$32$1 this$2){
    this.this$2=this$2;
  }
}
