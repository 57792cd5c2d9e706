/*
 * Draws the game from a BoardState and turns key presses into cursor steps and moves on it.
 * Squares are indexed as file + 12 * row, with the playing area in files and rows 2 to 9, so a
 * cursor step of 1 is one file and 12 is one row, and isOnBoard stops the cursor at the edge. FIRE
 * goes through pick, which either selects a piece of the side to move or looks the selected square
 * and target up in generateLegalMoves and plays the match through updatePhaseAfterMove. paint then
 * shows the resulting phase, and the Undo and New commands change or replace the same BoardState
 * before repainting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The board screen: draws the 8x8 playing area with side 0 at the bottom, moves a cursor with the
 * game actions and plays a move with FIRE on a piece and then on its target.
 */
public final class BoardCanvas extends Canvas implements CommandListener {

    // indexed by piece type: 2 pawn, 6 rook, 8 knight, 10 bishop, 12 queen, 14 king
    private static final String LETTERS = "  P   R N B Q K";
    private GameContext host;
    private BoardState board;
    private int cursor;
    private Command undoCommand;
    private Command newCommand;

    public BoardCanvas(GameContext gameContext, BoardState boardState) {
        host = gameContext;
        board = boardState;
        // the pawn in front of side 0's king
        cursor = 42;
        undoCommand = new Command("Undo", Command.SCREEN, 1);
        newCommand = new Command("New", Command.SCREEN, 2);
        addCommand(undoCommand);
        addCommand(newCommand);
        setCommandListener(this);
    }

    protected void paint(Graphics g)
    {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // The square side leaves one font line below the 8 rows for the status text, e.g. a
        // 176x208 screen with a 22-pixel font gives min(176, 186) / 8 = 22.
        int size = Math.min(getWidth(), getHeight() - font.getHeight()) / 8;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        for (int row = 2; row < 10; row++)
        {
            for (int file = 2; file < 10; file++)
            {
                int sq = file + 12 * row;
                int x = (file - 2) * size;
                // Row 9 is drawn at the top and row 2 at y = 7 * size, so higher rows appear
                // further up the screen.
                int y = (9 - row) * size;
                g.setColor((row + file) % 2 == 0 ? 0x7A4A24 : 0xB88A58);
                g.fillRect(x, y, size, size);
                if (board.sideOf(sq) != -1)
                {
                    g.setColor(board.sideOf(sq) == 0 ? 0xFFFFFF : 0x000000);
                    // pieceType is used as an index into LETTERS, and the letter is centred across
                    // the square with its font height centred vertically.
                    g.drawChar(LETTERS.charAt(board.pieceType(sq)), x + size / 2, y + (size - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                }
                if (sq == board.selectedSquare)
                {
                    g.setColor(0x0000FF);
                    g.drawRect(x + 2, y + 2, size - 5, size - 5);
                }
                // The cursor's two outer frames and the selection frame one pixel inside them
                // don't overlap, so both show on the same square.
                if (sq == cursor)
                {
                    g.setColor(0xFF0000);
                    g.drawRect(x, y, size - 1, size - 1);
                    g.drawRect(x + 1, y + 1, size - 3, size - 3);
                }
            }
        }
        String status;
        // Any phase other than 0, 1 or 2, such as the 3 left after an ordinary move, falls through
        // to the side-to-move text.
        if (board.phase == 0)
        {
            status = "Checkmate";
        } else if (board.phase == 2)
        {
            status = "Stalemate";
        } else if (board.phase == 1)
        {
            status = "Check";
        } else
        {
            status = board.currentSide() == 0 ? "White to move" : "Black to move";
        }
        g.setColor(0x000000);
        g.drawString(status, 0, 8 * size, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode)
    {
        int step = 0;
        // UP adds 12 because a higher row is drawn further up; FIRE leaves step at 0, so the
        // bounds check below leaves the cursor where it is.
        switch (getGameAction(keyCode))
        {
            case UP:
                step = 12;
                break;

            case DOWN:
                step = -12;
                break;

            case LEFT:
                step = -1;
                break;

            case RIGHT:
                step = 1;
                break;

            case FIRE:
                pick(cursor);
                break;
        }
        // A step that would leave the playing area is dropped rather than wrapped, e.g. LEFT on
        // file 2 would reach file 1.
        if (board.isOnBoard(cursor + step))
        {
            cursor += step;
        }
        repaint();
    }

    /**
     * Picks one of the mover's pieces, or plays the picked piece to the square if that move is
     * legal. A promotion is played as a queen.
     */
    private void pick(int square)
    {
        // FIRE on another of the mover's pieces only moves the selection, and no move is tried.
        if (board.sideOf(square) == board.currentSide())
        {
            board.selectedSquare = square;
            return;
        }
        // selectedSquare 0 means nothing is picked; 0 lies outside the playing area, so it can't
        // be confused with a real square.
        if (board.selectedSquare != 0)
        {
            int[] moves = board.generateLegalMoves();
            // Move entries run from index 1 up to moveCount inclusive.
            for (int i = 1; i <= BoardState.moveCount(moves); i++)
            {
                int kind = BoardState.moveKind(moves[i]);
                // Kinds 6, 8 and 10 are the other promotion choices, so of the four moves a
                // promotion offers, only the queen one matches.
                if (BoardState.moveFrom(moves[i]) == board.selectedSquare && BoardState.moveTo(moves[i]) == square && kind != 6 && kind != 8 && kind != 10)
                {
                    board.updatePhaseAfterMove(moves[i]);
                    host.soundPlayer.playSound(1, 0, 1);
                    break;
                }
            }
        }
        // The selection is cleared whether a move was played or not, so after a target with no
        // legal move the piece must be picked again.
        board.selectedSquare = 0;
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == undoCommand)
        {
            board.undoMove();
            // undoMove leaves phase as it was, so a finished game can be taken back
            board.phase = board.isInCheck(board.currentSide()) ? 1 : 3;
            board.selectedSquare = 0;
        } else if (command == newCommand)
        {
            // New replaces the whole BoardState while the cursor keeps its square.
            board = new BoardState(host);
        }
        repaint();
    }
}
