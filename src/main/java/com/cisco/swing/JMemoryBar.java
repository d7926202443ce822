package com.cisco.swing;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows the memory the program uses of what it holds, refreshed every second; the scale grows
 * in steps of the given number of bytes.
 */
public class JMemoryBar extends JProgressBar {

    public JMemoryBar(final long step) {
        setStringPainted(true);
        new Timer(1000, e -> {
            Runtime rt = Runtime.getRuntime();
            long used = rt.totalMemory() - rt.freeMemory();
            // Rounds total memory up to a multiple of step, e.g. step 64M and total 100M give
            // 128M; step must be positive.
            long max = (rt.totalMemory() + step - 1) / step * step;
            // Bar values are kept in KiB so they fit in an int.
            setMaximum((int) (max >> 10));
            setValue((int) (used >> 10));
            setString((used >> 20) + "M of " + (max >> 20) + "M");
        }).start();
    }
}
