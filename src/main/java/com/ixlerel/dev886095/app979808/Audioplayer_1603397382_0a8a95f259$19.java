package com.ixlerel.dev886095.app979808;

import android.widget.Toast;

final class Audioplayer_1603397382_0a8a95f259$19
  implements Runnable
{
  final Audioplayer_1603397382_0a8a95f259 player;

  Audioplayer_1603397382_0a8a95f259$19(Audioplayer_1603397382_0a8a95f259 paramAudioplayer_1603397382_0a8a95f)
  {
    this.player = paramAudioplayer_1603397382_0a8a95f;
  }
  
  @Override
  public final void run()
  {
    // Dialog 3 is closed so it does not stay on screen behind the long toast.
    this.player.removeDialog(3);
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
