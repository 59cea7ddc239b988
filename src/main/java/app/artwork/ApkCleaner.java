package app.artwork;

import java.io.File;

/**
 * Deletes the cached installer, e.g. id "dolphin" maps to cacheDir/emulators/dolphin.apk.
 */
public final class ApkCleaner extends N1.i implements U1.p_2 {
    public final EmulatorRepository owner;
    public final String emulatorId;

    public ApkCleaner(EmulatorRepository emulatorRepository, String emulatorId, L1.d_2 continuation) {
        super(2, continuation);
        this.owner = emulatorRepository;
        this.emulatorId = emulatorId;
    }

    @Override
    public final L1.d_2 b(L1.d_2 continuation, Object value) {
        return new ApkCleaner(this.owner, this.emulatorId, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        return ((ApkCleaner) b((L1.d_2) continuation, (e2.B_2) scope))
                .o(H1.m_2.a);
    }

    @Override
    public final Object o(Object result) {
        v2.d_2.X(result);
        // The delete result is ignored, so a missing file is not an error.
        new File(this.owner.context.getCacheDir(), "emulators/" + this.emulatorId + ".apk")
                .delete();
        return H1.m_2.a;
    }
}
