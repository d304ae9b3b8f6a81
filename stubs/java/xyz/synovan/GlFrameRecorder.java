// Stand-in for the GL frame session that the code names in xyz.synovan, into which the host would
// feed the game's frames. Recording is a renderer's work and is not rebuilt: it joins its
// recorder's sessions and records nothing.
package xyz.synovan;

public class GlFrameRecorder {
    public GlFrameRecorder(ScreenRecorder recorder, int width, int height) {
        synchronized (recorder.sessions) {
            recorder.sessions.add(this);
        }
    }
}
