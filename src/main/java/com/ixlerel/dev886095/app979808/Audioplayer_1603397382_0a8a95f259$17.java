package com.ixlerel.dev886095.app979808;

final class Audioplayer_1603397382_0a8a95f259$17
  implements TrackInfoListener
{
  final Audioplayer_1603397382_0a8a95f259 player;
  final AudioItem item;

  Audioplayer_1603397382_0a8a95f259$17(Audioplayer_1603397382_0a8a95f259 paramAudioplayer_1603397382_0a8a95f, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1603397382_0a8a95f;
    this.item = paramAudioItem;
  }
  
  /**
   * Shows track info from the lookup, using empty strings for artist, album and year when the
   * result is null.
   */
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    // Dialog 3 is removed before dialog 2, the track info dialog, is shown.
    this.player.removeDialog(3);
    this.player.cancelTrackInfoLookup();
    this.player.trackInfoTitle = this.item.title;
    if (paramTrackInfo != null)
    {
      this.player.trackInfoArtist = paramTrackInfo.artist;
      this.player.trackInfoAlbum = paramTrackInfo.album;
      this.player.trackInfoYear = paramTrackInfo.year;
    }
    else
    {
      this.player.trackInfoArtist = "";
      this.player.trackInfoAlbum = "";
      this.player.trackInfoYear = "";
    }
    // Shoutcast text is always cleared because this path is for items, not streams.
    this.player.trackInfoShoutcast = "";
    this.player.trackInfoDescription = this.item.description;
    this.player.updateTrackInfoText();
    this.player.showingTrackInfo = true;
    this.player.removeTrackInfoDialog();
    this.player.showDialog(2);
  }
}
