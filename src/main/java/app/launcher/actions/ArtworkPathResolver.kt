/*
 * Picks one of two artwork jobs by isRom and runs it as a suspend function on the caller's
 * coroutine scope. The job's result is cast to String?, so a non-null result that is not a String
 * throws.
 */
package app.launcher.actions

import app.artwork.GameItem
import app.artwork.ImportThumbnailJob
import app.artwork.SaveCustomArtwork
import com.welrovan.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Stores a picked image as the game's custom artwork and returns the stored path, or null when the
 * copy failed. A ROM (isRom) gets it beside the ROM in media/images through ImportThumbnailJob;
 * anything else gets it in custom_artworks through SaveCustomArtwork. Both record it under the
 * game's id, the key the library and ROM scans look up.
 */
internal suspend fun artworkPathResolver(
    isRom: Boolean,
    game: GameItem,
    activity: MainActivity,
    image: File,
    titleRef: Ref.ObjectRef<Any?>
): String? = coroutineScope {
    // titleRef's element is used as the title only when it is a String; otherwise game.title is
    // used. A null systemFolder is replaced by an empty string.
    val job = if (isRom) ImportThumbnailJob(activity.scraperEngine, null, image, game.id, game.systemFolder ?: "", titleRef.element as? String ?: game.title)
        else SaveCustomArtwork(activity.scraperEngine, game.id, image, null)
    (job as suspend CoroutineScope.() -> Any?)(this) as String?
}
