/*
 * buw implementation that links callbacks to RoomPreparationActivity. Only a(String,int,int) and
 * a(int,Object...) touch the activity, each posting a Runnable through runOnUiThread. d forwards
 * code to bze.a().d, the remaining callbacks are empty, a() returns false and b() returns null.
 */
package com.zalranor.detective.module.game.roompreparation;

import com.zalranor.detective.model.source.bean.HQAudioBean;
import com.umeng.umzid.pro.buw;
import com.umeng.umzid.pro.bze;

class RoomPreparationActivity$32 implements buw {
  @Override
  public boolean a(){
    return false;
  }

  @Override
  public HQAudioBean b(){
    return null;
  }

  @Override
  public void a(String filepath,int timeMs,int status){
    this$0.runOnUiThread(new RoomPreparationActivity$32$1(this));
  }

  @Override
  public void b(int filesize,int compleSize){
  }

  @Override
  public void c(int code,int extra){
  }

  @Override
  public void d(int code,int peakPower){
    bze.a().d(code);
  }

  @Override
  public void a(int code,int extra){
  }

  @Override
  public void a(final int eventId,final Object... args){
    // The args array is captured by reference, so the Runnable later reads that same array on the
    // UI thread.
    this$0.runOnUiThread(new RoomPreparationActivity$32$2(this,eventId,args));
  }

  @Override
  public void a(int code){
  }

  final RoomPreparationActivity this$0;

  RoomPreparationActivity$32(RoomPreparationActivity this$0){
    this.this$0=this$0;
  }
}
