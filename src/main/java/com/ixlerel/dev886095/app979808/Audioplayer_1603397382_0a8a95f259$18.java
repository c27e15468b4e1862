package com.ixlerel.dev886095.app979808;

final class Audioplayer_1603397382_0a8a95f259$18
  implements Runnable
{
  final Audioplayer_1603397382_0a8a95f259 player;
  final AudioItem item;

  Audioplayer_1603397382_0a8a95f259$18(Audioplayer_1603397382_0a8a95f259 paramAudioplayer_1603397382_0a8a95f, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1603397382_0a8a95f;
    this.item = paramAudioItem;
  }
  
  /**
   * Fallback that shows the item's title and description with every lookup field left empty.
   */
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    this.player.cancelTrackInfoLookup();
    this.player.removeTrackInfoDialog();
    this.player.trackInfoTitle = this.item.title;
    this.player.trackInfoArtist = "";
    this.player.trackInfoAlbum = "";
    this.player.trackInfoYear = "";
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.description;
    this.player.updateTrackInfoText();
    this.player.showingTrackInfo = true;
    this.player.showDialog(2);
  }
}
