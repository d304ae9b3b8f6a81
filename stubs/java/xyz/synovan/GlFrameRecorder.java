// Stand-in for the GL frame session that the code names in xyz.synovan, into which the host would
// feed the game's frames. Recording is a renderer's work and is not rebuilt: it keeps its recorder
// and size and records nothing.
package xyz.synovan;

public class GlFrameRecorder {
    public final ScreenRecorder recorder;
    public final int width;
    public final int height;

    public GlFrameRecorder(ScreenRecorder recorder, int width, int height) {
        this.recorder = recorder;
        this.width = width;
        this.height = height;
        synchronized (recorder.sessions) {
            recorder.sessions.add(this);
        }
    }
}
