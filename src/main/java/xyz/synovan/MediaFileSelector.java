/*
 * Strategy that picks one VastMediaFile from a list of candidates.
 */
package xyz.synovan;

import java.util.List;

public abstract interface MediaFileSelector
{
  public abstract VastMediaFile select(List<VastMediaFile> paramList);
}
