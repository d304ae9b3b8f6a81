// Stand-in for the screen recorder that the code names in xyz.synovan (the recorder of the core
// analytics manager). Recording is a renderer's work and is not rebuilt: it records nothing and
// keeps the frame sessions opened on it.
package xyz.synovan;

import java.util.ArrayList;
import java.util.List;

public class ScreenRecorder {
    /** Every frame session opened on this recorder, oldest first. */
    public final List<GlFrameRecorder> sessions = new ArrayList<GlFrameRecorder>();
}
