/*
 * Keeps up to ten sounds in numbered slots on the Nokia UI Sound API and plays at most one at a
 * time, tracked by playingSlot, where 0 means none. loadSound picks WAV or tone format from the
 * resource header and stores the slot's priority. playSound refuses when volume is 0 or a
 * higher-priority sound is still playing, otherwise stopping the current sound before starting the
 * new one.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public final class SoundPlayer {

    public boolean enabled;
    public int volume;
    private ResourceLoader loader;
    /**
     * Since 0 doubles as nothing playing, isPlaying never reports slot 0.
     */
    public int playingSlot;
    /**
     * Set only by a successful loadSound; playSound compares these to decide whether a new sound
     * may interrupt the current one.
     */
    private byte slotPriorities[];
    public Sound sounds[];

    public SoundPlayer(ResourceLoader loader) {
        enabled = true;
        volume = 50;
        playingSlot = 0;
        slotPriorities = new byte[10];
        sounds = new Sound[10];
        this.loader = loader;
        System.out.println("Init Sound....");
    }

    /**
     * Reads the first six bytes of the resource only to choose the format, then loads the full
     * data through the loader. On any exception it logs and returns, leaving the slot empty and
     * its priority unchanged.
     */
    public final void loadSound(int slotIndex,String name,int priority)
    {
        if (sounds[slotIndex] != null)
        {
            releaseSound(slotIndex);
        }
        int audioType = Sound.FORMAT_TONE;
        enabled = false;
        int header[] = new int[6];
        try
        {
            InputStream inputStream = getClass().getResourceAsStream(name.toLowerCase());
            for (int k = 0; k < 6; k++)
            {
                header[k] = inputStream.read();
            }

            inputStream.close();
            // a "RIFF" header marks a WAV file
            if (header[0] == 82 && header[1] == 73 && header[2] == 70 && header[3] == 70)
            {
                audioType = Sound.FORMAT_WAV;
            }
            byte soundData[] = loader.readBytes(name);
            sounds[slotIndex] = new Sound(soundData, audioType);
            System.out.println("Load Successful - " + slotIndex);
        }
        catch (Exception ex)
        {
            System.out.println("NoSound " + name + " " + ex.toString() + " >> " + sounds[slotIndex]);
            return;
        }
        slotPriorities[slotIndex] = (byte)priority;
    }

    public final boolean isPlaying()
    {
        return playingSlot != 0 && isSlotPlaying(playingSlot);
    }

    public final boolean isSlotPlaying(int slotIndex)
    {
        return sounds[slotIndex] != null && slotIndex == playingSlot && sounds[slotIndex].getState() == 0;
    }

    public final void releaseSound(int slotIndex)
    {
        Sound sound = sounds[slotIndex];
        if (sound != null)
        {
            stopSound(slotIndex);
            sound.release();
            sounds[slotIndex] = null;
        }
    }

    public final void stopSound(int index)
    {
        Sound sound = sounds[index];
        if (sound != null)
        {
            if (playingSlot == index)
            {
                playingSlot = 0;
            }
            sound.stop();
        }
    }

    public final boolean playSound(int slotIndex,int type,int duration)
    {
        Sound sound = sounds[slotIndex];
        if (sound == null)
        {
            return false;
        }
        if (volume == 0)
        {
            if (isPlaying())
            {
                stopSound(playingSlot);
            }
            playingSlot = 0;
            return false;
        }
        // A different slot still playing with a higher priority blocks the request; one with equal
        // or lower priority is stopped.
        if (playingSlot > 0 && playingSlot != slotIndex && isSlotPlaying(playingSlot))
        {
            if (slotPriorities[playingSlot] > slotPriorities[slotIndex])
            {
                return false;
            }
            stopSound(playingSlot);
            playingSlot = 0;
        }
        // Asking for the slot already playing restarts it.
        if (slotIndex == playingSlot)
        {
            stopSound(slotIndex);
        }
        try
        {
            // Negative values are raised to 0 before play.
            if (duration < 0)
            {
                duration = 0;
            }
            sound.play(duration);
            playingSlot = slotIndex;
            System.out.println("Play Successful - " + slotIndex);
            return true;
        }
        catch (Exception ex)
        {
            // A failed play leaves nothing tracked as playing.
            playingSlot = 0;
        }
        return false;
    }

}
