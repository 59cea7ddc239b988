/*
 * Immutable pair of a game name and an integer id, with equality and hashing on both.
 */
package app.artwork;

import java.util.Objects;

public final class SgdbGame {
    public final int gameId;
public final String gameName;
    
    /**
     * Takes the name before the id, the reverse of the field order.
     */
    public SgdbGame(final String gameName, final int gameId) {
        super();
        this.gameId = gameId;
        this.gameName = gameName;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SgdbGame)) {
            return false;
        }
        final SgdbGame sgdbGame = (SgdbGame)o;
        // Compares the cheap int id first and only then the name.
        return this.gameId == sgdbGame.gameId && Objects.equals(this.gameName, sgdbGame.gameName);
    }

    @Override
    public final int hashCode() {
        // Example: id 5 gives 5 * 31 = 155, plus the name's hash.
        return this.gameName.hashCode() + Integer.hashCode(this.gameId) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("SgdbGame(id=");
        sb.append(this.gameId);
        sb.append(", name=");
        sb.append(this.gameName);
        sb.append(")");
        return sb.toString();
    }
}
