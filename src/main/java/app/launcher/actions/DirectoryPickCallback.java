package app.launcher.actions;

import app.artwork.LauncherPrefs;
import app.binding.DialogBinding2;
import com.welrovan.MainActivity;

import java.io.File;

/**
 * Mode 0 stores the chosen directory as the BIOS path. Every other mode stores it as the ROMs path
 * and then opens the library.
 */
public final class DirectoryPickCallback implements U1.l_2 {
   public final int mode;
   public final MainActivity activity;
   public final DialogBinding2 launcherState;
   public final V1.n_2 onSelected;
   public final V1.n_2 onCancelled;

   public DirectoryPickCallback(int mode, DialogBinding2 launcherState, V1.n_2 onSelected, V1.n_2 onCancelled, MainActivity activity) {
      this.mode = mode;
      this.activity = activity;
      this.launcherState = launcherState;
      this.onSelected = onSelected;
      this.onCancelled = onCancelled;
   }

   @Override
   public final Object l(Object selected) {
      switch (this.mode) {
         case 0:
            File selectedBios = (File)selected;
            V1.g_2.e(selectedBios, "selectedDir");
            MainActivity activity = this.activity;
            LauncherPrefs prefs = activity.prefsManager;
            if (prefs != null) {
               String biosPath = selectedBios.getAbsolutePath();
               V1.g_2.d(biosPath, "getAbsolutePath(...)");
               // The path is saved before updateStorageInfo runs, so the refreshed storage info
               // reflects the new directory.
               prefs.setBiosPath(biosPath);
               MainActivity.updateStorageInfo(this.launcherState, activity, this.onSelected, this.onCancelled);
               return H1.m_2.a;
            }

            V1.g_2.h("prefsManager");
            throw null;
         default:
            File selectedRoms = (File)selected;
            V1.g_2.e(selectedRoms, "selectedDir");
            MainActivity mainActivity = this.activity;
            LauncherPrefs launcherPrefs = mainActivity.prefsManager;
            if (launcherPrefs != null) {
               String romsPath = selectedRoms.getAbsolutePath();
               V1.g_2.d(romsPath, "getAbsolutePath(...)");
               launcherPrefs.setRomsPath(romsPath);
               MainActivity.updateStorageInfo(this.launcherState, mainActivity, this.onSelected, this.onCancelled);
               // This runs only after the ROMs path is saved, so the library opens on the new
               // directory.
               mainActivity.openLibrary();
               return H1.m_2.a;
            }

            V1.g_2.h("prefsManager");
            throw null;
      }
   }
}
