/*
 * Exercises BoardState through the same calls BoardCanvas uses: generateLegalMoves, the move
 * accessors, updatePhaseAfterMove and undoMove. Helpers turn square names into the board's file +
 * 12 * row index, build sparse positions, find a legal move by from, to and kind, and play a line
 * of moves, failing on the first one that isn't legal. The tests cover the opening move count,
 * phases 0 to 3, castling, en passant, promotion, undo, material balance, copying and pins.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BoardStateTest {

    private static int sq(String name) {
        // Files a to h map to 2 to 9 and ranks 1 to 8 to rows 2 to 9, e.g. "e2" gives 4 + 2 + 12 *
        // 3 = 42.
        return name.charAt(0) - 'a' + 2 + 12 * (name.charAt(1) - '1' + 2);
    }

    private static BoardState newGame() {
        return new BoardState(new GameContext());
    }

    /** A board with only the given pieces, e.g. "e1", 14, "e8", 15; side 0 to move. */
    private static BoardState position(Object... pieces) {
        BoardState board = newGame();
        for (int row = 2; row < 10; row++) {
            for (int file = 2; file < 10; file++) {
                // Only the 64 playing cells are emptied with -1; the border cells keep what
                // newGame gave them.
                board.cells[file + 12 * row] = -1;
            }
        }
        for (int i = 0; i < pieces.length; i += 2) {
            // Piece codes go in raw as the tests use them: an even code is a side 0 piece and the
            // next odd code the same piece for side 1, e.g. 14 and 15 for the kings.
            board.cells[sq((String) pieces[i])] = (Integer) pieces[i + 1];
        }
        return board;
    }

    /**
     * The kind must match as well, so a promotion or castle is found only under its own kind; -1
     * means there is no such move.
     */
    private static int legalMove(BoardState board, String from, String to, int kind) {
        int[] moves = board.generateLegalMoves();
        for (int i = 1; i <= BoardState.moveCount(moves); i++) {
            if (BoardState.moveFrom(moves[i]) == sq(from) && BoardState.moveTo(moves[i]) == sq(to)
                    && BoardState.moveKind(moves[i]) == kind) {
                return moves[i];
            }
        }
        return -1;
    }

    /** Plays "e2e4 e7e5 ..." as the game does, failing on a move that is not legal. */
    private static void play(BoardState board, String line) {
        for (String step : line.split(" ")) {
            // Digits after the two squares give the kind, e.g. "e1g15" is e1 to g1 with kind 5 and
            // "b7b812" is kind 12; a plain move is kind 0.
            int kind = step.length() > 4 ? Integer.parseInt(step.substring(4)) : 0;
            int move = legalMove(board, step.substring(0, 2), step.substring(2, 4), kind);
            if (move == -1) {
                fail("not legal: " + step);
            }
            // updatePhaseAfterMove both plays the move and sets phase, which is what BoardCanvas
            // relies on.
            board.updatePhaseAfterMove(move);
        }
    }

    private static int movesFrom(BoardState board, String from) {
        int[] moves = board.generateLegalMoves();
        int count = 0;
        for (int i = 1; i <= BoardState.moveCount(moves); i++) {
            if (BoardState.moveFrom(moves[i]) == sq(from)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void newGameHasSideZeroToMoveWithTwentyMoves() {
        BoardState board = newGame();
        assertEquals(0, board.currentSide());
        assertEquals(20, BoardState.moveCount(board.generateLegalMoves()));
    }

    @Test
    public void movePassesTurnAndNamesCheckMateAndStalemate() {
        BoardState board = newGame();
        play(board, "e2e4");
        assertEquals(1, board.currentSide());
        // 3 is the phase after an ordinary move; 1 follows d1h5 because the queen then checks the
        // king on e8 along the diagonal that f7f6 opened.
        assertEquals(3, board.phase);
        play(board, "f7f6 d1h5");
        assertEquals(1, board.phase);

        board = newGame();
        play(board, "f2f3 e7e5 g2g4 d8h4");
        // d8h4 mates along the diagonal opened by f2f3 and g2g4, so the phase is 0 and there are
        // no legal moves.
        assertEquals(0, board.phase);
        assertEquals(0, BoardState.moveCount(board.generateLegalMoves()));

        board = position("g6", 14, "e7", 12, "h8", 15);
        play(board, "e7f7");
        // After e7f7 the king on h8 is not in check, but g8, g7 and h7 are all covered, so the
        // phase is 2.
        assertEquals(2, board.phase);
        assertEquals(0, BoardState.moveCount(board.generateLegalMoves()));
    }

    @Test
    public void castlingOnBothSidesAndWhenRefused() {
        BoardState board = newGame();
        // Emptying b1 to g1 leaves the king and both rooks at home with nothing between them.
        for (String name : new String[] {"b1", "c1", "d1", "f1", "g1"}) {
            board.cells[sq(name)] = -1;
        }
        assertTrue(legalMove(board, "e1", "c1", 7) != -1);
        play(board, "e1g15");
        assertEquals(14, board.pieceType(sq("g1")));
        // The rook is checked against the bare code 6, so the code it had at h1 isn't kept.
        assertEquals(6, board.cells[sq("f1")]);
        assertEquals(-1, board.cells[sq("h1")]);
        board.undoMove();
        play(board, "e1c17");
        assertEquals(14, board.pieceType(sq("c1")));
        assertEquals(6, board.cells[sq("d1")]);
        assertEquals(-1, board.cells[sq("a1")]);
        board.undoMove();

        // a knight on e3 attacks d1 and f1, squares the king crosses, without giving check
        board.cells[sq("e3")] = 9;
        assertEquals(-1, legalMove(board, "e1", "g1", 5));
        assertEquals(-1, legalMove(board, "e1", "c1", 7));
        board.cells[sq("e3")] = -1;

        // makeMove(0) is played between side 0's moves, so the rook and then the king go out and
        // back while side 0 stays to move; the cells end as they started, so the refusals below
        // come from the moves alone.
        board.makeMove(BoardState.encodeMove(sq("h1"), sq("g1")));
        board.makeMove(0);
        board.makeMove(BoardState.encodeMove(sq("g1"), sq("h1")));
        board.makeMove(0);
        // The h1 rook's trip removes only kingside castling; after the king's own trip, queenside
        // castling is refused too.
        assertEquals(-1, legalMove(board, "e1", "g1", 5));
        assertTrue(legalMove(board, "e1", "c1", 7) != -1);
        board.makeMove(BoardState.encodeMove(sq("e1"), sq("d1")));
        board.makeMove(0);
        board.makeMove(BoardState.encodeMove(sq("d1"), sq("e1")));
        board.makeMove(0);
        assertEquals(-1, legalMove(board, "e1", "c1", 7));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        BoardState board = newGame();
        play(board, "e2e4 a7a6 e4e5 d7d5");
        // Kind 3 is the capture in passing: the side 0 pawn lands on d6 and the side 1 pawn on d5
        // is removed.
        play(board, "e5d63");
        assertEquals(2, board.cells[sq("d6")]);
        assertEquals(-1, board.cells[sq("d5")]);
        assertEquals(-1, board.cells[sq("e5")]);

        board = newGame();
        play(board, "e2e4 a7a6 e4e5 d7d5 a2a3 h7h6");
        // Two moves later the same capture is no longer offered.
        assertEquals(-1, legalMove(board, "e5", "d6", 3));
    }

    @Test
    public void promotionOffersFourChoices() {
        BoardState board = position("e1", 14, "e8", 15, "b7", 2);
        // b7 to b8 comes in four kinds, one per promotion choice, and kind 8 leaves code 8 on b8.
        assertEquals(4, movesFrom(board, "b7"));
        play(board, "b7b88");
        assertEquals(8, board.cells[sq("b8")]);

        board = position("a1", 14, "h8", 15, "b3", 12, "c5", 12, "e2", 12, "d6", 12, "b7", 2);
        // A crowded position with four side 0 queens and a pawn about to promote checks the full
        // count.
        assertEquals(95, BoardState.moveCount(board.generateLegalMoves()));
    }

    @Test
    public void undoRestoresCellsFlagsCaptureAndMaterial() {
        BoardState board = newGame();
        int[] start = (int[]) board.cells.clone();
        play(board, "e2e4 d7d5 e4d5 d8d5");
        for (int i = 0; i < 4; i++) {
            board.undoMove();
        }
        assertArrayEquals(start, board.cells);
        assertEquals(0, board.materialBalance());

        // Codes 114 and 106 put a king and rook on e1 and h1 that can castle; undo has to restore
        // those exact codes so the castle is legal again.
        board = position("e1", 114, "h1", 106, "e8", 15);
        start = (int[]) board.cells.clone();
        play(board, "e1g15");
        board.undoMove();
        assertArrayEquals(start, board.cells);
        assertTrue(legalMove(board, "e1", "g1", 5) != -1);
    }

    @Test
    public void materialBalanceFollowsCapturesAndPromotions() {
        BoardState board = newGame();
        play(board, "e2e4 d7d5 e4d5");
        // side 1 is to move and has lost a pawn
        assertEquals(-100, board.materialBalance());
        board.undoMove();
        assertEquals(0, board.materialBalance());

        board = position("e1", 14, "e8", 15, "b7", 2);
        play(board, "b7b812");
        // Promoting to a queen gains 900 - 100 = 800 for side 0, which reads as -800 from side 1's
        // turn.
        assertEquals(-800, board.materialBalance());
        board.undoMove();
        assertEquals(0, board.materialBalance());

        board = position("e1", 14, "e8", 15, "b7", 10, "a8", 107);
        play(board, "b7a8");
        // The bishop takes the piece on a8, which counts 500, so side 1 to move sees -500.
        assertEquals(-500, board.materialBalance());
        board.undoMove();
        assertEquals(0, board.materialBalance());

        board = newGame();
        play(board, "e2e4 a7a6 e4e5 d7d5 e5d63");
        // En passant removes a pawn from d5 rather than from the target square, and it still
        // counts 100.
        assertEquals(-100, board.materialBalance());
        board.undoMove();
        assertEquals(0, board.materialBalance());
    }

    @Test
    public void copyHasSameMovesAndLeavesOriginalAlone() {
        BoardState board = newGame();
        play(board, "e2e4");
        int[] cells = (int[]) board.cells.clone();
        // Moves played on the copy are checked to leave the original's cells and its moveIndex of
        // 1 unchanged.
        BoardState copy = new BoardState(board);
        assertArrayEquals(board.generateLegalMoves(), copy.generateLegalMoves());
        play(copy, "e7e5 g1f3");
        assertArrayEquals(cells, board.cells);
        assertEquals(1, board.moveIndex);
    }

    @Test
    public void pinnedPieceHasNoLegalMoves() {
        BoardState board = position("e1", 14, "e2", 8, "e8", 7, "h8", 15);
        assertEquals(0, movesFrom(board, "e2"));
        // The rook on e8 pins the knight to the king on e1, so the four moves left are the king's
        // steps to d1, d2, f1 and f2.
        assertEquals(4, BoardState.moveCount(board.generateLegalMoves()));
    }
}
