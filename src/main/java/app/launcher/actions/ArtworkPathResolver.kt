package app.launcher.actions

import app.artwork.GameItem
import app.artwork.SaveCustomArtwork
import com.welrovan.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Stores a picked image as the game's custom artwork: SaveCustomArtwork copies it into
 * custom_artworks and records it under the game's id, the key the library and ROM scans look up.
 * Returns the stored path, or null when the copy failed.
 */
internal suspend fun artworkPathResolver(
    forceReload: Boolean,
    game: GameItem,
    activity: MainActivity,
    image: File,
    titleRef: Ref.ObjectRef<Any?>
): String? = coroutineScope {
    (SaveCustomArtwork(activity.scraperEngine, game.id, image, null) as suspend CoroutineScope.() -> Any?)(this) as String?
}
