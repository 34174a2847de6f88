/*
 * Wraps a ManagedActivityResultLauncher in a final field so the launcher can be reached later.
 */
package mg.dot.feufaro.ui;

import androidx.activity.compose.ManagedActivityResultLauncher;

public final class FileSaveLauncherKt$rememberFileSaveLauncher$1$1 {
    public final ManagedActivityResultLauncher launcher;

    public FileSaveLauncherKt$rememberFileSaveLauncher$1$1(ManagedActivityResultLauncher launcher) {
        this.launcher = launcher;
    }
}
