package com.zalranor.detective.module.game.roompreparation;

import com.umeng.umzid.pro.bze;

class RoomPreparationActivity$32$1 implements Runnable {
  @Override
  public void run(){
    // The posted runnable can run after the activity has started closing, so the views are left
    // alone then.
    if (this$1.this$0.isFinishing())         return;
    // If this check fails, a message is shown and neither the switcher nor the checkbox is
    // touched.
    if (!bze.a().s())     {
      this$1.this$0.showMessage("初始化语音失败");
      return;
    }
    bze.a().b();
    bze.a().a(false);
    bze.a().d().a(false);
    bze.a().d().b(1);
    // Any earlier listener is detached and the reset happens before the new listener is attached,
    // so setChecked(false) below fires no callback.
    this$1.this$0.muteAllCheckBox.setOnCheckedChangeListener(null);
    this$1.this$0.voiceSwitcher.setChecked(false);
    this$1.this$0.muteAllCheckBox.setClickable(true);
    this$1.this$0.muteAllCheckBox.setChecked(false);
    this$1.this$0.muteAllCheckBox.setOnCheckedChangeListener(new RoomPreparationActivity$32$1$1(this));
  }

  final RoomPreparationActivity$32 this$1;

  RoomPreparationActivity$32$1(RoomPreparationActivity$32 this$1){
    this.this$1=this$1;
  }
}
