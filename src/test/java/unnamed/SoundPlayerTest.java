/*
 * Checks SoundPlayer's slots, all loaded from the jar's move.wav. Slot 2 gets a third loadSound
 * argument of 2 and slots 1 and 3 get 1, and the priority test depends on this. A Sound's
 * getState() of 0 means it is playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPlayerTest {

    private static SoundPlayer player() {
        SoundPlayer player = new SoundPlayer(new ResourceLoader());
        player.loadSound(1, "/move.wav", 1);
        player.loadSound(2, "/move.wav", 2);
        player.loadSound(3, "/move.wav", 1);
        return player;
    }

    @Test
    public void loadsTheWavResourceAndLeavesAMissingOneEmpty() {
        SoundPlayer player = player();
        assertNotNull(player.sounds[1]);
        player.loadSound(4, "/missing.wav", 1);
        // A missing file leaves the slot null instead of throwing.
        assertNull(player.sounds[4]);
    }

    @Test
    public void playTracksTheSlotAndReleaseEmptiesIt() {
        SoundPlayer player = player();
        assertTrue(player.playSound(1, 0, 1));
        assertEquals(1, player.playingSlot);
        assertTrue(player.isPlaying());
        player.releaseSound(1);
        assertNull(player.sounds[1]);
        assertFalse(player.isPlaying());
        // A released slot can no longer be played.
        assertFalse(player.playSound(1, 0, 1));
    }

    @Test
    public void higherPriorityIsNotCutOffEqualOrLowerGivesWay() {
        SoundPlayer player = player();
        player.playSound(2, 0, 1);
        // Slot 2, loaded with 2, keeps playing, and the request for slot 1 is refused.
        assertFalse(player.playSound(1, 0, 1));
        assertEquals(2, player.playingSlot);
        assertTrue(player.isSlotPlaying(2));

        player.stopSound(2);
        player.playSound(1, 0, 1);
        // Equal values let slot 3 take over and stop slot 1; slot 2 then cuts in over slot 3.
        assertTrue(player.playSound(3, 0, 1));
        assertEquals(3, player.playingSlot);
        assertFalse(player.sounds[1].getState() == 0);
        assertTrue(player.playSound(2, 0, 1));
        assertEquals(2, player.playingSlot);
    }

    @Test
    public void volumeZeroPlaysNothing() {
        SoundPlayer player = player();
        player.playSound(1, 0, 1);
        player.volume = 0;
        // With volume 0 the request is refused and isPlaying reports false, although slot 1 was
        // started just before.
        assertFalse(player.playSound(2, 0, 1));
        assertFalse(player.isPlaying());
        assertFalse(player.sounds[2].getState() == 0);
    }
}
