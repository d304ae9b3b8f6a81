/*
 * Posted to the main thread to call the loader's onReady. It reads listener without a null check;
 * VastLoadTask checks it before posting.
 */
package xyz.synovan;

final class VastReadyTask
  implements Runnable
{
  final VastLoader loader;

  VastReadyTask(VastLoader loader)
  {
    this.loader = loader;
  }
  
  public final void run()
  {
    loader.listener.onReady();
  }
}
