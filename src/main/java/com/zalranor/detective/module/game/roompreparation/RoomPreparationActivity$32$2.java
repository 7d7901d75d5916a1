/*
 * Runnable posted by RoomPreparationActivity$32 for each varargs event callback. Once the activity
 * is finishing it does nothing; otherwise it hands the saved event id and arguments to
 * access$8800.
 */
package com.zalranor.detective.module.game.roompreparation;

class RoomPreparationActivity$32$2 implements Runnable {
  @Override
  public void run(){
    if (this$1.this$0.isFinishing())         return;
    RoomPreparationActivity.access$8800(this$1.this$0,val$eventId,val$args);
  }

  final RoomPreparationActivity$32 this$1;

  final Object[]  val$args;

  final int  val$eventId;

  RoomPreparationActivity$32$2(RoomPreparationActivity$32 this$1,int val$eventId,Object[]  val$args){
    this.this$1=this$1;
    this.val$eventId=val$eventId;
    this.val$args=val$args;
  }
}
