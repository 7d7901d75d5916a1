/*
 * Checked-change listener that passes voice-setting toggles to
 * RoomPreparationActivity.onVoiceSettingChanged. onCheckedChanged wraps the listener, button,
 * boxed state and join point in a bbi closure for ClickSoundAspect.aroundClick. It then tracks the
 * view with SensorsDataAutoTrackHelper, and rethrow lets any exception escape unwrapped.
 */
package com.zalranor.detective.module.game.roompreparation;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.example.clicksoundlib.aspect.ClickSoundAspect;
import com.umeng.umzid.pro.bbi;
import com.umeng.umzid.pro.bze;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RoomPreparationActivity$38 implements CompoundButton.OnCheckedChangeListener {
  /**
   * Set once by ajc$preClinit from the static initializer, before onCheckedChanged can run.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;

  static   {
    ajc$preClinit();
  }

  /**
   * Forwards the new state only when bze.a().d() is non-null; otherwise nothing reaches the
   * activity.
   */
  public static final void onCheckedChangedBody(RoomPreparationActivity$38 listener,CompoundButton buttonView,boolean isChecked,JoinPoint thisJoinPoint){
    if (bze.a().d() != null)         listener.this$0.onVoiceSettingChanged(isChecked);
  }

  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
    try {
      // Both this and target are the listener itself; isChecked is boxed because join-point
      // arguments are Objects.
      final JoinPoint thisJoinPoint=Factory.makeJP(ajc$tjp_0,this,this,buttonView,Conversions.booleanObject(isChecked));
      ClickSoundAspect aceAspect=ClickSoundAspect.aspectOf();
      final Object[] arrayOfObj={this,buttonView,Conversions.booleanObject(isChecked),thisJoinPoint};
      // The listener body runs through the aspect as a closure
      aceAspect.aroundClick(new bbi(arrayOfObj).linkClosureAndJoinPoint(69648));
      // Reached only when aroundClick completes without throwing.
      SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Throws the original Throwable, checked or not, through an unchecked cast to T, so nothing is
   * wrapped.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Static join-point info for onCheckedChanged
  private static void ajc$preClinit(){
    Factory factory=new Factory("RoomPreparationActivity.java",RoomPreparationActivity$38.class);
    ajc$tjp_0=factory.makeSJP("method-execution",factory.makeMethodSig("1","onCheckedChanged","com.zalranor.detective.module.game.roompreparation.RoomPreparationActivity$7","android.widget.CompoundButton:boolean","buttonView:isChecked","","void"),510);
  }

  /**
   * Activity whose onVoiceSettingChanged receives the toggled state.
   */
  final RoomPreparationActivity this$0;

  RoomPreparationActivity$38(RoomPreparationActivity this$0){
    this.this$0=this$0;
  }
}
