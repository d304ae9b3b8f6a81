/*
 * Parses VAST markup off the main thread through an HTTP connector. On success it stores the model
 * on the loader and posts onReady; otherwise it passes the parser's code to sendError.
 */
package xyz.synovan;

final class VastLoadTask
  implements Runnable
{
  final VastLoader loader;
  final String data;

  VastLoadTask(VastLoader loader, String data)
  {
    this.loader = loader;
    this.data = data;
  }
  
  public final void run()
  {
    VastHttpConnector connector = new VastHttpConnector(loader.context);
    VastParser parser = new VastParser(connector);
    int result = parser.parse(data);
    // Zero means success. Any other value is passed on as the error code, and VastAdPlayer reports
    // codes below 100 as load failure 0.
    if (result == 0)
    {
      loader.vastModel = parser.model;
      VastLog.d("VASTPlayer", "sendReady");
      // With no listener, the model is still stored but nobody is notified.
      if (loader.listener != null) {
        VastLoader.mainHandler.post(new VastReadyTask(loader));
      }
      return;
    }
    loader.sendError(result);
  }
}
