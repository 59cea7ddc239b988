/*
 * Immutable shader preset: an id matched against the stored "shader" setting, a display label, and
 * paths relative to the slang and GLSL shader folders, compared by value.
 */
package app.artwork;

import kotlin.jvm.internal.Intrinsics;

public final class ShaderPreset {
    public final String glslPath;
    public final String id;
    public final String label;
    public final String slangPath;

    public ShaderPreset(String id, String label, String slangPath, String glslPath) {
        this.id = id;
        this.label = label;
        this.slangPath = slangPath;
        this.glslPath = glslPath;
    }

    /**
     * Equality requires all four fields to match, so two presets with the same id but different
     * paths are not equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShaderPreset)) {
            return false;
        }
        ShaderPreset other = (ShaderPreset) o;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, other.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slangPath, other.slangPath)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.glslPath, other.glslPath)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes with the multiplier 31 in declaration order (id, label,
        // slangPath, glslPath), matching the fields equals compares.
        int idHash = this.id.hashCode() * 31;
        int labelHash = (idHash + this.label.hashCode()) * 31;
        int slangHash = (labelHash + this.slangPath.hashCode()) * 31;
        int glslHash = this.glslPath.hashCode();
        return slangHash + glslHash;
    }

    @Override
    public final String toString() {
        return "ShaderPreset(id=" + this.id + ", label=" + this.label + ", slang=" + this.slangPath + ", glsl=" + this.glslPath + ")";
    }
}
