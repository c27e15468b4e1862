package com.ixlerel.dev886095.app979808;

final class Audioplayer_1603397382_0a8a95f259$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1603397382_0a8a95f259 player;
  final AudioItem item;

  Audioplayer_1603397382_0a8a95f259$16(Audioplayer_1603397382_0a8a95f259 paramAudioplayer_1603397382_0a8a95f, AudioItem paramAudioItem)
  {
    this.player = paramAudioplayer_1603397382_0a8a95f;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onComplete(DownloadResult paramDownloadResult)
  {
    this.player.onShoutcastInfo(this.item, paramDownloadResult);
  }
  
  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only error codes -3 and -1 store their message as lastBadHtml; other codes are dropped.
    if ((paramInt == -3) || (paramInt == -1)) {
      this.player.lastBadHtml = paramString;
    }
  }
}
