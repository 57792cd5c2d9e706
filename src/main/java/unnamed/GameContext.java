package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It holds the piece values that BoardState reads and, on the first
 * startApp, sets up the board, the sounds and the board screen.
 */
public final class GameContext extends MIDlet {

    public PieceValues pieceValues;
    public SoundPlayer soundPlayer;
    private BoardCanvas canvas;

    public GameContext() {
        // Built here, not in startApp: BoardState reads it, and the tests build boards on a
        // GameContext that never starts.
        pieceValues = new PieceValues();
    }

    protected void startApp()
    {
        // startApp also runs on resume; this keeps the game going.
        if (canvas == null)
        {
            soundPlayer = new SoundPlayer(new ResourceLoader());
            soundPlayer.loadSound(1, "/move.wav", 1);
            canvas = new BoardCanvas(this, new BoardState(this));
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
