// Stand-in for Play services' PlayerEntity (games.PlayerEntity): a frozen copy of a Player.
package com.google.android.gms.games;

public final class PlayerEntity implements Player {
    /**
     * The player is ignored; Play services copies its fields into the entity.
     */
    public PlayerEntity(Player player) {
    }
}
